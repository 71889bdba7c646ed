/*
 * Builds each page address from the subclass's template and the match id in the activity's intent,
 * and lets the host pause and resume the web view along with the screen.
 */
package br.com.obnelia.placaruol.view.scoreboard;

import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.tools.webview.view.BrowserFragment;

/**
 * A web page of the scoreboard's match, paused while the screen is stopped.
 */
abstract class ScoreboardWebviewFragment extends BrowserFragment {

    /**
     * @return the config's address of the page, its ${match-id} filled
     */
    protected abstract String getPageUrlTemplate();

    @Override
    protected String getCurrentUrl() {
        // Every ${match-id} in the template is replaced; a template ending in /${match-id} with
        // match 7 ends in /7. It needs an attached activity whose intent carries the scoreboard
        // bean.
        return getPageUrlTemplate().replace("${match-id}", String.valueOf(ScoreboardOpenHelper.getBean(getActivity().getIntent()).getMatchId()));
    }

    /**
     * The page's address, so that the page loads once its view is made.
     */
    @Override
    protected String getContentUrl() {
        return getCurrentUrl();
    }

    public void notifyWebviewStart() {
        // Does nothing before the view is made or after it is gone.
        if (mUI != null && mUI.getWebView() != null) {
            mUI.getWebView().onResume();
        }
    }

    public void notifyWebviewStop() {
        if (mUI != null && mUI.getWebView() != null) {
            mUI.getWebView().onPause();
        }
    }
}
