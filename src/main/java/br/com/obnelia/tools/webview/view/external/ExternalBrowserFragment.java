/*
 * Runs the external browser with its own URL history and offers back, forward and copy-link
 * through a popup opened from the toolbar menu. URLs opened with newHistory go through
 * addUrlToHistory into mHistoryStack, and mHistoryIndex marks the entry shown. Index -1 means the
 * base class URL. The back key, download completion and the popup listener move the index, reload
 * via getCurrentUrl and refresh the popup. History survives saved instance state but is cleared
 * when the screen returns from background.
 */
package br.com.obnelia.tools.webview.view.external;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.BackKeyPressListener;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.controller.BrowserMenuActionsListener;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.BrowserBackMetricsTrack;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.BrowserCopyLinkMetricsTrack;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.BrowserForwardMetricsTrack;
import br.com.obnelia.tools.webview.model.business.metrics.tracks.ExternalBrowserMetricsTrack;
import br.com.obnelia.tools.webview.view.BrowserBaseFragment;

import java.io.Serializable;
import java.util.Collection;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class ExternalBrowserFragment extends BrowserBaseFragment implements BackKeyPressListener {

    /**
     * Index meaning no entry of this fragment's history is selected: getCurrentUrl then falls back
     * to the base class and canGoBack is false.
     */
    private static final int DEFAULT_HISTORY_INDEX = -1;
    private static final String HISTORY_INDEX_STATE_KEY = "HISTORY_INDEX";
    private static final String HISTORY_STACK_STATE_KEY = "HISTORY_STACK";
    private static final String LOG_TAG = ExternalBrowserFragment.class.getSimpleName();
    /**
     * URLs visited here, oldest first. Entries above mHistoryIndex are forward history that the
     * next new URL discards.
     */
    private final Stack<String> mHistoryStack = new Stack<>();
    private int mHistoryIndex;
    private ExternalBrowserPopupWindow mPopupWindow;

    private class UI extends BrowserBaseFragment.BaseUI {

        UI(final View rootView) {
            super(rootView);
            // Binds the base views to the inflated root and the WebView, then wires the try-again
            // button.
            initBaseUI(rootView, getWebView());
            setTryAgainButtonClickListener(new TryAgainClickListener());
        }
    }

    /**
     * Feeds the popup: it reads canGoBack and canGoForward to enable the arrows and forwards
     * clicks to this fragment's navigation methods.
     */
    private class WebViewNavigationMenuListener implements BrowserMenuActionsListener {

        @Override
        public boolean canGoBack() {
            // Going back from index 0 is allowed and lands on -1, which reloads the base class
            // URL, so the test is against -1 and not 0.
            return mHistoryIndex > DEFAULT_HISTORY_INDEX;
        }

        @Override
        public boolean canGoForward() {
            // Example: with 3 entries at index 1, 1 < 2 allows forward, while at index 2 it does
            // not. With an empty stack at -1 the test is -1 < -1, which is false.
            return mHistoryIndex < mHistoryStack.size() - 1;
        }

        @Override
        public void onBackButtonPressed() {
            goBack();
        }

        @Override
        public void onCopyButtonPressed() {
            copyLinkToClipboard();
        }

        @Override
        public void onForwardButtonPressed() {
            goForward();
        }
    }

    /**
     * Pops every entry past the current index before pushing, which drops forward history.
     * Example: [a, b, c] at index 0 pops c and b, then pushes d, giving [a, d] at index 1. From
     * index -1 the whole stack is emptied and the new URL sits at index 0.
     */
    private void addUrlToHistory(final String url) {
        while (mHistoryIndex < mHistoryStack.size() - 1) {
            mHistoryStack.pop();
        }

        mHistoryStack.push(url);
        mHistoryIndex++;
    }

    /**
     * Copies the URL the WebView currently reports, not the history entry, under the label
     * browserUrl, then confirms with a toast. The metrics track is sent first.
     */
    private void copyLinkToClipboard() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new BrowserCopyLinkMetricsTrack());

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("browserUrl", mUI.getWebView().getUrl()));

        CustomToast.show(getContext(), R.string.external_browser_popup_copy_message, Toast.LENGTH_SHORT,
                FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
    }

    private void goBack() {
        if (isErrorOccurred()) {
            mUI.getWebView().loadUrl(BLANK_PAGE_URL);
        }

        resetWebViewClickStatus();
        // Decrementing before getCurrentUrl is what selects the previous entry, and at index 0 it
        // reaches -1 and the base URL reloads. There is no bound check here: callers in this file
        // test the index first or rely on the popup disabling the button.
        mHistoryIndex--;
        toLoadingState();
        loadWebView(getCurrentUrl());
        UOLMetricsTrackerManager.getInstance().sendTrack(new BrowserBackMetricsTrack());
        mPopupWindow.notifyBrowserHistoryChanged();
    }

    private void goForward() {
        resetWebViewClickStatus();
        toLoadingState();
        // The index is raised before getCurrentUrl so the next stored entry loads. The popup
        // enables this only while canGoForward holds.
        mHistoryIndex++;
        toLoadingState();
        loadWebView(getCurrentUrl());
        UOLMetricsTrackerManager.getInstance().sendTrack(new BrowserForwardMetricsTrack());
        mPopupWindow.notifyBrowserHistoryChanged();
    }

    @Override
    protected MetricsSendTrackBaseBean configureMetricsTrack(final BrowserBean browserBean) {
        return new ExternalBrowserMetricsTrack();
    }

    @Override
    protected void finishActivityOnDownloadCompleted() {
        // A completed download steps back one entry when there is one; otherwise there is nothing
        // left to show, so the activity is closed.
        if (mHistoryIndex > DEFAULT_HISTORY_INDEX) {
            goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected String getCurrentUrl() {
        // At -1 no entry of this fragment's history is shown, so the base class decides the URL.
        return mHistoryIndex > DEFAULT_HISTORY_INDEX ? mHistoryStack.get(mHistoryIndex) : super.getCurrentUrl();
    }

    @Override
    protected void handleUrlOpening(final WebView view, final String url, final boolean newHistory) {
        toLoadingState();
        loadWebView(url);

        // Only calls with newHistory set change the stack and index. Other calls just load the URL
        // and start the timeout task.
        if (newHistory) {
            addUrlToHistory(url);
            mPopupWindow.notifyBrowserHistoryChanged();
        }

        startWebViewTimeoutTask();
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    public boolean needToKnowWhenLoadingIsFinished() {
        return false;
    }

    @Override
    public boolean onBackKeyPressed() {
        // True consumes the key only when there is an entry to go back to. At -1 it returns false,
        // leaving the key to the host.
        final boolean result = mHistoryIndex > DEFAULT_HISTORY_INDEX;

        if (result) {
            goBack();
        }

        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // History is reset first, so a saved bundle, when present, fully defines it; without one
        // the fragment starts at -1.
        mHistoryStack.clear();
        mHistoryIndex = DEFAULT_HISTORY_INDEX;

        if (savedInstanceState != null && savedInstanceState.containsKey(HISTORY_STACK_STATE_KEY)) {
            final Serializable history = savedInstanceState.getSerializable(HISTORY_STACK_STATE_KEY);
            // The stack was stored as a Serializable, so only a Collection read back is copied in.
            if (history instanceof Collection) {
                mHistoryStack.addAll((Collection<? extends String>) history);
            }
            mHistoryIndex = savedInstanceState.getInt(HISTORY_INDEX_STATE_KEY, DEFAULT_HISTORY_INDEX);
        }

        setTimeoutEnabled(false);
        // Without this the framework would not call onCreateOptionsMenu, and the popup would never
        // be built.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.external_browser_menu, menu);

        // A fresh popup and listener are made each time the menu is created. Several callbacks
        // check mPopupWindow for null because it exists only after this runs.
        mPopupWindow = new ExternalBrowserPopupWindow(getContext());
        mPopupWindow.setBrowserNavigationListener(new WebViewNavigationMenuListener());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.external_browser_fragment, container, false);
        mUI = new UI(rootView);
        setEmptyLabelText(getString(R.string.external_browser_error_page_load));
        return rootView;
    }

    @Override
    public void onDestroyOptionsMenu() {
        if (mPopupWindow != null) {
            // With the listener detached, the popup's clicks only dismiss it and its refreshes do
            // nothing once the menu is gone.
            mPopupWindow.setBrowserNavigationListener(null);
        }
        super.onDestroyOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handles only the external browser action, and only once the popup exists. Any other item
        // returns false so other handlers can process it.
        final boolean result = item.getItemId() == R.id.external_browser_menu_action && mPopupWindow != null;

        if (result) {
            // Refreshed just before showing so the arrows match the current history, then anchored
            // to the menu item's view.
            mPopupWindow.notifyBrowserHistoryChanged();
            mPopupWindow.show(getActivity().findViewById(R.id.external_browser_menu_action));
        }

        return result;
    }

    @Override
    protected void onPageLoadingProgressChanged(final int progress) {
        // The progress value is ignored; each tick just re-syncs the popup buttons.
        if (mPopupWindow != null) {
            mPopupWindow.notifyBrowserHistoryChanged();
        }
    }

    @Override
    public void onPause() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResumeUOL(final boolean comesFromBackground) {
        // A return from background drops all history, so navigation restarts from the base class
        // URL at index -1, and the popup is refreshed to match before super runs.
        if (comesFromBackground) {
            mHistoryStack.clear();
            mHistoryIndex = DEFAULT_HISTORY_INDEX;
        }

        if (mPopupWindow != null) {
            mPopupWindow.notifyBrowserHistoryChanged();
        }

        super.onResumeUOL(comesFromBackground);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stack extends Vector, which is Serializable, so it goes into the bundle as it is;
        // onCreate reads both keys back.
        outState.putSerializable(HISTORY_STACK_STATE_KEY, mHistoryStack);
        outState.putInt(HISTORY_INDEX_STATE_KEY, mHistoryIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setProgress(final int percentage) {
        mUI.getLoading().setProgress(percentage);
    }

    @Override
    protected void setToolbarTitle(final String title) {
        try {
            // A null or blank title falls back to the loading text, and toLoadingState passes null
            // to get it. Any failure is only logged, so a title update cannot break page handling.
            if (title != null && !StringUtils.isBlank(title)) {
                UtilsToolbar.setTitle(getUOLActivity(), title);
            } else {
                UtilsToolbar.setTitle(getUOLActivity(), getString(R.string.external_browser_toolbar_title_loading));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao setar o titulo!", e);
        }
    }

    @Override
    protected void toEmptyState(final String title) {
        // Shows the error state with the given title, hides the loading view and stops the timeout
        // task started in handleUrlOpening.
        setToolbarTitle(title);
        setUiToEmptyState();
        UtilsView.updateVisibility(null, null, new View[]{mUI.getLoading()});
        stopWebViewTimeoutTask();
    }

    @Override
    protected void toLoadingState() {
        setLoadingState(AbstractUOLFragment.LoadingState.LOADING);

        // forço ficar bonitinho enquanto o loading aparece
        setToolbarTitle(null);
        setUiToNormalState();

        // In updateVisibility the first array is made visible and the third hidden, as the other
        // state methods here show.
        UtilsView.updateVisibility(new View[]{mUI.getLoading()}, null, null);
    }

    @Override
    protected void toNormalState() {
        setUiToNormalState();
        UtilsView.updateVisibility(null, null, new View[]{mUI.getLoading()});
    }
}
