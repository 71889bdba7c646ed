/*
 * Stores whether push notifications use the default sound and vibration, as two boolean
 * preferences read and written through SharedPreferencesManager under fixed keys.
 * AbstractUOLNotificationBuilder calls both getters every time buildNotification passes its
 * display check, to compose the notification's defaults flag. Getters and setters share the key
 * constants, so the stored values are linked to what is read only through those constants.
 */
package br.com.obnelia.tools.push.model.business.notification;

import android.content.Context;

import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

public class NotificationBO {

    private static final String SOUND_ALERT_ENABLED = "SOUND_ALERT_ENABLED";
    private static final String VIBRATION_ALERT_ENABLED = "VIBRATION_ALERT_ENABLED";

    public boolean isAlertSoundEnabled(final Context pContext) {
        return SharedPreferencesManager.readPreferenceBoolean(pContext, SOUND_ALERT_ENABLED, true);
    }

    public boolean isAlertVibrationEnabled(final Context pContext) {
        return SharedPreferencesManager.readPreferenceBoolean(pContext, VIBRATION_ALERT_ENABLED, true);
    }

    public void setAlertSoundEnabled(final Context pContext, final boolean pNewValue) {
        SharedPreferencesManager.writePreferenceBoolean(pContext, SOUND_ALERT_ENABLED, pNewValue);
    }

    public void setAlertVibrationEnabled(final Context pContext, final boolean pNewValue) {
        SharedPreferencesManager.writePreferenceBoolean(pContext, VIBRATION_ALERT_ENABLED, pNewValue);
    }
}
