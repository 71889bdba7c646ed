/*
 * Keeps one application-wide FontManager that loads typefaces from the app's assets on first
 * request and caches them per font and style. initialize must run before getInstance, which
 * returns null until then. A second initialize replaces the instance together with its cache. The
 * asset path joins the enum name and the style's suffix, so Font.UOL with BOLD reads
 * fonts/UOL-Bold.ttf.
 */
package br.com.obnelia.tools.views.typefacespan;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * The toolkit's fonts, read once from the assets fonts/&lt;Font&gt;-&lt;Style&gt;.ttf.
 */
public final class FontManager {

    public enum Font {
        UOL
    }

    public enum FontStyle {
        REGULAR("Regular"), BOLD("Bold");

        private final String mFileSuffix;

        FontStyle(final String fileSuffix) {
            mFileSuffix = fileSuffix;
        }
    }

    private static FontManager sInstance;

    private final Context mContext;
    private final Map<Font, Map<FontStyle, Typeface>> mTypefaces = new EnumMap<>(Font.class);

    private FontManager(final Context context) {
        // The application context is held so the static instance keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized void initialize(final Context context) {
        sInstance = new FontManager(context);
    }

    public static synchronized FontManager getInstance() {
        return sInstance;
    }

    public synchronized Typeface getTypeface(final Font font, final FontStyle style) {
        // The inner map for a font is made on first use; a style not yet read is loaded once and
        // stored, so later calls return the same Typeface.
        if (!mTypefaces.containsKey(font)) {
            mTypefaces.put(font, new EnumMap<FontStyle, Typeface>(FontStyle.class));
        }
        Typeface typeface = mTypefaces.get(font).get(style);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font.name() + "-" + style.mFileSuffix + ".ttf");
            mTypefaces.get(font).put(style, typeface);
        }
        return typeface;
    }
}
