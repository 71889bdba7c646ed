/*
 * Sets up pushes and live matches when the application is created, and tints toolbar and menu
 * icons for activities. At start it subscribes this object to the push manager's messages and
 * token refreshes, and only then initializes the manager. When the initialized message arrives, it
 * unsubscribes and registers the device for pushes. A refreshed token makes it send the push
 * selection again. The tinting helpers mutate each drawable before filtering it, so other users of
 * the same icon resource keep their own colour.
 */
package br.com.obnelia.placaruol.controller;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.squareup.otto.Subscribe;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.notification.NotificationController;
import br.com.obnelia.placaruol.model.business.live.LiveManager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.push.model.bean.PushManagerMessage;
import br.com.obnelia.tools.push.model.bean.PushManagerMessageType;
import br.com.obnelia.tools.push.model.business.PushManager;
import br.com.obnelia.tools.push.model.business.PushTokenRefreshListener;

/**
 * The app's setup at start, named in the manifest as the toolkit's configurator: the pushes (what
 * is still pending is registered once the push manager is initialized, and the tags again under a
 * new token) and the live matches; and the tint of the toolbar's icons.
 */
public class AppConfigurator implements UOLApplication.Configurator, PushTokenRefreshListener {

    private static final String APP_ID = "placaruol";
    private static final String PLATFORM_ID = "android";
    public static final String CHANNEL_ID = "placaruol";

    @Override
    public void onApplicationCreate(final UOLApplication application) {
        // Subscribing before initialize lets this object receive the initialized message even when
        // the manager posts it during initialize.
        PushManager.getInstance().register(this);
        PushManager.getInstance().registerListener(this);
        PushManager.getInstance().initialize(APP_ID, PLATFORM_ID, application, CHANNEL_ID, application.getString(R.string.notification_channel_name));
        LiveManager.getInstance().initialize(application);
    }

    @Subscribe
    public void onPushManagerMessage(final PushManagerMessage message) {
        final PushManager push = PushManager.getInstance();
        // Only the initialized message is acted on. Unsubscribing at once means push registration
        // runs a single time per process.
        if (message.getMessageType() == PushManagerMessageType.PUSH_MANAGER_INITIALIZED) {
            push.unregister(this);
            if (push.isInitialized()) {
                push.registerPush(false, UOLSingleton.getInstance().getApplicationContext());
            }
        }
    }

    @Override
    public void onTokenRefresh(final String token) {
        // The new token itself is not used here; the whole push selection is sent again.
        NotificationController.sendPushSelection();
    }

    public void updateOptionsMenu(final Menu menu, @ColorInt final int color) {
        // A menu item without an icon yields null, which tint skips.
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    public void configureToolbarIcons(final Activity activity, @ColorInt final int color) {
        UtilsToolbar.setOverflowIconColor(activity, color);
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tint(toolbar.getNavigationIcon(), color);
        }
    }

    private static void tint(final Drawable icon, @ColorInt final int color) {
        if (icon != null) {
            // mutate gives this drawable its own state, so the filter stays on this icon alone.
            // SRC_ATOP paints the colour only over the icon's opaque pixels, which keeps its
            // shape.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
