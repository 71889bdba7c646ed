package br.com.obnelia.placaruol.controller;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.business.live.LiveManager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.push.model.business.PushManager;

/**
 * The app's setup at start, named in the manifest as the toolkit's configurator: the pushes and
 * the live matches; and the tint of the toolbar's icons.
 */
public class AppConfigurator implements UOLApplication.Configurator {

    private static final String APP_ID = "placaruol";
    private static final String PLATFORM_ID = "android";
    public static final String CHANNEL_ID = "placaruol";

    @Override
    public void onApplicationCreate(final UOLApplication application) {
        PushManager.getInstance().initialize(APP_ID, PLATFORM_ID, application, CHANNEL_ID, application.getString(R.string.notification_channel_name));
        LiveManager.getInstance().initialize(application);
    }

    public void updateOptionsMenu(final Menu menu, @ColorInt final int color) {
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
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
