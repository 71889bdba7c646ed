/*
 * Shows one message with the configured maximum of followed teams and an OK button that only
 * closes the dialog. createDialog puts the tint in the fragment's arguments, so the color survives
 * a recreation of the fragment. onCreateDialog reads it back and paints the positive button once
 * the dialog is shown.
 */
package br.com.obnelia.placaruol.view.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.obnelia.placaruol.AppSingleton;
import br.com.golmobile.placaruol.R;

/**
 * Tells the user that no more teams can be followed.
 */
public class TeamNotificationLimitDialog extends DialogFragment {

    private static final String TINT_COLOR = "TINT_COLOR";

    public static TeamNotificationLimitDialog createDialog(@ColorInt final int tintColor) {
        final TeamNotificationLimitDialog dialog = new TeamNotificationLimitDialog();
        final Bundle arguments = new Bundle();
        arguments.putInt(TINT_COLOR, tintColor);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Read on every creation, so the message always follows the current app config.
        final int maxFavorites = AppSingleton.getInstance().getAppConfigBean().getFavorites().getMaxFavorites();
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.team_notification_limit_dialog_message, maxFavorites))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        final int tintColor = requireArguments().getInt(TINT_COLOR);
        // A tint of 0 leaves the button in its default color; the button exists only once the
        // dialog is shown, which is why the color is set in the show listener.
        if (tintColor != 0) {
            dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(tintColor));
        }
        return dialog;
    }
}
