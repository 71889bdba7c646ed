/*
 * Firebase's entry point for the app's pushes. Each message is read into push data and shown as a
 * notification when it could be read. Each new token is passed to every listener registered with
 * the push manager.
 */
package br.com.obnelia.placaruol.controller.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.business.PushManager;
import br.com.obnelia.tools.push.model.business.PushTokenRefreshListener;

/**
 * Receives the app's pushes and shows them; a new token goes to the push manager's listeners.
 */
public class PlacarMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        final PushData pushData = new PlacarPushDataHandler().handlePushExtras(message);
        // A null result, such as a payload the handler could not parse, shows nothing.
        if (pushData != null) {
            new PlacarNotificationBuilder().buildAndShowNotification(pushData, this);
        }
    }

    @Override
    public void onNewToken(final String token) {
        for (final PushTokenRefreshListener listener : PushManager.getInstance().getListeners()) {
            listener.onTokenRefresh(token);
        }
    }
}
