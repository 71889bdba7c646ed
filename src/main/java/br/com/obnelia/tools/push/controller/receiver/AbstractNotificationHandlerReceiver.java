/*
 * Dispatches notification broadcasts by action name, with both actions and the push data extra key
 * built from the app's package name. A click asks the subclass for a target intent and starts it
 * in a new task, because a receiver has no activity task to start it in. A dismissal is handed to
 * the subclass, and any other action is ignored.
 */
package br.com.obnelia.tools.push.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * Receives the clicks and dismissals of the push notifications: a click opens the screen the app
 * gives for the push, a dismissal goes to the app. The app's subclass goes in the manifest.
 */
public abstract class AbstractNotificationHandlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context pContext, final Intent pIntent) {
        final String lPackageName = pContext.getPackageName();
        // The push data is null if the broadcast carried none, and subclasses receive it as is.
        final PushData lPushData = (PushData) pIntent.getSerializableExtra(lPackageName + ".EXTRA.PUSH_DATA");
        if ((lPackageName + ".ACTION.NOTIFICATION_CLICKED").equals(pIntent.getAction())) {
            final Intent lTarget = getTargetIntent(pContext, lPushData);
            if (lTarget != null) {
                lTarget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pContext.startActivity(lTarget);
            }
        } else if ((lPackageName + ".ACTION.NOTIFICATION_DISMISSED").equals(pIntent.getAction())) {
            onNotificationDismissed(pContext, lPushData);
        }
    }

    /**
     * @return the screen the push opens, or null to open none
     */
    protected abstract Intent getTargetIntent(Context pContext, PushData pPushData);

    protected abstract void onNotificationDismissed(Context pContext, PushData pPushData);
}
