package br.com.obnelia.tools.push.model.business.data;

import br.com.obnelia.tools.push.model.bean.PushData;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Reads the push data of a received FCM message.
 */
public interface PushDataHandler {

    /**
     * @return the push data, or null when the message carries none
     */
    PushData handlePushExtras(RemoteMessage pRemoteMessage);
}
