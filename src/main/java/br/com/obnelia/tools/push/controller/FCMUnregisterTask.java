/*
 * Deletes the device's Firebase instance ID off the main thread, which removes its FCM token. The
 * task yields true on success, or false after logging an I/O failure. The context is held weakly
 * so the task does not keep a finished screen alive; subclasses read it with getContext and must
 * handle null.
 */
package br.com.obnelia.tools.push.controller;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.lang.ref.WeakReference;

import br.com.obnelia.tools.base.controller.AbstractAsyncTask;

/**
 * Unregisters the device from FCM, dropping its token; the result tells whether it did.
 */
public class FCMUnregisterTask extends AbstractAsyncTask<Void, Void, Boolean> {

    private static final String LOG_TAG = "FCMUnregisterTask";

    private final WeakReference<Context> mContext;

    public FCMUnregisterTask(final Context pContext) {
        mContext = new WeakReference<>(pContext);
    }

    @Override
    protected Boolean doInBackground(final Void... pVoid) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            return true;
        } catch (final IOException lException) {
            Log.e(LOG_TAG, "Erro ao desregistrar o dispositivo do FCM.", lException);
            return false;
        }
    }

    /**
     * @return the context given, or null when it is gone
     */
    protected Context getContext() {
        return mContext.get();
    }
}
