/*
 * Supplies the in-app browser's page behaviour to BrowserBaseFragment. It inflates the page layout
 * into a BaseUI and takes the metrics track straight from the bean. It maps the base class's
 * loading, normal and empty state callbacks onto the UI's loading bar and its normal or empty
 * views. Tapped links go to BrowserManager's external browser along with the hosting activity and
 * its class, while navigation not flagged as on purpose stays in this page. The ads flag comes
 * from the activity's intent, and the floating listener is picked up from the context when the
 * fragment attaches.
 */
package br.com.obnelia.tools.webview.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.views.floatablelayout.FloatableListener;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * The in-app browser's page: the bean's page with the bean's track, the ads banner when the opener
 * asked for it, and links tapped on it opened in the external browser.
 */
public class BrowserFragment extends BrowserBaseFragment {

    /**
     * The screen's floating view, which follows the page's scroll; null when the screen has none.
     */
    protected FloatableListener mFloatableListener;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof FloatableListener) {
            // Set only when the host activity implements FloatableListener; otherwise it stays
            // null, so every use must check it first.
            mFloatableListener = (FloatableListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu below is not called and the share data would not be
        // refreshed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.external_browser_fragment, container, false);
        // mUI backs setProgress and the to*State methods, so it must exist before any of them run.
        mUI = new BaseUI(rootView);
        return rootView;
    }

    /**
     * The share action exists from here on; it shows only for a shown page with share data.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateShareData();
    }

    @Override
    protected MetricsSendTrackBaseBean configureMetricsTrack(@NonNull final BrowserBean bean) {
        // Uses the bean's own track unchanged rather than building one here.
        return bean.getTrack();
    }

    /**
     * A tapped link opens in the external browser over this page; any other navigation loads here.
     */
    @Override
    protected void handleUrlOpening(@NonNull final WebView view, @NonNull final String url, final boolean onPurpose) {
        if (onPurpose) {
            // A new bean holding only the tapped URL; no track or other data from the current page
            // is carried over.
            final BrowserBean bean = new BrowserBean();
            bean.setMobileUrl(url);
            BrowserManager.getInstance().openExternalBrowser(bean, getUOLActivity(), getUOLActivity().getClass());
        } else {
            // Navigation not flagged onPurpose loads in this same page.
            loadWebView(url);
        }
    }

    @Override
    protected boolean isAdsEnabled() {
        // Read from the hosting activity's intent on each call; an absent extra means no ads.
        return getActivity().getIntent().getBooleanExtra(BrowserManager.EXTRA_ADS_ENABLED, false);
    }

    @Override
    protected boolean needToKnowWhenLoadingIsFinished() {
        return true;
    }

    @Override
    protected void setProgress(final int newProgress) {
        mUI.getLoading().setProgress(newProgress);
    }

    @Override
    protected void setToolbarTitle(final String newTitle) {
        // A null, empty or whitespace-only title, for example " ", shows the loading string
        // instead.
        UtilsToolbar.setTitle(getActivity(), StringUtils.isBlank(newTitle) ? getString(R.string.external_browser_toolbar_title_loading) : newTitle);
    }

    @Override
    protected void toEmptyState(final String url) {
        // The url is not used here; the empty view replaces the page and the loading bar is
        // hidden.
        setUiToEmptyState();
        mUI.hideLoading();
    }

    @Override
    protected void toLoadingState() {
        setUiToNormalState();
        // Shows the page and the progress bar together; setProgress then moves this same bar.
        mUI.getLoading().setVisibility(View.VISIBLE);
    }

    @Override
    protected void toNormalState() {
        setUiToNormalState();
        mUI.hideLoading();
    }
}
