/*
 * Runs the runtime permission flow for one permission. verifyPermission answers at once when the
 * permission is already granted; otherwise it shows an explanation dialog whose OK button starts
 * the system request, or it requests directly. The fragment must forward its permission result to
 * onRequestPermissionResult, which checks the fixed request code and calls the callback kept from
 * the last verifyPermission.
 */
package br.com.obnelia.tools.base.controller.permission;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for one runtime permission on behalf of a fragment, explaining first why it is needed when
 * the user has refused it before, and tells the callback the answer.
 */
public class PermissionControl {

    /**
     * One fixed request code shared by all instances. Results that carry any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 4242;

    private final String mPermission;
    private final int mAlertTitle;
    private final int mAlertMessage;
    private PermissionCallback mCallback;

    public interface PermissionCallback {
        void onPermissionDenied();

        void onPermissionGranted();
    }

    public PermissionControl(final String permission, @StringRes final int alertTitle, @StringRes final int alertMessage) {
        mPermission = permission;
        mAlertTitle = alertTitle;
        mAlertMessage = alertMessage;
    }

    public void verifyPermission(final Fragment fragment, final PermissionCallback callback) {
        // Kept for the answer, which arrives later through onRequestPermissionResult.
        mCallback = callback;
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), mPermission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else if (fragment.shouldShowRequestPermissionRationale(mPermission)) {
            // The dialog has only an OK button. If it is dismissed without OK, nothing is
            // requested and neither callback method runs.
            new AlertDialog.Builder(fragment.requireContext())
                    .setTitle(mAlertTitle)
                    .setMessage(mAlertMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            fragment.requestPermissions(new String[]{mPermission}, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            fragment.requestPermissions(new String[]{mPermission}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionResult(final int requestCode, final int[] grantResults, final Fragment fragment) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        // An empty result array, which the system can deliver when the request is interrupted,
        // counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCallback.onPermissionGranted();
        } else {
            mCallback.onPermissionDenied();
        }
    }
}
