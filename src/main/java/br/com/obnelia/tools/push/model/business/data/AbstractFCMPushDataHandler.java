/*
 * Turns a Firebase RemoteMessage into PushData through the subclass's handleUOLPushExtras. It then
 * stamps the result with the message's sent time, sender and message id and reports its id to
 * PushManager metrics. A null result skips all of this and is returned unchanged.
 */
package br.com.obnelia.tools.push.model.business.data;

import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.business.PushManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public abstract class AbstractFCMPushDataHandler implements PushDataHandler {

    @Override
    public final PushData handlePushExtras(final RemoteMessage pRemoteMessage) {
        PushData pushData = handleUOLPushExtras(pRemoteMessage);

        if (pushData != null) {
            pushData.setSentTime(pRemoteMessage.getSentTime());
            pushData.setSenderId(pRemoteMessage.getFrom());
            pushData.setPushMessageId(pRemoteMessage.getMessageId());
            // An id of 0 counts as unset, so a random int replaces it; the id later serves as
            // notification id and PendingIntent request code.
            if (pushData.getId() == 0) {
                pushData.setId(new Random().nextInt());
            }

            PushManager.getInstance().sendMetrics(String.valueOf(pushData.getId()));
        }

        return pushData;
    }

    protected abstract PushData handleUOLPushExtras(final RemoteMessage pRemoteMessage);
}
