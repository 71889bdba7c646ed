/*
 * Builds and posts the system notification for a PushData, leaving icons, texts, channel, receiver
 * and light colour to subclasses. buildAndShowNotification first posts a text-only notification,
 * then has UOLComm download the image named by getNotificationImage on the main thread. When a
 * bitmap arrives, the notification is rebuilt with the picture and reposted under the same id,
 * replacing the first one. Taps and dismissals go as broadcasts carrying the PushData to the
 * subclass's receiver class, and sound and vibration defaults come from NotificationBO. Subclasses
 * also get a file cache that serializes a PushConfigBean into the app's files directory.
 */
package br.com.obnelia.tools.push.model.business.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.push.R;
import br.com.obnelia.tools.push.controller.receiver.AbstractNotificationHandlerReceiver;
import br.com.obnelia.tools.push.model.bean.PushData;
import br.com.obnelia.tools.push.model.bean.config.PushConfigBean;
import br.com.obnelia.tools.push.utils.BitmapUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractUOLNotificationBuilder implements NotificationBuilder {

    private static final String LOG_TAG = AbstractUOLNotificationBuilder.class.getSimpleName();

    /**
     * Fallback pixel height for the large icon when no application context is available to read
     * R.dimen.notification_icon_maxHeight.
     */
    private static final int DEFAULT_LARGE_ICON_HEIGHT = 180;
    /**
     * Milliseconds used for both the on and the off phase of the light, so the default blink is
     * one second on, one second off.
     */
    private static final int DEFAULT_LIGHT_BLINK_INTERVAL = 1000;

    /**
     * Name of the file under Context.getFilesDir() that holds the serialized PushConfigBean.
     */
    private static final String PUSH_CONFIG_CACHE_FILE = "PushConfigCache.bin";

    protected abstract Class<? extends AbstractNotificationHandlerReceiver> getReceiverClass();

    protected abstract String getDefaultChannelId();

    @DrawableRes
    protected abstract int getSmallIconResId(@NonNull PushData pPushData, @NonNull Context pContext);

    @DrawableRes
    protected abstract int getPreLollipopSmallIconResId(@NonNull PushData pPushData, @NonNull Context pContext);

    protected abstract Bitmap getLargeIcon(@NonNull PushData pPushData, @NonNull Context pContext);

    protected abstract Bitmap getPreLollipopLargeIcon(@NonNull PushData pPushData, @NonNull Context pContext);

    protected abstract String getHeader(final PushData pPushData);

    protected abstract String getNotificationMessage(@NonNull PushData pPushData, @NonNull Context pContext);

    protected abstract String getNotificationImage(@NonNull PushData pPushData);

    protected abstract String getAppName(@NonNull Context pContext);

    @ColorInt
    protected abstract int getLightColor(@NonNull PushData pPushData, @NonNull Context pContext);

    protected int getLightOnInterval(@NonNull PushData pPushData, @NonNull Context pContext) {
        return DEFAULT_LIGHT_BLINK_INTERVAL;
    }

    protected int getLightOffInterval(@NonNull PushData pPushData, @NonNull Context pContext) {
        return DEFAULT_LIGHT_BLINK_INTERVAL;
    }

    /**
     * Returning false makes buildNotification return null, so nothing is posted and no image
     * download starts.
     */
    protected boolean hasToDisplayNotification(@NonNull PushData pPushData, @NonNull Context pContext) {
        return true;
    }

    /**
     * pImagemNotificacao is null on the first pass and holds the downloaded bitmap on the second,
     * which switches the expanded style from big text to big picture; returns null when
     * hasToDisplayNotification rejects the push.
     */
    private Notification buildNotification(final PushData pPushData, final Context pContext,
            final Bitmap pImagemNotificacao) {
        Notification notification = null;
        if (hasToDisplayNotification(pPushData, pContext)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext, getDefaultChannelId());

            int smallIconResId;
            Bitmap largeIconBitmap;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                largeIconBitmap = getPreLollipopLargeIcon(pPushData, pContext);
                smallIconResId = getPreLollipopSmallIconResId(pPushData, pContext);
            } else {
                smallIconResId = getSmallIconResId(pPushData, pContext);
                largeIconBitmap = getLargeIcon(pPushData, pContext);
            }

            builder.setSmallIcon(smallIconResId);
            builder.setLargeIcon(largeIconBitmap);

            final String headerText = getHeader(pPushData);

            // With a header, the header becomes the title and, on API 23 and below, the app name
            // goes into the sub text; without a header, the app name becomes the title.
            if (StringUtils.isNotBlank(headerText)) {
                builder.setContentTitle(headerText);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    builder.setSubText(getAppName(pContext));
                }
            }
            else {
                builder.setContentTitle(getAppName(pContext));
            }

            final String notificationMessage = getNotificationMessage(pPushData, pContext);

            builder.setContentText(notificationMessage);
            builder.setTicker(notificationMessage);
            builder.setAutoCancel(true);

            // Both intents use the push id as request code, so notifications for different pushes
            // keep separate PendingIntents and extras.
            builder.setContentIntent(getContentIntent(pPushData, pContext));

            builder.setDeleteIntent(getDeleteIntent(pPushData, pContext));

            int lightColor = getLightColor(pPushData, pContext);
            int lightOnInterval = getLightOnInterval(pPushData, pContext);
            int lightOffInterval = getLightOffInterval(pPushData, pContext);
            builder.setLights(lightColor, lightOnInterval, lightOffInterval);

            builder.setColor(ContextCompat.getColor(pContext, R.color.notification_color));

            // Defaults form a bit mask: with both preferences on, flag is DEFAULT_VIBRATE |
            // DEFAULT_SOUND; with both off it stays 0 and no default sound or vibration is
            // requested.
            int flag = 0;

            NotificationBO notificationBO = new NotificationBO();
            if (notificationBO.isAlertVibrationEnabled(pContext)) {
                flag |= Notification.DEFAULT_VIBRATE;
            }

            if (notificationBO.isAlertSoundEnabled(pContext)) {
                flag |= Notification.DEFAULT_SOUND;
            }

            builder.setDefaults(flag);

            // Only the image pass reaches setNotificationImage; the first pass uses BigTextStyle
            // so the full message shows when expanded.
            if (pImagemNotificacao != null) {
                setNotificationImage(builder, pImagemNotificacao, largeIconBitmap, notificationMessage, headerText);
            }
            else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage));
            }

            notification = builder.build();
        }

        return notification;
    }

    /**
     * The collapsed large icon is replaced by a cropped copy of the image scaled to the
     * notification_icon_maxHeight height. The expanded view shows the resized picture with the
     * original large icon. If resizeImageIfNecessary returns null, only the large icon changes and
     * no expanded style is set.
     */
    private void setNotificationImage(final NotificationCompat.Builder pNotificationCompatBuilder, final Bitmap  pNotificationBitmap, final Bitmap pLargeIconBitmap, final String pNotificationMessage, final String pHeaderTitle) {
        int largeIconHeight = DEFAULT_LARGE_ICON_HEIGHT;

        Context uolAppContext = UOLSingleton.getInstance().getApplicationContext();
        if (uolAppContext != null) {
            largeIconHeight = uolAppContext.getResources().getDimensionPixelSize(R.dimen.notification_icon_maxHeight);
        }

        Bitmap bigPicture = BitmapUtils.cropImage(pNotificationBitmap);
        bigPicture = BitmapUtils.scaleImage(bigPicture, largeIconHeight);
        pNotificationCompatBuilder.setLargeIcon(bigPicture);

        Bitmap resizedBitmap = BitmapUtils.resizeImageIfNecessary(pNotificationBitmap);

        if (resizedBitmap != null) {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                .bigLargeIcon(pLargeIconBitmap)
                .bigPicture(resizedBitmap);

            // Without a header, the message is placed as summary text of the expanded picture
            // view.
            if (StringUtils.isBlank(pHeaderTitle)) {
                bigPicStyle.setSummaryText(pNotificationMessage);
            }

            pNotificationCompatBuilder.setStyle(bigPicStyle);
        }
    }

    /**
     * Posting under the push id is what lets the image pass replace the text-only notification
     * instead of adding a second one.
     */
    private void showNotification(final Context pContext, final PushData pPushData, final Notification pNotification) {
        NotificationManager manager = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(pPushData.getId(), pNotification);
    }

    @Override
    public Notification buildAndShowNotification(final PushData pPushData, final Context pContext) {
        // The first pass has no image, so the notification appears before any network work.
        Notification notification = buildNotification(pPushData, pContext, null);

        if (notification != null) {
            showNotification(pContext, pPushData, notification);
            // The download starts only after the text-only notification is shown, and only when a
            // notification was built.
            downloadNotificationImage(pPushData);
        }

        return notification;
    }

    /**
     * Holds the PushData captured for one download and, on success, reposts that push's
     * notification with the picture.
     */
    private class NotificationImageListener implements ImageLoader.ImageListener {

        private PushData mPushData;

        NotificationImageListener(final PushData pPushData) {
            mPushData = pPushData;
        }

        @Override
        public void onErrorResponse(final VolleyError pError) {
            // On a failed download only a log entry is written; the text-only notification stays
            // as it is.
            Log.e(LOG_TAG, "[PUSH] Erro ao fazer o download da imagem: ", pError);
        }

        @Override
        public void onResponse(final ImageLoader.ImageContainer pResponse, final boolean pIsImmediate) {
            // If the download failed, no application context exists or the notification is no
            // longer to be displayed, the text-only notification stays as posted.
            if (pResponse != null && pResponse.getBitmap() != null && UOLApplication.getInstance().getApplicationContext() != null) {
                // The listener keeps no Context, so the rebuild uses the application context;
                // hasToDisplayNotification is evaluated again inside buildNotification.
                final Context appContext = UOLApplication.getInstance().getApplicationContext();
                final Notification notification = buildNotification(mPushData, appContext, pResponse.getBitmap());
                if (notification != null) {
                    showNotification(appContext, mPushData, notification);
                }
            }
        }
    }

    /**
     * Posting to the main looper runs UOLComm initialisation and loading on the main thread,
     * whatever thread calls this; initialize is called before every load.
     */
    private void downloadNotificationImage(final PushData pPushData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UOLComm.getInstance().initialize(UOLApplication.getInstance());

                UOLComm.getInstance()
                        .loadImage(getNotificationImage(pPushData), new NotificationImageListener(pPushData));
            }
        });
    }

    /**
     * Tap action: a broadcast to getReceiverClass with action
     * <package>.ACTION.NOTIFICATION_CLICKED and the PushData under <package>.EXTRA.PUSH_DATA.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
     * code.
     */
    private PendingIntent getContentIntent(@NonNull final PushData pPushData,
            @NonNull final Context pContext) {
        String packageName = pContext.getPackageName();

        Intent launchIntent = new Intent(pContext, getReceiverClass());
        launchIntent.setAction(packageName + ".ACTION.NOTIFICATION_CLICKED");
        launchIntent.putExtra(packageName + ".EXTRA.PUSH_DATA", pPushData);

        return PendingIntent.getBroadcast(pContext, pPushData.getId(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Dismiss action, built the same way with ACTION.NOTIFICATION_DISMISSED; FLAG_CANCEL_CURRENT
     * cancels any earlier PendingIntent with this request code and creates a new one.
     */
    private PendingIntent getDeleteIntent(@NonNull final PushData pPushData,
            @NonNull final Context pContext) {
        String packageName = pContext.getPackageName();

        Intent dismissButtonIntent = new Intent(pContext, getReceiverClass());
        dismissButtonIntent.setAction(packageName + ".ACTION.NOTIFICATION_DISMISSED");
        dismissButtonIntent.putExtra(packageName + ".EXTRA.PUSH_DATA", pPushData);

        return PendingIntent.getBroadcast(pContext, pPushData.getId(), dismissButtonIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    // region PushConfigBean Cache

    private File getPushConfigCacheFile(final Context pContext) {
        return new File(pContext.getFilesDir(), PUSH_CONFIG_CACHE_FILE);
    }

    /**
     * Writes the bean with Java serialization, replacing the previous file. Returns true only if
     * writing and flushing succeeded; errors while closing are ignored and do not change the
     * result.
     */
    protected final boolean cachePushConfigBean(final PushConfigBean pConfigBean, final Context pContext) {
        boolean ok = false;

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(getPushConfigCacheFile(pContext));
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeObject(pConfigBean);
            objectOutputStream.flush();

            ok = true;
        } catch (final IOException pIOException) {
            Log.e(LOG_TAG, "Ocorreu um erro ao salvar o cache das configurações do componente de push.", pIOException);
        }
        finally {
            // The file stream is also closed on its own, which covers the case where the
            // ObjectOutputStream constructor failed and objectOutputStream is still null.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (final IOException pIOException) {
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final IOException pIOException) {
                }
            }
        }

        return ok;
    }

    /**
     * Returns null when the file is missing or unreadable, when the stored class cannot be
     * resolved, or when the file holds another type.
     */
    protected final PushConfigBean readCachedPushConfigBean(final Context pContext) {
        PushConfigBean pushConfigBean = null;

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            fileInputStream = new FileInputStream(getPushConfigCacheFile(pContext));
            objectInputStream = new ObjectInputStream(fileInputStream);

            final Object object = objectInputStream.readObject();

            // The instanceof check turns a stored object of another type into null instead of a
            // ClassCastException.
            if (object instanceof PushConfigBean) {
                pushConfigBean = (PushConfigBean)object;
            }
        } catch (final IOException pIOException) {
            Log.e(LOG_TAG, "Ocorreu um erro ao ler o cache das configurações do componente de push.", pIOException);
        } catch (final ClassNotFoundException pClassNotFoundException) {
            Log.e(LOG_TAG, "Classe do objeto salvo em cache é inválida.", pClassNotFoundException);
        }
        finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (final IOException pIOException) {
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException pIOException) {
                }
            }
        }

        return pushConfigBean;
    }

    // endregion
}
