/*
 * Re-registers the app with the push service after push choices change, using the shared push
 * manager and the application context.
 */
package br.com.obnelia.placaruol.controller.notification;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.push.model.business.PushManager;

/**
 * Sends the push choices to the push service.
 */
public final class NotificationController {

    private NotificationController() {
    }

    /**
     * Registers now the push tags of the followed teams, which FavoriteTeamsHandler keeps
     * subscribed.
     */
    public static void sendPushSelection() {
        final PushManager push = PushManager.getInstance();
        // Does nothing until the push manager is initialized, so this call sends no choices made
        // before then.
        if (push.isInitialized()) {
            push.registerPush(true, UOLSingleton.getInstance().getApplicationContext());
        }
    }
}
