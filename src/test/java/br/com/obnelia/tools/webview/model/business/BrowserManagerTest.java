/*
 * Checks how BrowserManager opens BrowserActivity and ExternalBrowserActivity under Robolectric,
 * driving the WebView through its shadow. open starts a bare Host activity, lets the opener call
 * BrowserManager and checks that the started intent targets the expected screen. It builds that
 * screen from the intent, idles the main looper briefly, and keeps the WebView with its
 * WebViewClient and WebChromeClient. Tests call those clients' callbacks directly, as a WebView
 * would, and then check view visibility, started intents, toasts and event log lines. mBean is set
 * before each opening, so changing it between two openings in one test changes what the second
 * screen gets.
 */
package br.com.obnelia.tools.webview.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.Consumer;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.BrowserBaseMetricsTrack;
import br.com.obnelia.tools.webview.view.BrowserActivity;
import br.com.obnelia.tools.webview.view.external.ExternalBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserManagerTest {

    /**
     * A bare activity used only to launch the screen under test.
     */
    public static class Host extends AbstractUOLActivity {
    }

    /**
     * Its track name, "Notícia", is the prefix that events() matches in the first test.
     */
    static class NewsTrack extends BrowserBaseMetricsTrack {
        NewsTrack() {
            super("Notícia");
        }
    }

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private String mUrl;
    private String mPage2;
    private final BrowserBean mBean = new BrowserBean();
    private Activity mActivity;
    private WebView mWebView;
    private ShadowWebView mShadow;
    private WebViewClient mClient;
    private WebChromeClient mChrome;

    @Before
    public void setUp() throws Exception {
        mUrl = TestServer.start().getBaseUrl() + "/noticia.html";
        mPage2 = mUrl + "?pagina=2";
        mBean.setMobileUrl(mUrl);
    }

    private void open(final Class<? extends Activity> screen, final Consumer<AbstractUOLActivity> opener) {
        final AbstractUOLActivity host = Robolectric.buildActivity(Host.class).setup().get();
        opener.accept(host);
        final Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets posted main-thread work run before the WebView and its clients are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mWebView = mActivity.findViewById(R.id.browser_fragment_webview);
        mShadow = shadowOf(mWebView);
        mClient = mShadow.getWebViewClient();
        mChrome = mShadow.getWebChromeClient();
    }

    private void openBrowser() {
        open(BrowserActivity.class, host -> BrowserManager.getInstance().openBrowser(mBean, host, null));
    }

    private void tap(final String url) {
        // An anchor hit result plus an ACTION_UP touch make the following navigation look like a
        // tapped link.
        mShadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        mWebView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        mClient.shouldOverrideUrlLoading(mWebView, url);
    }

    private void ready(final String state) {
        // evaluateJavascript returns JSON values, so a string result reaches the callback wrapped
        // in quotes.
        mShadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + state + "\"");
    }

    private static long events(final String name) {
        // Counts the log lines under the event tag whose message starts with name.
        return ShadowLog.getLogsForTag(UOLLog.EVENT_TAG).stream().filter(l -> l.msg.startsWith(name)).count();
    }

    private static void installAppFor(final Intent intent) {
        final ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "App";
        // Registers a fake activity for the intent so the package manager resolves it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private int visibility(final int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private View openPopup() {
        // The menu click must be handled, and the newest popup window's content is returned.
        assertTrue(shadowOf(mActivity).clickMenuItem(R.id.external_browser_menu_action));
        return shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void loadsShowsSharesAndTracksThePage() {
        mBean.setShareUrl(mUrl);
        mBean.setShareTitle("Gol!");
        mBean.setMetricsTrack(new NewsTrack());
        openBrowser();
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
        assertEquals("android", mShadow.getLastAdditionalHttpHeaders().get("X-Placar-Platform"));

        // Progress of 40 shows the progress bar. Progress of 100 followed by onPageFinished hides
        // it and shows the WebView.
        mChrome.onProgressChanged(mWebView, 40);
        assertEquals(VISIBLE, visibility(R.id.browser_fragment_progress));
        mChrome.onProgressChanged(mWebView, 100);
        mClient.onPageFinished(mWebView, mUrl);
        assertEquals(INVISIBLE, visibility(R.id.browser_fragment_progress));
        assertEquals(VISIBLE, visibility(R.id.browser_fragment_webview));

        final Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        assertEquals(mWebView.getTitle(), toolbar.getTitle().toString());
        final MenuItem share = toolbar.getMenu().findItem(R.id.share_action);
        assertTrue(share.isVisible());
        mActivity.onOptionsItemSelected(share);
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent. Its text is the share
        // title, a space and the share URL.
        final Intent sent = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gol! " + mUrl, sent.getStringExtra(Intent.EXTRA_TEXT));
        // One tracked event starts with the track name followed by the page title.
        assertEquals(1, events("Notícia {titulo=" + mWebView.getTitle()));
    }

    @Test
    public void opensLinksByTheirScheme() {
        openBrowser();
        // In BrowserActivity a tapped http link opens ExternalBrowserActivity with a BrowserBean
        // for the tapped URL.
        tap(mPage2);
        final Intent external = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ExternalBrowserActivity.class.getName(), external.getComponent().getClassName());
        assertEquals(mPage2, ((BrowserBean) external.getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN)).getMobileUrl());

        // A tel: link with nothing to handle it only shows a toast. Once an app resolves it, an
        // ACTION_VIEW with that URI starts, and the WebView never loads the link.
        mClient.shouldOverrideUrlLoading(mWebView, "tel:123");
        assertEquals(mActivity.getString(R.string.toast_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123")));
        mClient.shouldOverrideUrlLoading(mWebView, "tel:123");
        assertEquals(Uri.parse("tel:123"), shadowOf(mActivity).getNextStartedActivity().getData());
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
    }

    @Test
    public void showsLoadErrorsAndTriesAgain() {
        openBrowser();
        // A host lookup error replaces the content with the empty label.
        mClient.onReceivedError(mWebView, WebViewClient.ERROR_HOST_LOOKUP, "sem rede", mUrl);
        assertEquals(VISIBLE, visibility(R.id.empty_label));
        assertEquals(INVISIBLE, visibility(R.id.browser_fragment_content));

        // While the remote config flag is false, trying again leaves the error. Once it is true,
        // the WebView first loads about:blank and then, after idling, the page again.
        UOLSingleton.getInstance().setRemoteConfigInitialized(false);
        mActivity.findViewById(R.id.try_again).performClick();
        assertEquals(VISIBLE, visibility(R.id.empty_label));
        UOLSingleton.getInstance().setRemoteConfigInitialized(true);
        mActivity.findViewById(R.id.try_again).performClick();
        assertEquals("about:blank", mShadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
        assertEquals(INVISIBLE, visibility(R.id.empty_label));

        // An SSL error for another resource of the page leaves the error view hidden. Only an
        // error for the page's own URL shows it.
        mClient.onReceivedSslError(mWebView, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, mUrl + "/foto.png"));
        assertEquals(GONE, visibility(R.id.browser_fragment_error_load_page));
        final SslErrorHandler handler = new SslErrorHandler();
        mClient.onReceivedSslError(mWebView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, mUrl));
        assertEquals(VISIBLE, visibility(R.id.browser_fragment_error_load_page));
        assertEquals(GONE, visibility(R.id.browser_fragment_webview));
        // The page's load is cancelled, and the error stays over later progress.
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(handler)).wasCancelCalled());
        mChrome.onProgressChanged(mWebView, 100);
        assertEquals(VISIBLE, visibility(R.id.browser_fragment_error_load_page));

        // With a mobile URL that is not an address, nothing is loaded and the empty label is
        // shown.
        mBean.setMobileUrl("pagina sem endereço");
        openBrowser();
        assertNull(mShadow.getLastLoadedUrl());
        assertEquals(VISIBLE, visibility(R.id.empty_label));
    }

    @Test
    public void givesAReadyPageTheAppInfo() {
        openBrowser();
        mChrome.onProgressChanged(mWebView, 30);
        // A page still loading gets no script, and no load-time event is logged yet.
        ready("loading");
        assertEquals(0, events("Tempo de Carregamento de NFVB"));
        mChrome.onProgressChanged(mWebView, 60);
        ready("interactive");

        final String script = mShadow.getLastEvaluatedJavascript();
        // The injected script starts by creating uolApp and sets its app and platform versions
        // from the test environment.
        assertTrue(script, script.startsWith("uolApp = {}") && script.contains("uolApp.appVersion = \"1.0\"")
                && script.contains("uolApp.platformVersion = \"35\""));
        mChrome.onProgressChanged(mWebView, 100);
        // Progress of 100 runs no further script, and the load-time event is logged exactly once.
        assertEquals(script, mShadow.getLastEvaluatedJavascript());
        assertEquals(1, events("Tempo de Carregamento de NFVB"));
    }

    @Test
    public void givesUpOnAPageNotReadyInTime() {
        // After 16 seconds at 50% progress without a ready answer, a late "loading" answer finds
        // the page already given up, with the empty label shown.
        open(BrowserActivity.class, host -> BrowserManager.getInstance().openBrowser(mBean, host, null, false, true));
        mChrome.onProgressChanged(mWebView, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ready("loading");
        assertEquals(VISIBLE, visibility(R.id.empty_label));
    }

    @Test
    public void downloadsOnlyWithThePermission() {
        final String pdf = mUrl + "/tabela.pdf";
        // With activity checks on, starting an unresolved activity throws, so the permission
        // request intent is registered as resolvable below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openBrowser();
        installAppFor(mActivity.getPackageManager().buildRequestPermissionsIntent(new String[]{STORAGE}));
        mShadow.getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
        final ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Denying the storage permission shows a toast and finishes the screen.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(mActivity.getString(R.string.external_storage_permission_toast_error), ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openBrowser();
        mShadow.getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
        final DownloadManager downloads = (DownloadManager) mActivity.getSystemService(Activity.DOWNLOAD_SERVICE);
        // With the permission granted, the download is queued for the PDF's URI and the screen
        // stays open.
        assertEquals(Uri.parse(pdf), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertFalse(mActivity.isFinishing());
        // The complete broadcast carries id 0, the id of the request read back above. The screen
        // then finishes with the file name taken from the URL's last segment.
        mActivity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mActivity.isFinishing());
        assertEquals("tabela.pdf", shadowOf(mActivity).getResultIntent().getStringExtra("EXTRA_FILENAME"));
    }

    @Test
    public void externalBrowserKeepsItsHistoryAndCopiesTheLink() {
        open(ExternalBrowserActivity.class, host -> BrowserManager.getInstance().openExternalBrowser(mBean, host, null, true));
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
        // With no history yet, the popup hides its navigation controls.
        assertEquals(GONE, openPopup().findViewById(R.id.external_browser_popup_navigation_container).getVisibility());

        // In the external browser a tapped link loads in place, adding a history entry.
        tap(mPage2);
        assertEquals(mPage2, mShadow.getLastLoadedUrl());
        View popup = openPopup();
        assertTrue(popup.findViewById(R.id.external_browser_popup_back).isEnabled());
        assertFalse(popup.findViewById(R.id.external_browser_popup_forward).isEnabled());
        popup.findViewById(R.id.external_browser_popup_back).performClick();
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
        popup = openPopup();
        assertTrue(popup.findViewById(R.id.external_browser_popup_forward).isEnabled());
        popup.findViewById(R.id.external_browser_popup_forward).performClick();
        assertEquals(mPage2, mShadow.getLastLoadedUrl());

        // Copy link puts the current URL on the clipboard and confirms with a toast.
        openPopup().findViewById(R.id.external_browser_popup_copy_link).performClick();
        final ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals(mPage2, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(mActivity.getString(R.string.external_browser_popup_copy_message), ShadowToast.getTextOfLatestToast());

        // Back first goes back in history and closes the screen only when no history is left. The
        // event counts cover the popup's back and forward buttons, the back press and the copy.
        mActivity.onBackPressed();
        assertEquals(mUrl, mShadow.getLastLoadedUrl());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
        assertEquals(2, events("Navegador externo - Voltar"));
        assertEquals(1, events("Navegador externo - Avançar"));
        assertEquals(1, events("Navegador externo - Copiar link"));
    }
}
