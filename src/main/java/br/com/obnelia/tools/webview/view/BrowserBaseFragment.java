/*
 * Runs a browser screen built on a WebView. Subclasses supply the loading, empty and normal
 * states, the progress display, URL routing and the metrics track, while this base drives loading,
 * timeout checks, errors, banner placement, sharing and downloads. loadData reads the BrowserBean
 * from the activity intent, checks its URL and calls loadWebView, which clears history and cache,
 * loads with the configured request headers and may start a countdown timer. ChromeClient and
 * CustomWebViewClient callbacks then update the shared flags mPageLoaded, mErrorOccurred and
 * mHasAlreadyBeenLoaded, and handlePageFinished sends the track and refreshes share data.
 * Lifecycle methods reset those flags so that onResumeUOL can decide whether to reload, and BaseUI
 * with the scroll listener moves the WebView's top margin to show or hide the ad banner.
 */
package br.com.obnelia.tools.webview.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.permission.PermissionControl;
import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.log.model.business.UOLLogType;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.miner.MinerManager;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.request.UOLRequestSingleton;
import br.com.obnelia.tools.share.view.ShareableFragment;
import br.com.obnelia.tools.views.util.UtilsView;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.controller.ContentDownloader;
import br.com.obnelia.tools.webview.controller.UOLWebViewListener;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.bean.config.JsConfigBean;
import br.com.obnelia.tools.webview.model.bean.config.WebviewConfigBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.BrowserBaseMetricsTrack;
import br.com.obnelia.tools.webview.view.webview.UOLWebView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("WeakerAccess")
public abstract class BrowserBaseFragment extends ShareableFragment {

    private static final String LOG_TAG = BrowserBaseFragment.class.getSimpleName();

    /**
     * Used to empty the WebView on destroy and on retry. loadWebView accepts it even though it
     * fails the URL check, and the readyState script reports blank for it.
     */
    protected static final String BLANK_PAGE_URL = "about:blank";
    /**
     * Duration in milliseconds of the ValueAnimator that moves the WebView's top margin.
     */
    protected static final int SET_MARGIN_ANIMATION_DURATION = 100;

    /**
     * When the timeout fires, progress must be above this value and the document interactive or
     * complete for the page to count as finished. At 10 or less the empty state is shown instead.
     */
    private static final int MAXIMUM_PAGE_PROGRESS_WITH_TIMEOUT = 10;
    /**
     * onProgressChanged treats this progress value as a completed load.
     */
    private static final int PAGE_COMPLETED = 100;
    /**
     * onLoadResource treats any resource whose URL starts with this prefix as a failed load.
     */
    private static final String URL_ERROR_PREFIX = "file:///";
    /**
     * Intent extra holding the downloaded filename, written by DownloadMonitor and read in
     * onActivityResult.
     */
    private static final String EXTRA_FILENAME = "EXTRA_FILENAME";

    /**
     * Minimum size of a non-dragged upward overscroll, as a fraction of the banner height, for
     * onContentOverScroll to snap the margin open. With a 100px banner that is 5px.
     */
    private static final float DELTA_Y_EXPANSION_PERCENTAGE = 0.05f;
    /**
     * Minimum target margin, as a fraction of the banner height, for the snap-open to happen. With
     * a 100px banner that is 10px.
     */
    private static final float WEB_VIEW_TOP_MARGIN_EXPANSION_PERCENTAGE = 0.1f;

    /**
     * evaluateJavascript returns JSON-encoded results, so the expected strings include their
     * quotes.
     */
    private static final String DOCUMENT_READY_INTERACTIVE = "\"interactive\"";
    private static final String DOCUMENT_READY_BLANK = "\"blank\"";
    private static final String DOCUMENT_READY_COMPLETE = "\"complete\"";
    /**
     * The script returns document.readyState, or the bare word blank when the page is about:blank.
     * evaluateJavascript then JSON-encodes that word, which makes it equal DOCUMENT_READY_BLANK
     * again.
     */
    private static final String DOCUMENT_READY_JAVASCRIPT_FUNCTION = "(function() { if(window.location.href != \""
            + BLANK_PAGE_URL + "\") { return document.readyState } else { return \""
            + DOCUMENT_READY_BLANK.replace("\"", "") + "\" } })();";

    /**
     * The loading-time event puts the elapsed milliseconds under one of the next two keys, chosen
     * by BrowserBean.isAmp.
     */
    private static final String LOADING_TOTAL_TIME_EVENT = "Tempo de Carregamento de NFVB";
    private static final String LOADING_AMP_URL_EVENT_KEY = "Página AMP";
    private static final String LOADING_NO_AMP_URL_EVENT_KEY = "Página comum";

    /**
     * The keys below are used by logLoadingError and the SSL handlers to build the UOLLog and
     * MinerManager attribute maps.
     */
    private static final String LOADING_ERROR_EVENT = "Erro de Webview";
    private static final String LOADING_ERROR_PARAMETER = "Erro";
    private static final String LOADING_ERROR_URL_PARAMETER = "Url";

    private static final String SSL_ERROR_EVENT = "Erro de SSL";
    private static final String SSL_INTERNAL_ERROR_EVENT = "Erro interno de SSL";
    private static final String SSL_ERROR_PARAMETER = "Erro";
    private static final String SSL_ERROR_URL_PARAMETER = "Url";

    private static final String WEBVIEW_URL_KEY = "webview-url";
    private static final String WEBVIEW_ERROR_KEY = "webview-error";
    private static final String NFVB_TYPE_KEY = "nfvb-type";

