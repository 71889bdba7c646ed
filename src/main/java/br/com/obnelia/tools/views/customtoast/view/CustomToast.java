/*
 * Shows a toast whose message text uses the chosen FontManager font and style whenever the toast
 * exposes its view.
 */
package br.com.obnelia.tools.views.customtoast.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * A toast in the toolkit's font, where the system lets its text be styled.
 */
public final class CustomToast {

    private CustomToast() {
    }

    public static void show(final Context context, @StringRes final int text, final int duration,
                            final FontManager.Font font, final FontManager.FontStyle style) {
        final Toast toast = Toast.makeText(context, text, duration);
        final View view = toast.getView();
        // getView can return null, and the message may not be a TextView; either way the toast is
        // still shown, in the system font.
        if (view != null && view.findViewById(android.R.id.message) instanceof TextView) {
            // FontManager is set up only when there is text to style.
            if (!FontManager.isInitialized()) {
                FontManager.initialize(context);
            }
            ((TextView) view.findViewById(android.R.id.message)).setTypeface(FontManager.getInstance().getTypeface(font, style));
        }
        toast.show();
    }
}
