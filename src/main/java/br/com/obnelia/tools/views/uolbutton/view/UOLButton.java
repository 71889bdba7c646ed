/*
 * Gives every button inflated from a layout the bold UOL typeface, first initializing FontManager
 * with the button's context when nothing has done so yet.
 */
package br.com.obnelia.tools.views.uolbutton.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * A button in the toolkit's bold font.
 */
public class UOLButton extends AppCompatButton {

    public UOLButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!FontManager.isInitialized()) {
            FontManager.initialize(context);
        }
        // The typeface comes from FontManager's cache, so many buttons share one load of the
        // asset.
        setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.BOLD));
    }
}
