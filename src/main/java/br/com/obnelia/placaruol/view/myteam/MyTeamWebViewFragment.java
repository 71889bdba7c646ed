/*
 * Shows the team's feed page in a web view inside a tab, with ads turned off. Link clicks reach
 * handleUrlOpening: a URL that matches none of the configured exclusion regexes and must open
 * outside is launched in a separate browser screen through BrowserManager, with an app query
 * parameter appended; all others load in place. The host activity is kept through a weak reference
 * set in onAttach, and browser screens are launched only when that host is a MyTeamActivity.
 */
package br.com.obnelia.placaruol.view.myteam;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.AppConfigurator;
import br.com.obnelia.placaruol.model.bean.config.AppPlacarBean;
import br.com.obnelia.placaruol.model.business.metrics.tracks.MyTeamWebViewMetricsTrack;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.view.BrowserBaseFragment;
import br.com.obnelia.tools.webview.view.BrowserFragment;
import br.com.obnelia.tools.webview.view.webview.UOLWebView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyTeamWebViewFragment extends BrowserFragment {
    /**
     * Stays null when the fragment is attached to any other context; browser launches are then
     * skipped.
     */
    private WeakReference<MyTeamActivity> mActivity;
    /**
     * Set by newInstance through setTeamName.
     */
    private String teamName;

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    public class UI extends BrowserBaseFragment.BaseUI {

        public UI(View container) {
            super(container);
        }

        @Override
        public void setupUI() {
            super.setupUI();
            UOLWebView webView = (UOLWebView)getWebView();
            webView.setListener(new WebViewOnScrollChangeCallback());
            initBaseUI(this, webView);
            loadWebView(getCurrentUrl());
        }

        private class WebViewOnScrollChangeCallback extends UOLWebViewScrollListener {
            @Override
            public void onScrollChanged(int yPos) {
                super.onScrollChanged(yPos);
                if (mFloatableListener != null) {
                    mFloatableListener.floating(yPos);
                }
            }
        }
    }

    /**
     * Returns true at the first regex that matches; String.matches requires the whole URL to
     * match, not just part of it.
     */
    private Boolean isUrlExcludedFromOpeningBrowser(String url) {
        List<String> urls;
        AppPlacarBean appPlacarBean = UOLConfigManager.getInstance().getBean(AppPlacarBean.class);

        urls = appPlacarBean.getFeedWebViewBean().getBrowserOpeningExcludedUrls();
        for (String urlRegex : urls) {
            if (url.matches(urlRegex)) {
                return true;
            }
        }

        return false;
    }

    public static MyTeamWebViewFragment newInstance(String teamName) {
        MyTeamWebViewFragment fragment = new MyTeamWebViewFragment();
        fragment.setTeamName(teamName);
        return fragment;
    }

    /**
     * Adds "&" when the URL already has a query and "?" otherwise. Example: "a?b=1" becomes
     * "a?b=1&uol_app=placaruol", and "a" becomes "a?uol_app=placaruol".
     */
    private String setParamUrl(String url) {
        String queryStringParam = "uol_app=placaruol";
        String separatorContentFeedWebViewUrl;

        if(url.contains("?")){
            separatorContentFeedWebViewUrl = "&";
        } else {
            separatorContentFeedWebViewUrl = "?";
        }

        return url.concat(separatorContentFeedWebViewUrl + queryStringParam);
    }

    @Override
    protected void handleUrlOpening(WebView webView, String url, boolean mustOpenWebView) {
        // Goes to a new browser screen only when the URL is not excluded and mustOpenWebView is
        // true; otherwise the URL loads in this web view.
        if (!isUrlExcludedFromOpeningBrowser(url) && mustOpenWebView) {
            BrowserBean browserBean = getBrowserBean();
            // The loaded URL carries the app parameter, while the share URL keeps the URL as
            // clicked.
            browserBean.setMobileUrl(setParamUrl(url));
            browserBean.setShareUrl(url);
            String sport = UOLApplication.getInstance().getResources().getString(R.string.screen_name_item_sport);
            browserBean.setShareTitle(sport);
            browserBean.setTitle(sport);
            browserBean.setAmp(true);
            browserBean.setMetricsTrack(new MyTeamWebViewMetricsTrack());
            // The launch is skipped if the activity was never set or has been collected.
            if(mActivity!=null && mActivity.get()!=null) {
                BrowserManager.getInstance().openBrowser(browserBean, mActivity.get(), mActivity.get().getParentActivityClass(), false, true);
            }
        } else {
            webView.loadUrl(url);
        }

        // Runs on both paths, after the click has been handled.
        super.resetWebViewClickStatus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyTeamActivity) {
            mActivity = new WeakReference<>((MyTeamActivity) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_team_webview_fragment, container, false);
        // mUI is the base-class field; loadData runs only after the UI exists.
        mUI = new UI(view);
        loadData();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        AbstractUOLActivity activity = getUOLActivity();



        // Tints menu items and toolbar icons white, the same as MyTeamActivity does.
        AppConfigurator appConfigurator = (AppConfigurator) getUOLActivity().getApplicationConfigurator();
        if (appConfigurator != null) {
            int white = UOLApplication.getInstance().getResources().getColor(br.com.obnelia.base.R.color.white);
            appConfigurator.updateOptionsMenu(menu, white);
            appConfigurator.configureToolbarIcons(activity, white);
        }
    }

    public void setTeamName(String teamName){
        this.teamName = teamName;
    }
}
