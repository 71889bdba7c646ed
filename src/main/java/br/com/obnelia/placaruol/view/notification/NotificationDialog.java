/*
 * Builds an alert with a title, a message and two buttons that share one click handler. The
 * handler tells the positive button from any other and passes the choice to the listener the host
 * set. The listener lives only in a field and is never saved with the fragment, so
 * constainsListener lets the host find a dialog without one and set it again before clicks are
 * lost.
 */
package br.com.obnelia.placaruol.view.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.golmobile.placaruol.R;

/**
 * Asks the user to switch on the app's notifications in the system settings.
 */
public class NotificationDialog extends DialogFragment {

    /**
     * Null until setListener runs; while it is null, button clicks only close the dialog.
     */
    private NotificationDialogClickListener mListener;

    public interface NotificationDialogClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public void setListener(final NotificationDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * @return whether a listener hears the buttons (a recreated dialog has lost it)
     */
    public boolean constainsListener() {
        return mListener != null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // One handler serves both buttons: any button other than BUTTON_POSITIVE counts as
        // negative, and with no listener nothing is called.
        final DialogInterface.OnClickListener click = (dialog, which) -> {
            if (mListener != null) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mListener.onPositiveClick();
                } else {
                    mListener.onNegativeClick();
                }
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.notification_dialog_title)
                .setMessage(R.string.notification_dialog_message)
                .setPositiveButton(R.string.notification_dialog_positive, click)
                .setNegativeButton(R.string.notification_dialog_negative, click)
                .create();
    }
}
