package br.com.obnelia.tools.push.model.business.notification;

import android.app.Notification;
import android.content.Context;

import br.com.obnelia.tools.push.model.bean.PushData;

/**
 * Builds a push's system notification and posts it.
 */
public interface NotificationBuilder {

    /**
     * @return the posted notification, or null when none is shown
     */
    Notification buildAndShowNotification(PushData pPushData, Context pContext);
}
