#!/bin/bash
# Unpacks the AARs that the pom copied, puts their classes beside the project's, and runs aapt over
# the project's resources and theirs: R.java for every R package, and the resource table that
# Robolectric loads (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
base=$1; target=$2
aars=$target/aar; classes=$target/classes; tests=$target/test-classes
mkdir -p "$classes" "$tests/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); packages=br.com.obnelia.base:br.com.obnelia.tools.gallery:br.com.obnelia.tools.nfvb:br.com.obnelia.tools.push:br.com.obnelia.tools.webview
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case $aar in
        "$aars"/test/*) continue ;;
    esac
    unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
{
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
    true
} > "$tests/com/android/tools/test_config.properties"
