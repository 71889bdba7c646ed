/*
 * A text view that takes the UOL typeface only when setTextFont is called; the constructors leave
 * the default font.
 */
package br.com.obnelia.tools.views.customtextview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * A text in the toolkit's font.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(final Context context) {
        super(context);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param style a {@link Typeface} style: BOLD ones take the bold font, the others the regular
     */
    public void setTextFont(final Context context, final int style) {
        // FontManager is set up lazily from the given context.
        if (!FontManager.isInitialized()) {
            FontManager.initialize(context);
        }
        // style is a bit mask: BOLD_ITALIC (3) has the BOLD bit and gets bold, while ITALIC (2)
        // alone gets regular, so italic is never applied.
        setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.UOL,
                (style & Typeface.BOLD) != 0 ? FontManager.FontStyle.BOLD : FontManager.FontStyle.REGULAR));
    }
}