    /**
     * When true, loadData reloads even after a finished or failed load and scrolls to the top
     * first. onResumeUOL clears it.
     */
    private boolean mLoadAfterResetTime;
    /**
     * Set on pause and on view destruction, and kept across recreation. When onResumeUOL finds it
     * set, it calls loadData.
     */
    private boolean mNeedReload;
    /**
     * While true, handlePageFinished ignores page completions.
     */
    private boolean mPaused;
    /**
     * Set by UOLWebViewScrollListener.onLinkClicked and passed as onPurpose to handleUrlOpening.
     * resetWebViewClickStatus clears it.
     */
    private boolean mClickedOnLink;
    /**
     * Set by onReceivedError and cleared when progress reaches 100. While it is set, the toolbar
     * title is not updated from the page.
     */
    private boolean mPageLoadingError;
    /**
     * Set on each WebView touch and cleared together with mClickedOnLink.
     */
    private boolean mUnknownClickHappened;
    /**
     * Together with mPageLoaded, this flag makes loadData skip any load that has already finished
     * or failed.
     */
    private boolean mErrorOccurred;
    private boolean mPageLoaded;
    /**
     * Makes the readyState probe, the app-info injection and the loading-time event happen once
     * per load. loadWebView and handleUrlLoading reset it.
     */
    private boolean mHasAlreadyBeenLoaded;
    /**
     * Latest progress reported by the ChromeClient, read by the timeout check.
     */
    private int mCurrentProgress;
    /**
     * Start of the current load, set by loadWebView and used by the loading-time event.
     */
    private long mLoadingStartTime;
    /**
     * Ensures WebView.onResume is only called after WebView.onPause has run at least once.
     */
    private boolean mWebViewPausedOnce;
    /**
     * Set once a track has been sent, and also forced to true on pause, so handlePageFinished does
     * not send again.
     */
    private boolean mMetricsSent;
    /**
     * Off by default. When it is off, startWebViewTimeoutTask does nothing. It is saved with the
     * instance state.
     */
    private boolean mTimeoutEnabled = false;

    /**
     * Downloads files when no app can open a download. It reports completion to DownloadMonitor.
     */
    private final ContentDownloader mContentDownloader = new ContentDownloader(new DownloadMonitor());

    /**
     * Asked for only when no activity can view a downloaded URL. On grant, StorageCallback starts
     * the download.
     */
    private final PermissionControl mPermissionControl = new PermissionControl(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.external_storage_permission_alert_title,
            R.string.external_storage_permission_alert_message);
    /**
     * Remains null until a subclass builds a BaseUI, so most methods check it before use.
     */
    protected BaseUI mUI;
    /**
     * Replaced on every startWebViewTimeoutTask, after the previous timer is cancelled.
     */
    private WebViewCountDownTimer mWebViewTimeoutTimer;

    /**
     * The enum names serve as the Bundle keys in onSaveInstanceState and onCreate.
     */
    private enum StateKey {
        METRICS_SENT_KEY, NEED_RELOAD_KEY, WEBVIEW_PAUSED_ONCE, TIMEOUT_ENABLED
    }

    /**
     * Decides what a fired timeout means. For example, progress 45 with a readyState of
     * interactive counts as a finished page. Progress 8, or a document that is not ready, shows
     * the empty state, logs a timeout and stops loading.
     */
    private void checkToShowEmptyWebView(boolean isInteractiveOrComplete) {
        if (mCurrentProgress > MAXIMUM_PAGE_PROGRESS_WITH_TIMEOUT && isInteractiveOrComplete) {
            onPageFinished();
        } else {
            setErrorOccurred(true);
            toEmptyState(mUI.mWebView.getUrl());
            logLoadingError("Timeout ao carregar a p\u00e1gina", mUI.mWebView.getUrl());
            mUI.mWebView.stopLoading();
        }
    }

    /**
     * Can return null, so every caller checks the result before using it.
     */
    private WebviewConfigBean getWebviewConfig() {
        return UOLConfigManager.getInstance().getBean(WebviewConfigBean.class);
    }

    /**
     * Sends the same failure twice, as a UOLLog custom event and as a MinerManager event, with
     * different key names.
     */
    private void logLoadingError(final String error, final String url) {
        final Map<String, Object> errorMap = new HashMap<>();
        errorMap.put(LOADING_ERROR_PARAMETER, error);
        errorMap.put(LOADING_ERROR_URL_PARAMETER, url);
        UOLLog.customEvent(LOADING_ERROR_EVENT, errorMap);

        final Map<String, String> attributes = new HashMap<>();
        attributes.put(WEBVIEW_URL_KEY, url);
        attributes.put(WEBVIEW_ERROR_KEY, error);
        MinerManager.send(LOADING_ERROR_EVENT, attributes);
    }

    /**
     * Clears click tracking first. It then reapplies the current top margin without forcing banner
     * space, and only then runs the shared completion logic.
     */
    private void onPageFinished() {
        resetWebViewClickStatus();
        if (mUI != null && mUI.mWebView != null) {
            mUI.updateWebViewTopMargin(false);
        }
        handlePageFinished();
    }

    /**
     * clearView empties the page at once. Posting to the WebView delays the title reset and
     * loadData until the current UI message ends. TryAgainClickListener clears the loaded and
     * error flags first so that loadData's guard passes.
     */
    private void reloadWebView() {
        mUI.mWebView.clearView();
        mUI.mWebView.post(new Runnable() {
            @Override
            public void run() {
                setToolbarTitle(null);
                loadData();
            }
        });
    }

