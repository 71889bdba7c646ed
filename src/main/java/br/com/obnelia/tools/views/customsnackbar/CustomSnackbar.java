/*
 * Builds a Material snackbar and gives its message text the regular UOL typeface.
 */
package br.com.obnelia.tools.views.customsnackbar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * A snackbar in the toolkit's font.
 */
public final class CustomSnackbar {

    private CustomSnackbar() {
    }

    public static Snackbar make(final View view, @StringRes final int text, final int duration) {
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        // FontManager is set up lazily from the view's context, so callers need not initialise it
        // first.
        if (!FontManager.isInitialized()) {
            FontManager.initialize(view.getContext());
        }
        // snackbar_text is the Material library's id for the snackbar's message TextView.
        final TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR));
        return snackbar;
    }
}
