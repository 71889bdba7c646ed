/*
 * Switches one web view between two config pages according to mState and reports each finished
 * load to a host activity that implements WebviewListener.
 */
package br.com.obnelia.placaruol.view.scoreboard;

import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;

/**
 * The match's minute-by-minute page: its moves, or its lineup once the moves button asks for it;
 * it tells the screen when a page has loaded.
 */
public class ScoreboardMinuteByMinuteWebviewFragment extends ScoreboardWebviewFragment {

    /**
     * Starts as LINEUP, so the first load shows the moves page.
     */
    private ScoreboardActivity.MovesButtonState mState = ScoreboardActivity.MovesButtonState.LINEUP;

    /**
     * The screen, told when the page is loaded.
     */
    public interface WebviewListener {
        void onPageCompleted();
    }

    @Override
    protected String getPageUrlTemplate() {
        return mState == ScoreboardActivity.MovesButtonState.MOVES ? AppServicesConfigBean.getMatchLineupUrl() : AppServicesConfigBean.getMatchMovesUrl();
    }

    @Override
    protected void handlePageFinished() {
        super.handlePageFinished();
        // Reports only when the parent marked the page loaded; a host without the interface is not
        // told.
        if (isPageLoaded() && getActivity() instanceof WebviewListener) {
            ((WebviewListener) getActivity()).onPageCompleted();
        }
    }

    public void setMinuteByMinuteScreenName(final String screenName) {
        setScreenName(screenName);
    }

    public boolean isPageCompleted() {
        return isPageLoaded();
    }

    /**
     * Shows the lineup when the button says MOVES was left, the moves otherwise.
     */
    public void onMovesButtonClicked(final ScoreboardActivity.MovesButtonState state) {
        mState = state;
        // Cleared first so that isPageCompleted reads false until the new page finishes.
        setPageLoaded(false);
        loadWebView(getCurrentUrl());
    }
}