    /**
     * Injects a JavaScript object into the page. Each configured app-info field becomes a
     * property, and its configured value is passed through a dictionary that holds app-version and
     * platform-version.
     */
    private void sendAppInfoToWebview() {
        if (getWebviewConfig() == null) {
            return;
        }
        final JsConfigBean jsConfig = getWebviewConfig().getJsConfig();
        // Needs evaluateJavascript, so it returns early below KitKat. It also returns when the
        // config turns insertion off.
        if (!jsConfig.getInsertAppInfo() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        final UOLDictionary dictionary = new UOLDictionary();
        dictionary.setValue("app-version", UtilsDevice.getInstance().getAppVersion());
        dictionary.setValue("platform-version", String.valueOf(Build.VERSION.SDK_INT));

        final String namespaceVariable = jsConfig.getNamespaceVar();
        final StringBuilder jsScriptBuilder = new StringBuilder();
        // For a namespace app and a field version this builds "app = {}" and then app.version =
        // "<value>". Each statement is on its own line.
        jsScriptBuilder.append(namespaceVariable).append(" = {} \n");
        for (final String field : jsConfig.getAppInfoConfigBean().getFields().keySet()) {
            jsScriptBuilder.append(String.format(
                    "%s.%s = \"%s\" \n",
                    namespaceVariable,
                    field,
                    dictionary.replaceWithDictionaryData(jsConfig.getAppInfoConfigBean().getFields().get(field))
            ));
        }
        mUI.mWebView.evaluateJavascript(jsScriptBuilder.toString(), null);
    }

    /**
     * Measures from the timestamp set in loadWebView. For example, a start at 1000 and a ready
     * state at 3300 give 2300 ms, cast to int for MinerManager.
     */
    private void sendLoadingTotalTimeEvent() {
        final long loadingTimeInMillis = System.currentTimeMillis() - mLoadingStartTime;
        // The chosen label is both the key of the UOLLog map and the nfvb-type attribute of the
        // MinerManager event.
        final String prefix = getBrowserBean() != null && getBrowserBean().isAmp() ? LOADING_AMP_URL_EVENT_KEY : LOADING_NO_AMP_URL_EVENT_KEY;
        UOLLog.customEvent(LOADING_TOTAL_TIME_EVENT, Collections.singletonMap(prefix, loadingTimeInMillis));

        final Map<String, String> attributes = new HashMap<>();
        attributes.put(NFVB_TYPE_KEY, prefix);
        MinerManager.send(LOADING_TOTAL_TIME_EVENT, attributes, (int) loadingTimeInMillis);
    }

    /**
     * Does nothing unless both the URL and the title are present. Otherwise it fills the share
     * dictionary with the message.title and message.url entries.
     */
    private void setShareContent(@Nullable final String shareUrl, @Nullable final String shareTitle) {
        if (shareUrl == null || shareTitle == null) {
            return;
        }
        final UOLDictionary dictionary = new UOLDictionary();
        dictionary.setValue("message.title", shareTitle);
        dictionary.setValue("message.url", shareUrl);
        setShareContent(dictionary);
    }

    /**
     * Calls to {@link Activity#finish()} after download is completed
     */
    protected void finishActivityOnDownloadCompleted() {
        // DownloadMonitor, WebViewDownload and StorageCallback call this once the download flow
        // ends, whether it succeeded or was denied. Subclasses may override it.
        getActivity().finish();
    }

    /**
     * Returns the {@link BrowserBean} object contained in intent
     *
     * @return {@link BrowserBean} instance or null if not found
     */
    @Nullable
    protected final BrowserBean getBrowserBean() {
        // Nothing is cached. Every call reads the extras of the activity's current intent again.
        BrowserBean bean = null;
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                bean = (BrowserBean) extras.getSerializable(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN);
            }
        }
        return bean;
    }

    /**
     * Needs a non-null bean. loadData checks getBrowserBean before calling it.
     */
    protected String getCurrentUrl() {
        return getBrowserBean().getMobileUrl();
    }

    /**
     * Handles the logic of what to do when a page was finished on the webview
     */
    protected void handlePageFinished() {
        // The timer is stopped on error before the early return, so it cannot fire after the
        // failure.
        if (mErrorOccurred) {
            stopWebViewTimeoutTask();
        }
        // Both onPageFinished and progress 100 reach this point. Setting mPageLoaded first makes
        // the rest run once per load.
        if (mErrorOccurred || mPageLoaded || mPaused) {
            return;
        }
        mPageLoaded = true;
        // The track is sent only if no track has been sent since the last reset. updateShareData
        // runs either way.
        if (!mMetricsSent && mUI != null && mUI.getWebView() != null) {
            sendMetricsTrack();
        }
        updateShareData();
    }

    protected boolean isErrorOccurred() {
        return mErrorOccurred;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public boolean isPageLoaded() {
        return mPageLoaded;
    }

    /**
     * Does all the required preparations and loads the current data
     */
    @Override
    protected void loadData() {
        // && binds tighter than ||, so a finished or failed load is skipped unless
        // mLoadAfterResetTime is set. A missing UI or bean always stops the load.
        if (mUI == null
                || getBrowserBean() == null
                || (isPageLoaded() || mErrorOccurred) && !mLoadAfterResetTime) {
            return;
        }
        final String webViewUrl = getCurrentUrl();
        if (mLoadAfterResetTime) {
            mUI.mWebView.scrollTo(0, 0);
        }
        // A valid URL clears the error flag, shows the loading state and starts loading. A null or
        // invalid URL goes straight to the empty state and is logged.
        if (webViewUrl != null && UtilsString.isUrlValid(webViewUrl)) {
            setErrorOccurred(false);
            toLoadingState();
            loadWebView(webViewUrl);
        } else {
            toEmptyState(webViewUrl);
            logLoadingError("URL inválida", webViewUrl);
        }
    }

    /**
     * Does all the required preparations and loads the current data on the Webview
     *
     * @param url url where the Webview should be loaded
     */
    protected void loadWebView(final String url) {
        if (mUI == null || mUI.mWebView == null) {
            return;
        }

        // Accepts about:blank even though it fails the URL validity check.
        if (!UtilsString.isUrlValid(url) && !BLANK_PAGE_URL.equals(url)) {
            toEmptyState(url);
            logLoadingError("URL inválida", url);
        } else {
            mHasAlreadyBeenLoaded = false;
            mLoadingStartTime = System.currentTimeMillis();
            // History and cache are wiped before every load, so the WebView keeps no back stack
            // and no cached copy from earlier loads.
            mUI.mWebView.clearHistory();
            mUI.mWebView.clearCache(true);
            mUI.mWebView.loadUrl(
                    url,
                    UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getHeaders(url)
            );
            // The timer starts after loadUrl and only when mTimeoutEnabled is set.
            startWebViewTimeoutTask();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result is handled. It carries the filename in EXTRA_FILENAME, the same
        // extra that DownloadMonitor puts into its own activity's result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final String success = getString(R.string.snackbar_completed_download_message);
        final String filename = data.getStringExtra(EXTRA_FILENAME);
        final Snackbar snackbar = Snackbar.make(mUI.mContent, String.format(success, filename), Snackbar.LENGTH_LONG);
        // The action opens the system list of downloads through ActionClick.
        snackbar.setAction(R.string.snackbar_completed_download_action, new ActionClick());
        snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        snackbar.show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Share content comes from the intent bean at creation. The saved flags are restored
        // afterwards, so a recreated fragment keeps its reload, metrics, paused-once and timeout
        // state.
        final BrowserBean bean = getBrowserBean();
        if (bean != null) {
            setShareContent(bean.getShareUrl(), bean.getShareTitle());
        }
        if (savedInstanceState != null) {
            mMetricsSent = savedInstanceState.getBoolean(StateKey.METRICS_SENT_KEY.name(), false);
            mNeedReload = savedInstanceState.getBoolean(StateKey.NEED_RELOAD_KEY.name());
            mWebViewPausedOnce = savedInstanceState.getBoolean(StateKey.WEBVIEW_PAUSED_ONCE.name());
            mTimeoutEnabled = savedInstanceState.getBoolean(StateKey.TIMEOUT_ENABLED.name());
        }
        if (bean != null && bean.getTrack() != null) {
            setScreenName(bean.getTrack().getScreenName());
        }
    }

    @Override
    public void onDestroy() {
        // cleanWebView loads a blank page and drops the WebView reference, so mUI.mWebView is null
        // from then on.
        if (mUI != null) {
            mUI.cleanWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resets the load state so the next view starts fresh and sends its metrics again. The
        // timer is stopped so it cannot fire against a destroyed view.
        setPageLoaded(false);
        setErrorOccurred(false);
        mNeedReload = true;
        mMetricsSent = false;
        stopWebViewTimeoutTask();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // mMetricsSent is forced to true so nothing is sent while paused. stopLoading interrupts
        // an unfinished load. mNeedReload makes onResumeUOL call loadData, which reloads only if
        // the page neither finished nor failed.
        mNeedReload = true;
        mPaused = true;
        mMetricsSent = true;
        mUI.mWebView.onPause();
        mWebViewPausedOnce = true;
        mUI.mWebView.stopLoading();
        resetWebViewClickStatus();
        // Stops ContentDownloader's download monitoring while the fragment is paused.
        mContentDownloader.stopDownloadMonitor();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // PermissionControl handles the result and reports back to the StorageCallback given in
        // verifyPermission.
        mPermissionControl.onRequestPermissionResult(requestCode, grantResults, this);
    }

    @Override
    protected void onResumeUOL(final boolean backFromBackground) {
        super.onResumeUOL(backFromBackground);
        // If the content is already scrolled past the hide threshold, the banner is hidden at once
        // on resume.
        if (mUI != null && mUI.mAds != null && mUI.mContent != null) {
            if (mUI.hideBannerByScrollPosition()) {
                mUI.mAds.setVisibility(View.GONE);
            }
        }
        // After a screen rotation loadData is always tried. Otherwise metrics may be sent again,
        // unless this is a reset-time load, and a reload happens only if one was flagged.
        if (hasActivityChangedScreenOrientation()) {
            loadData();
        } else {
            if (!mLoadAfterResetTime) {
                mMetricsSent = false;
            }
            if (mNeedReload) {
                loadData();
            }
        }
        // Only a WebView that was paused earlier is resumed.
        if (mWebViewPausedOnce) {
            mUI.mWebView.onResume();
        }
        mPaused = false;
        mLoadAfterResetTime = false;
        updateShareData();
        // When coming back from the background, the banner height is reserved as top margin.
        // Otherwise the current margin is kept.
        mUI.updateWebViewTopMargin(backFromBackground);
        // These resets run after the loadData call above. They take effect on the next loadData,
        // which will then reload a page that had finished or failed.
        if (backFromBackground && (isPageLoaded() || mErrorOccurred)) {
            setPageLoaded(false);
            setErrorOccurred(false);
            mNeedReload = true;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StateKey.METRICS_SENT_KEY.name(), mMetricsSent);
        outState.putBoolean(StateKey.NEED_RELOAD_KEY.name(), mNeedReload);
        outState.putBoolean(StateKey.WEBVIEW_PAUSED_ONCE.name(), mWebViewPausedOnce);
        outState.putBoolean(StateKey.TIMEOUT_ENABLED.name(), mTimeoutEnabled);
    }

    /**
     * Called after a page finishes, after each URL is handled and on pause, so a click counts only
     * for the next navigation.
     */
    protected final void resetWebViewClickStatus() {
        mClickedOnLink = false;
        mUnknownClickHappened = false;
    }

    @Override
    protected void sendMetricsOnResume() {
        if (mUI.getWebView() != null && mUI.getWebView().getVisibility() == View.VISIBLE) {
            sendMetricsTrack();
        }
    }

    protected void sendMetricsTrack() {
        final BrowserBean bean = getBrowserBean();
        // Needs a visible WebView, a finished page and a bean. If configureMetricsTrack returns
        // null, nothing is sent and mMetricsSent stays unchanged.
        if (mUI.mWebView.getVisibility() != View.VISIBLE || !mPageLoaded || bean == null) {
            return;
        }
        final MetricsSendTrackBaseBean track = configureMetricsTrack(bean);
        if (track != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(track, getUOLActivity());
            mMetricsSent = true;
        }
    }

    protected void setErrorOccurred(final boolean errorOccurred) {
        mErrorOccurred = errorOccurred;
    }

    protected void setPageLoaded(final boolean pageLoaded) {
        mPageLoaded = pageLoaded;
    }

    public void setTimeoutEnabled(final boolean enabled) {
        mTimeoutEnabled = enabled;
    }

    /**
     * The && order does the null checks on mUI, mAds and the ads bean before each of them is
     * dereferenced.
     */
    protected final boolean shouldDisplayAds() {
        return isAdsEnabled()
                && mUI != null
                && mUI.mAds != null
                && AdsSingleton.getInstance().getAdsBean() != null
                && !mUI.mAds.isAdUnitEmpty()
                && AdsSingleton.getInstance().getAdsBean().isEnabled();
    }

    /**
     * The configured default timeout is in seconds. For example, 30 becomes a 30000 ms timer. Any
     * earlier timer is cancelled before the new one starts.
     */
    protected void startWebViewTimeoutTask() {
        if (mTimeoutEnabled) {
            stopWebViewTimeoutTask();
            mWebViewTimeoutTimer = new WebViewCountDownTimer(
                    UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getTimeoutsConfigBean().getDefaultTimeout() * 1000);
            mWebViewTimeoutTimer.start();
        }
    }

    /**
     * Cancels the timer but keeps the reference. A timer that is cancelled again, or already
     * finished, does not call onFinish again.
     */
    protected void stopWebViewTimeoutTask() {
        if (mWebViewTimeoutTimer != null) {
            mWebViewTimeoutTimer.cancel();
        }
    }

    /**
     * Does nothing before the fragment is attached. The share action is shown only when the
     * WebView is visible and the bean has a valid share URL and a non-blank title.
     */
    protected void updateShareData() {
        if (!isAdded()) {
            return;
        }
        boolean hasContent = false;
        final BrowserBean bean = getBrowserBean();
        if (mUI != null
                && mUI.mWebView != null
                && mUI.mWebView.getVisibility() == View.VISIBLE
                && bean != null
                && UtilsString.isUrlValid(bean.getShareUrl())
                && !StringUtils.isBlank(bean.getShareTitle())) {
            final UOLDictionary dictionary = new UOLDictionary();
            dictionary.setValue("message.title", bean.getShareTitle());
            dictionary.setValue("message.url", bean.getShareUrl());
            setShareContent(dictionary);
            hasContent = true;
        }
        // changeShareActionVisibility can throw IllegalStateException. It is caught and logged as
        // a warning instead of crashing.
        try {
            changeShareActionVisibility(hasContent);
        } catch (IllegalStateException ex) {
            UOLLog.w(UOLLogType.ALL, LOG_TAG, "ShareManager não inicializado!", ex);
        }
    }

    /**
     * Returns the metrics track to be sent
     *
     * @return track object
     */
    protected abstract MetricsSendTrackBaseBean configureMetricsTrack(@NonNull BrowserBean bean);

    /**
     * Hook to allow UI updates when a new page is loading on Webview
     *
     * @param newProgress New int for progress on Webview
     */
    protected void onPageLoadingProgressChanged(int newProgress) {
    }

    /**
     * Handles url & click actions to determine whether the new URL will be loaded on another screen (activity) or on the current one
     *
     * @param view      Current {@link WebView} view
     * @param url       The url to be loaded
     * @param onPurpose Whether the screen change was on purpose or not
     */
    protected abstract void handleUrlOpening(@NonNull WebView view, @NonNull String url, boolean onPurpose);

    /**
     * Defines if current subclass should display ads
     *
     * @return true if site ads are enabled, false otherwise
     */
    protected abstract boolean isAdsEnabled();

    /**
     * Defines if current subclass needs to know when loading is finished
     *
     * @return true if the subclass needs to know it, false otherwise
     */
    protected abstract boolean needToKnowWhenLoadingIsFinished();

    /**
     * Sets the current progress of loading the page
     *
     * @param newProgress Integer value of new progress
     */
    protected abstract void setProgress(int newProgress);

    /**
     * Handles the UI flux when the loading page is empty
     *
     * @param url Url loaded by the Webview
     */
    protected abstract void toEmptyState(String url);

    /**
     * Handles the UI flux when the loading page it the first screen, not the one after loading
     */
    protected abstract void toLoadingState();

    /**
     * Handles the UI flux when the loading page it done
     */
    protected abstract void toNormalState();

    /**
     * Sets the title of the fragment's toolbar, if any
     *
     * @param newTitle  New title to be shown
     */
    protected void setToolbarTitle(final String newTitle) {}

    /**
     * The constructor finds the views, looks up the banner only when the subclass allows ads, and
     * calls setupUI, so the WebView is configured as soon as a BaseUI exists.
     */
    public class BaseUI extends BaseViewHolder {
        private ProgressBar mLoading;
        private final TextView mErrorLoadPage;
        private final View mContent;
        private WebView mWebView;
        private final UOLAds mAds;

        public BaseUI(@NonNull final View rootView) {
            super(rootView);
            mContent = rootView.findViewById(R.id.browser_fragment_content);
            mWebView = rootView.findViewById(R.id.browser_fragment_webview);
            mLoading = rootView.findViewById(R.id.browser_fragment_progress);
            mErrorLoadPage = rootView.findViewById(R.id.browser_fragment_error_load_page);
            if (isAdsEnabled()) {
                mAds = rootView.findViewById(R.id.browser_fragment_ads_banner);
                mAds.setVisibility(View.VISIBLE);
            } else {
                mAds = null;
            }
            initBaseUI(this, mContent);
            setupUI();
        }

        /**
         * The banner hides once the scroll reaches the hide offset minus the banner height. With a
         * 200px offset and a 50px banner, that happens at 150px.
         */
        private boolean hideBannerByScrollPosition() {
            final int topMask = getResources().getDimensionPixelSize(R.dimen.default_ads_banner_hide_scroll_offset) - getResources().getDimensionPixelSize(R.dimen.default_ads_banner_height);
            return getContentScroll() >= topMask;
        }

        /**
         * The new margin is the current margin minus deltaY, kept between 0 and the banner height,
         * or 0 when no ads show. For example, with a 100px banner, margin 5 and deltaY -8, the
         * target is 13, which passes both thresholds, so it animates open to 100. A dragged
         * gesture never snaps.
         */
        private void onContentOverScroll(final int deltaY, final boolean dragged) {
            final int bannerHeight = getResources().getDimensionPixelSize(R.dimen.default_ads_banner_height);
            int maxMargin = shouldDisplayAds() ? bannerHeight : 0;
            final int currentMargin = getWebViewTopMargin();
            int targetMargin = Math.max(Math.min(currentMargin - deltaY, maxMargin), 0);
            boolean shouldAnimate = false;
            if (!dragged && deltaY < 0 && currentMargin >= 0
                    && targetMargin / (float) bannerHeight >= WEB_VIEW_TOP_MARGIN_EXPANSION_PERCENTAGE
                    && Math.abs(deltaY / (float) bannerHeight) >= DELTA_Y_EXPANSION_PERCENTAGE) {
                // expands the margin to the whole banner height
                shouldAnimate = true;
                targetMargin = bannerHeight;
            }
            setWebViewTopMargin(targetMargin, shouldAnimate);
        }

        private void onContentScroll() {
            updateAdsVisibility();
        }

        /**
         * With no valid activity this returns. Otherwise the banner is hidden when ads are off or
         * the content has scrolled past the threshold, and shown otherwise.
         */
        private void updateAdsVisibility() {
            if (!isActivityValid()) {
                return;
            }

            if (shouldDisplayAds()) {
                if (mContent != null) {
                    if (hideBannerByScrollPosition()) {
                        changeAdsVisibility(View.GONE);
                    } else {
                        changeAdsVisibility(View.VISIBLE);
                    }
                }
            } else {
                changeAdsVisibility(View.GONE);
            }
        }

        /**
         * Only a UOLWebView in an AbsoluteLayout is resized. The height runs from the WebView's
         * top on screen to the bottom of the display, plus one banner height when ads show. For
         * example, a 1920px display, a top at 300 and a 150px banner give 1770.
         */
        private void updateWebViewHeight() {
            if (!(mWebView instanceof UOLWebView)) {
                return;
            }

            final ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            if (!(params instanceof AbsoluteLayout.LayoutParams)) {
                return;
            }

            final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) params;
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int[] location = new int[2];
            mWebView.getLocationOnScreen(location);
            int height = metrics.heightPixels - location[1];
            if (shouldDisplayAds()) {
                height += getResources().getDimensionPixelSize(R.dimen.default_ads_banner_height);
            }
            layoutParams.height = height;
            mWebView.setLayoutParams(layoutParams);
        }

        /**
         * Ignored entirely while ads can't be shown or the app is in the background, so a GONE
         * request is dropped then as well. The change is posted to run on the banner's UI queue.
         */
        void changeAdsVisibility(final int visibility) {
            if (shouldDisplayAds() && !UOLApplication.getInstance().isAppInBackground()) {
                mAds.post(new Runnable() {
                    @Override
                    public void run() {
                        mAds.setVisibility(visibility);
                    }
                });
            }
        }

        /**
         * Loads a blank page to stop the current content and clears the reference. getWebView
         * returns null afterwards.
         */
        void cleanWebView() {
            if (mWebView != null) {
                mWebView.loadUrl(BLANK_PAGE_URL);
                mWebView = null;
            }
        }

        /**
         * Returns the current vertical position scroll of the content
         *
         * @return vertical scroll position of the content on the top edge
         */
        protected int getContentScroll() {
            return getWebViewScrollY();
        }

        @Override
        public ProgressBar getLoading() {
            return mLoading;
        }

        public WebView getWebView() {
            return mWebView;
        }

        /**
         * Returns the vertical position scroll of the WebView's content (Y axis)
         *
         * @return vertical scroll position of the Webview on the top edge
         */
        protected int getWebViewScrollY() {
            // Negative values from overscroll are reported as 0.
            final int scrollY = mWebView.getScrollY();
            return scrollY < 0 ? 0 : scrollY;
        }

        /**
         * Returns the vertical position of the WebView's margin (Y axis)
         *
         * @return vertical position of the Webview's margin on the top
         */
        protected int getWebViewTopMargin() {
            // The top margin is the y coordinate of the AbsoluteLayout params. Any other layout
            // reports 0.
            final ViewGroup.LayoutParams utilParams = mWebView.getLayoutParams();
            if (utilParams instanceof AbsoluteLayout.LayoutParams) {
                return ((AbsoluteLayout.LayoutParams) utilParams).y;
            }
            return 0;
        }

        public void setLoading(ProgressBar loading) {
            mLoading = loading;
        }

        /**
         * Sets the view in the error state
         */
        void setUiToErrorLoadState() {
            // Hides the loading indicator and the banner, then passes the error text and the
            // loading/WebView pair to UtilsView.updateVisibility.
            hideLoading();
            changeAdsVisibility(View.GONE);
            UtilsView.updateVisibility(new View[]{mErrorLoadPage}, null, new View[]{mLoading, mWebView});
        }

        /**
         * Sets the vertical position of the WebView's margin (Y axis)
         *
         * @param margin   the value, in pixels, that sets the vertical margin to the WebView
         * @param animated if true, the value of margin will be set animated
         */
        protected void setWebViewTopMargin(final int margin, boolean animated) {
            // Only AbsoluteLayout params are adjusted. Any other layout is left as it is.
            final ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
            if (!(layoutParams instanceof AbsoluteLayout.LayoutParams)) {
                return;
            }

            final AbsoluteLayout.LayoutParams utilParams = (AbsoluteLayout.LayoutParams) layoutParams;
            if (animated) {
                // Animates y from its current value to the target over
                // SET_MARGIN_ANIMATION_DURATION with deceleration. Each frame writes into the same
                // params object and applies it again.
                final ValueAnimator animator = ValueAnimator.ofInt(utilParams.y, margin);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(SET_MARGIN_ANIMATION_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        utilParams.y = (Integer) animation.getAnimatedValue();
                        mWebView.setLayoutParams(utilParams);
                    }
                });
                animator.start();
            } else {
                utilParams.y = margin;
                mWebView.setLayoutParams(utilParams);
            }
        }

        /**
         * Performs all UI setup tasks
         */
        @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
        public void setupUI() {
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            // Scroll, touch and link callbacks come only from a UOLWebView. A plain WebView gets
            // no listener.
            if (mWebView instanceof UOLWebView) {
                ((UOLWebView) mWebView).setListener(new UOLWebViewScrollListener());
            }
            final WebSettings webSettings = mWebView.getSettings();
            // JavaScript must be on for the readyState probe and for the app-info injection done
            // through evaluateJavascript.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            mWebView.setWebChromeClient(new ChromeClient());
            mWebView.setWebViewClient(new CustomWebViewClient());
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mWebView.setDownloadListener(new WebViewDownload());
            // Third-party cookies are allowed only when the config flag is set and the device is
            // on Lollipop or later.
            if (getWebviewConfig() != null
                    && getWebviewConfig().isForceAllowAllCookiesEnabled()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            }
            setTryAgainButtonClickListener(new TryAgainClickListener());
            final BrowserBean bean = getBrowserBean();
            // The bean's ads tag, if not blank, replaces the banner's tag before setAds registers
            // the banner.
            if (isAdsEnabled() && mAds != null && bean != null) {
                if (StringUtils.isNotBlank(bean.getAdsTag())) {
                    mAds.updateAdsTag(bean.getAdsTag());
                }
                setAds(mAds);
            }
        }

        /**
         * Sets the margin of the WebView on the top edge
         *
         * @param keepAdsSpace true to keep empty space on top of the WebView equivalent
         *                     to ads' height, false to keep the current margin
         */
        void updateWebViewTopMargin(boolean keepAdsSpace) {
            // Without ads the margin becomes 0. With keepAdsSpace it becomes one banner height,
            // and otherwise the current margin is applied again unchanged.
            setWebViewTopMargin(shouldDisplayAds() ? (keepAdsSpace ? getResources().getDimensionPixelSize(R.dimen.default_ads_banner_height) : getWebViewTopMargin()) : 0, false);
        }
    }

    /**
     * Opens the system downloads screen and logs an error if no activity handles it.
     */
    private class ActionClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            try {
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            } catch (ActivityNotFoundException ex) {
                Log.e(LOG_TAG, "Falha ao abrir a tela de downloads", ex);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        /**
         * A non-blank page title goes to the toolbar and fills a blank title on the configured
         * track. A blank title shows the loading text instead.
         */
        private void setTitle(final String newTitle) {
            if (!isActivityValid()) {
                return;
            }

            if (StringUtils.isNotBlank(newTitle)) {
                setToolbarTitle(newTitle);
                if (getBrowserBean() != null) {
                    final MetricsSendTrackBaseBean track = configureMetricsTrack(getBrowserBean());
                    if (track != null && track instanceof BrowserBaseMetricsTrack && StringUtils.isBlank(track.getTitle())) {
                        ((BrowserBaseMetricsTrack) track).setTitle(newTitle);
                    }
                    updateShareData();
                }
            } else {
                setToolbarTitle(getString(R.string.external_browser_toolbar_title_loading));
            }
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            // Progress is stored before the error check, so the timeout check sees the latest
            // value even after a failure.
            mCurrentProgress = newProgress;
            // After an error, progress changes no UI state, title or readiness probe.
            if (mErrorOccurred) {
                super.onProgressChanged(view, newProgress);
                return;
            }
            // At 100 the load error flag clears, the normal state is shown and handlePageFinished
            // runs. Lower values keep the loading state and pass the progress on.
            if (newProgress == PAGE_COMPLETED) {
                mPageLoadingError = false;
                toNormalState();
                handlePageFinished();
            } else {
                toLoadingState();
                setProgress(newProgress);
            }
            onPageLoadingProgressChanged(newProgress);
            if (!mPageLoadingError) {
                setTitle(StringEscapeUtils.unescapeJava(view.getTitle()));
            }
            // The probe runs again on each progress callback until it returns interactive or
            // complete. Only then are app info and the loading-time event sent, once per load.
            if (!mHasAlreadyBeenLoaded && needToKnowWhenLoadingIsFinished()) {
                if (mUI != null && mUI.mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mUI.mWebView.evaluateJavascript(DOCUMENT_READY_JAVASCRIPT_FUNCTION, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String value) {
                            // Answers arrive asynchronously and several probes may be pending, so
                            // the once-only flag and the view are checked again here.
                            if (!mHasAlreadyBeenLoaded && mUI != null && mUI.mWebView != null) {
                                if (DOCUMENT_READY_COMPLETE.equals(value) || DOCUMENT_READY_INTERACTIVE.equals(value)) {
                                    sendAppInfoToWebview();
                                    mHasAlreadyBeenLoaded = true;
                                    sendLoadingTotalTimeEvent();
                                }
                            }
                        }
                    });
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * URLs that pass the validity check go to the subclass with the click flag. Anything else
         * is offered to an app that handles ACTION_VIEW, or a toast appears if no app does. The
         * click status is cleared either way.
         */
        private void handleUrlLoading(final String url, final WebView view) {
            if (UtilsString.isUrlValid(url)) {
                mHasAlreadyBeenLoaded = false;
                handleUrlOpening(view, url, mClickedOnLink);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                final PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.toast_app_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            resetWebViewClickStatus();
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
            // The WebView loads a local file resource only when a page fails, so that prefix marks
            // a load error here.
            if (StringUtils.startsWith(url, URL_ERROR_PREFIX)) {
                setErrorOccurred(true);
                toEmptyState(url);
                logLoadingError("URL inválida", url);
                stopWebViewTimeoutTask();
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            BrowserBaseFragment.this.onPageFinished();
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            mPageLoadingError = true;
            setErrorOccurred(true);
            toEmptyState(failingUrl);
            logLoadingError("Erro " + errorCode + " /  " + description, failingUrl);
            stopWebViewTimeoutTask();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            final Map<String, Object> attributes = new HashMap<>();
            final Map<String, String> trackAttributes = new HashMap<>();
            // The timer is stopped for any SSL error. The two branches log under different event
            // names, and the default WebViewClient handling cancels the load.
            stopWebViewTimeoutTask();
            // An SSL error on the page's own URL cancels its load and switches the UI to the error
            // layout. An error on any other resource is passed to the default WebViewClient
            // handling.
            if (view != null && error.getUrl().equals(view.getUrl())) {
                handler.cancel();
                setErrorOccurred(true);
                mUI.setUiToErrorLoadState();
                attributes.put(SSL_ERROR_PARAMETER, error.toString());
                attributes.put(SSL_ERROR_URL_PARAMETER, view.getUrl());
                UOLLog.customEvent(SSL_ERROR_EVENT, attributes);
                trackAttributes.put(SSL_ERROR_PARAMETER, error.toString());
                trackAttributes.put(SSL_ERROR_URL_PARAMETER, view.getUrl());
                MinerManager.send(SSL_ERROR_EVENT, trackAttributes);
            } else {
                super.onReceivedSslError(view, handler, error);
                attributes.put(SSL_ERROR_PARAMETER, error.toString());
                attributes.put(SSL_ERROR_URL_PARAMETER, error.getUrl());
                UOLLog.customEvent(SSL_INTERNAL_ERROR_EVENT, attributes);
                trackAttributes.put(SSL_ERROR_PARAMETER, error.toString());
                trackAttributes.put(SSL_ERROR_URL_PARAMETER, view.getUrl());
                MinerManager.send(SSL_INTERNAL_ERROR_EVENT, trackAttributes);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true means the WebView never navigates by itself. handleUrlLoading decides
            // where every URL goes.
            handleUrlLoading(url, view);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // The WebResourceRequest overload used from Android N follows the same path.
            handleUrlLoading(request.getUrl().toString(), view);
            return true;
        }
    }

    /**
     * Sets RESULT_OK with the filename only for downloads that are not from an external site. The
     * activity finishes in both cases.
     */
    private class DownloadMonitor implements ContentDownloader.DownloadListener {
        @Override
        public void onCompletedDownload(final String filename, final boolean isExternalWebSite) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_FILENAME, filename);
            if (!isExternalWebSite) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            finishActivityOnDownloadCompleted();
        }
    }

    public class TryAgainClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Nothing happens until remote config is ready. After that the page is blanked and the
            // flags are cleared so that reloadWebView's loadData passes its guard.
            if (!UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                return;
            }
            mUI.getWebView().loadUrl(BLANK_PAGE_URL);
            setLoadingState(AbstractUOLFragment.LoadingState.LOADING);
            setPageLoaded(false);
            setErrorOccurred(false);
            reloadWebView();
        }
    }

    public class UOLWebViewScrollListener implements UOLWebViewListener {
        protected UOLWebViewScrollListener() {
        }

        /**
         * Returns 0 without ads or overscroll. Upward, the limit is the remaining margin: with a
         * 100px banner, margin 0, scroll 0 and -30, the result is -30. At scroll 20, -10 gives 0
         * and -50 gives -30. Downward needs an open margin, and then 70 gives min(70, 100) = 70.
         */
        @Override
        public int calculateYOverScroll(final int yOverScrollAmount) {
            if (!isActivityValid() || yOverScrollAmount == 0 || !shouldDisplayAds()) {
                return 0;
            }
            final int margin = mUI.getWebViewTopMargin();
            final int bannerHeight = getResources().getDimensionPixelSize(R.dimen.default_ads_banner_height);
            final int startingY = mUI.getWebViewScrollY();
            int limit = 0;
            if (yOverScrollAmount < 0) {
                if (startingY == 0) {
                    limit = Math.max(yOverScrollAmount, margin - bannerHeight);
                } else {
                    int newY = startingY + yOverScrollAmount;
                    if (newY < 0) {
                        limit = Math.max(newY, margin - bannerHeight);
                    }
                }
            } else {
                if (margin <= 0) {
                    return 0;
                }
                limit = Math.min(yOverScrollAmount, bannerHeight);
            }
            return limit;
        }

        @Override
        public void onLayoutParamsChanged(ViewGroup.LayoutParams layoutParams) {
            // A layout change can move the content, so the banner visibility is checked again.
            mUI.updateAdsVisibility();
        }

        @Override
        public void onLinkClicked(final String url) {
            mClickedOnLink = true;
        }

        @Override
        public void onOverScroll(final int deltaY, final boolean dragged) {
            mUI.onContentOverScroll(deltaY, dragged);
        }

        @Override
        public void onScrollChanged(final int currentY) {
            mUI.onContentScroll();
        }

        @Override
        public void onWebViewLocationSet() {
            mUI.updateWebViewHeight();
        }

        @Override
        public void onWebViewTouch() {
            mUnknownClickHappened = true;
        }
    }

    /**
     * The tick interval equals the total time and onTick is empty, so only onFinish matters.
     */
    private class WebViewCountDownTimer extends CountDownTimer {

        WebViewCountDownTimer(final long millisInFuture) {
            super(millisInFuture, millisInFuture);
        }

        @Override
        public void onFinish() {
            // Below KitKat the readiness check can't run, so the document is treated as ready and
            // only the progress threshold decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mUI.mWebView.evaluateJavascript(DOCUMENT_READY_JAVASCRIPT_FUNCTION, new WebViewReady());
            } else {
                checkToShowEmptyWebView(true);
            }
        }

        @Override
        public void onTick(final long millisUntilFinished) {}
    }

    /**
     * First tries to open the URL in another app that can view that MIME type and finishes if one
     * starts. If none can, it asks for storage permission and downloads the file.
     */
    private class WebViewDownload implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            try {
                startActivity(intent);
                finishActivityOnDownloadCompleted();
            } catch (ActivityNotFoundException ex) {
                mPermissionControl.verifyPermission(BrowserBaseFragment.this, new StorageCallback(url));
            }
        }
    }

    /**
     * Unlike the ChromeClient probe, this check also treats the blank answer as ready.
     */
    private class WebViewReady implements ValueCallback<String> {
        @Override
        public void onReceiveValue(final String value) {
            final boolean documentIsReady = DOCUMENT_READY_COMPLETE.equals(value) || DOCUMENT_READY_INTERACTIVE.equals(value) || DOCUMENT_READY_BLANK.equals(value);
            checkToShowEmptyWebView(documentIsReady);
        }
    }

    /**
     * Holds the URL until permission is decided. A denial shows a toast and finishes. A grant
     * starts the download, which DownloadMonitor completes later.
     */
    private class StorageCallback implements PermissionControl.PermissionCallback {
        private final String mUrl;

        StorageCallback(final String url) {
            mUrl = url;
        }

        @Override
        public void onPermissionDenied() {
            Toast.makeText(getContext(), R.string.external_storage_permission_toast_error, Toast.LENGTH_SHORT).show();
            finishActivityOnDownloadCompleted();
        }

        @Override
        public void onPermissionGranted() {
            mContentDownloader.downloadFile(mUrl);
        }
    }
}
