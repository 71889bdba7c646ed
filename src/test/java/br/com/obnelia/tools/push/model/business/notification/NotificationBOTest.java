/*
 * Checks that NotificationBO's alert sound and vibration switches both start on, and that turning
 * one off is stored. Fresh NotificationBO instances given the same context read the change back,
 * while the other switch keeps its own value.
 */
package br.com.obnelia.tools.push.model.business.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBOTest {

    @Test
    public void alertChoicesStartOnAndPersist() {
        final Context context = RuntimeEnvironment.getApplication();
        final NotificationBO notificationBO = new NotificationBO();
        assertTrue(notificationBO.isAlertSoundEnabled(context));
        assertTrue(notificationBO.isAlertVibrationEnabled(context));

        notificationBO.setAlertSoundEnabled(context, false);
        // A new instance reads the switch, so the change must have been stored, not just held in
        // the first object.
        assertFalse(new NotificationBO().isAlertSoundEnabled(context));
        assertTrue(new NotificationBO().isAlertVibrationEnabled(context));

        notificationBO.setAlertVibrationEnabled(context, false);
        assertFalse(new NotificationBO().isAlertVibrationEnabled(context));
    }
}
