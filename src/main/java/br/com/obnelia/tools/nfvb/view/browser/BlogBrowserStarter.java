/*
 * Starts BlogBrowserActivity for a blog bean, always with ads on.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * Opens a blog post in the blog browser ({@link BlogBrowserActivity}), with ads.
 */
public final class BlogBrowserStarter {

    private BlogBrowserStarter() {
    }

    /**
     * @param parent the screen that up navigation opens, or null for the calling one
     */
    public static void openBrowser(final BlogBrowserBean bean, final AbstractUOLActivity from, final Class<?> parent) {
        // createIntent takes the parent screen used for up navigation; the bean travels under the
        // browser-bean extra, which BlogBrowserActivity reads and requires.
        from.startActivity(UtilsActivity.createIntent(from, BlogBrowserActivity.class, parent)
                .putExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN, bean)
                .putExtra(BrowserManager.EXTRA_ADS_ENABLED, true));
    }
}
