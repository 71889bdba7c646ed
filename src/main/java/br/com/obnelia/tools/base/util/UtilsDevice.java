/*
 * Reads the installed app's version through the context that the application stored, so it works
 * only after the application has started.
 */
package br.com.obnelia.tools.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;

/**
 * Facts about the installed app.
 */
public final class UtilsDevice {

    private static final UtilsDevice sInstance = new UtilsDevice();

    public static UtilsDevice getInstance() {
        return sInstance;
    }

    /**
     * @return the app's version name, or null when it can't be read
     */
    public String getAppVersion() {
        // Null before UOLApplication.onCreate has run; the next line then throws a
        // NullPointerException.
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a lookup of the app's own package can fail here, and it gives null.
            Log.e("UtilsDevice", "Erro ao ler a versão do aplicativo.", e);
            return null;
        }
    }
}
