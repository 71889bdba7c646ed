/*
 * Stateless singleton that builds a browser Intent and starts it for a result. Every overload ends
 * in createIntent, which puts the bean and the ads flag. The overload then adds one extra of its
 * own, or none, before startActivityForResult with REQUEST_BROWSER.
 */
package br.com.obnelia.tools.webview.model.business;

import android.content.Intent;

import java.io.Serializable;

import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.view.BrowserActivity;
import br.com.obnelia.tools.webview.view.external.ExternalBrowserActivity;

/**
 * Opens a {@link BrowserBean}'s page in the in-app browser ({@link BrowserActivity}) or in the
 * external one ({@link ExternalBrowserActivity}). The flag adsEnabled shows the ads banner over the
 * page (the external browser has none); timeoutEnabled gives up on a page that does not finish
 * loading within the config's default timeout. A browser is opened for a result ({@link
 * #REQUEST_BROWSER}): the file it downloaded, which the browser page that opened it tells of.
 */
public class BrowserManager {

    public static final String EXTRA_CONTENT_BROWSER_BEAN = "br.com.obnelia.tools.webview.extra.CONTENT_BROWSER_BEAN";
    public static final String EXTRA_ADS_ENABLED = "br.com.obnelia.tools.webview.extra.ADS_ENABLED";
    public static final String EXTRA_TIMEOUT_ENABLED = "br.com.obnelia.tools.webview.extra.TIMEOUT_ENABLED";
    public static final String EXTRA_READ_LATER = "br.com.obnelia.tools.webview.extra.READ_LATER";
    /**
     * Request code under which the calling activity's onActivityResult receives the browser's
     * result.
     */
    public static final int REQUEST_BROWSER = 0x7E0;

    private static final BrowserManager sInstance = new BrowserManager();

    public static BrowserManager getInstance() {
        return sInstance;
    }

    /**
     * @param parent the screen that up navigation opens, or null for the calling one
     */
    public void openBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent) {
        // Passes adsEnabled false and goes on through the four-argument overload, so this call
        // ends with timeout off and no read-later extra.
        openBrowser(bean, from, parent, false);
    }

    public void openBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent, final boolean adsEnabled) {
        // The literal false matches the boolean overload without boxing, so Java picks it over the
        // Serializable one: this sets EXTRA_TIMEOUT_ENABLED to false and puts no EXTRA_READ_LATER.
        openBrowser(bean, from, parent, adsEnabled, false);
    }

    /**
     * @param readLater the page's "read later" action, or null
     */
    public void openBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent, final boolean adsEnabled,
                            final Serializable readLater) {
        // Only the read-later extra is added, and EXTRA_TIMEOUT_ENABLED is absent from this
        // Intent. A true or false argument never reaches this overload, since it binds to the
        // boolean one; a null is put under the key as is.
        from.startActivityForResult(createIntent(bean, from, BrowserActivity.class, parent, adsEnabled).putExtra(EXTRA_READ_LATER, readLater), REQUEST_BROWSER);
    }

    public void openBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent, final boolean adsEnabled,
                            final boolean timeoutEnabled) {
        // The mirror of the read-later overload: this Intent carries the timeout flag and no
        // read-later extra.
        from.startActivityForResult(createIntent(bean, from, BrowserActivity.class, parent, adsEnabled).putExtra(EXTRA_TIMEOUT_ENABLED, timeoutEnabled), REQUEST_BROWSER);
    }

    public void openExternalBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent) {
        openExternalBrowser(bean, from, parent, false);
    }

    public void openExternalBrowser(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> parent, final boolean adsEnabled) {
        // Started with the same bean and ads extras and the same request code, but never with
        // timeout or read-later extras.
        from.startActivityForResult(createIntent(bean, from, ExternalBrowserActivity.class, parent, adsEnabled), REQUEST_BROWSER);
    }

    private static Intent createIntent(final BrowserBean bean, final AbstractUOLActivity from, final Class<?> target,
                                       final Class<?> parent, final boolean adsEnabled) {
        // UtilsActivity builds the base Intent from the caller, the target screen and the parent;
        // the two extras every browser Intent carries are added on top.
        return UtilsActivity.createIntent(from, target, parent)
                .putExtra(EXTRA_CONTENT_BROWSER_BEAN, bean)
                .putExtra(EXTRA_ADS_ENABLED, adsEnabled);
    }
}
