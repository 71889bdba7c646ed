/*
 * Branches on the link's target. Alert settings open the app's system settings, and a browser
 * target opens its address in the browser. Any other target starts a screen with the caller's
 * extras, the link's address and its button text. The address is kept under a private extra that
 * getTargetUrl reads back from the opened screen's intent.
 */
package br.com.obnelia.placaruol.controller.link;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.placaruol.model.bean.link.LinkBean;
import br.com.obnelia.placaruol.model.bean.link.LinkTargetEnum;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.changeteam.ChangeFollowingTeamsActivity;
import br.com.obnelia.placaruol.view.module.ModuleBaseActivity;
import br.com.obnelia.placaruol.view.nfvb.BlogsActivity;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * Opens what a link leads to: its app screen, the page of its address in the browser, or else
 * the module feed at its address, under the link's text.
 */
public final class LinkOpenHelper {

    private static final String EXTRA_TARGET_URL = "br.com.obnelia.placaruol.EXTRA_TARGET_URL";

    private LinkOpenHelper() {
    }

    /**
     * @param extras handed to the screen opened, if any
     */
    public static void openLink(final AbstractUOLActivity activity, final LinkViewBean linkViewBean, final Bundle extras) {
        final LinkBean link = linkViewBean.getLinkBean();
        // A view bean without a link opens nothing.
        if (link == null) {
            return;
        }
        final LinkTargetEnum target = link.getTargetType();
        if (target == LinkTargetEnum.ALERT_SETTINGS) {
            UtilIntent.openAppSettings(activity);
        } else if (target == LinkTargetEnum.BROWSER) {
            final BrowserBean bean = new BrowserBean();
            bean.setMobileUrl(link.getUrl());
            bean.setTitle(link.getButtonText());
            // The activity's own class is passed as the screen the browser belongs to.
            BrowserManager.getInstance().openBrowser(bean, activity, activity.getClass());
        } else {
            // Following-teams links open ChangeFollowingTeamsActivity; every other target, null
            // included, opens BlogsActivity. The open-from-menu flag is true for any target and
            // false only for a null one.
            final Class<?> screen = target == LinkTargetEnum.FOLLOWING_TEAMS ? ChangeFollowingTeamsActivity.class : BlogsActivity.class;
            // The screen flow's extras and the link's own go over the extras handed on.
            activity.startActivity(new Intent(activity, screen).putExtras(extras != null ? extras : new Bundle())
                    .putExtras(UtilsActivity.createIntent(activity, screen, null))
                    .putExtra(AppBaseActivity.EXTRA_OPEN_FROM_MENU, target != null)
                    .putExtra(EXTRA_TARGET_URL, link.getUrl())
                    .putExtra(ModuleBaseActivity.EXTRA_TITLE, link.getButtonText()));
        }
    }

    /**
     * @return the address of the feed a link opened, or null
     */
    public static String getTargetUrl(final Intent intent) {
        // Null when the intent was not built by openLink or the link had no address.
        return intent.getStringExtra(EXTRA_TARGET_URL);
    }
}
