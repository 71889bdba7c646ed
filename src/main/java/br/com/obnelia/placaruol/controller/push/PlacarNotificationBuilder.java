/*
 * Supplies the pieces that the library notification builder puts together: the channel, icon,
 * light colour and app name, the push's own title, message and image, and the receiver for taps
 * and dismissals. The texts and image are read from PlacarPushData, so those getters cast the push
 * to that type and throw ClassCastException for any other.
 */
package br.com.obnelia.placaruol.controller.push;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.AppConfigurator;
import br.com.obnelia.tools.push.controller.receiver.AbstractNotificationHandlerReceiver;
import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.business.notification.AbstractUOLNotificationBuilder;

/**
 * The app's push notifications: the push's title, message and image, tapped through
 * {@link NotificationHandlerReceiver}.
 */
public class PlacarNotificationBuilder extends AbstractUOLNotificationBuilder {

    @Override
    protected Class<? extends AbstractNotificationHandlerReceiver> getReceiverClass() {
        // Taps and dismissals go to this receiver, which opens the startup screen or logs the
        // dismissal.
        return NotificationHandlerReceiver.class;
    }

    @Override
    protected String getDefaultChannelId() {
        return AppConfigurator.CHANNEL_ID;
    }

    @Override
    protected int getSmallIconResId(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        // The same icon serves old and new platform versions.
        return R.drawable.ic_notification;
    }

    @Override
    protected int getPreLollipopSmallIconResId(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        return R.drawable.ic_notification;
    }

    @Override
    protected Bitmap getLargeIcon(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        // No large icon is supplied, on any platform version.
        return null;
    }

    @Override
    protected Bitmap getPreLollipopLargeIcon(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        return null;
    }

    @Override
    protected String getHeader(final PushData pPushData) {
        return ((PlacarPushData) pPushData).getTitle();
    }

    @Override
    protected String getNotificationMessage(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        return ((PlacarPushData) pPushData).getMessage();
    }

    @Override
    protected String getNotificationImage(@NonNull final PushData pPushData) {
        return ((PlacarPushData) pPushData).getImage();
    }

    @Override
    protected String getAppName(@NonNull final Context pContext) {
        return pContext.getString(R.string.app_name);
    }

    @Override
    protected int getLightColor(@NonNull final PushData pPushData, @NonNull final Context pContext) {
        // Every push gets the same colour, whatever its data.
        return ContextCompat.getColor(pContext, R.color.notification_color);
    }
}
