/*
 * Starts the scoreboard screen with the match and a browser bean in its intent, and lets that
 * screen read the match back. The extra key is private, so getBean is the only way to read it.
 */
package br.com.obnelia.placaruol.controller.scoreboard;

import android.content.Intent;

import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.view.scoreboard.ScoreboardActivity;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

/**
 * Opens the scoreboard of a match; its web pages share the match's page.
 */
public final class ScoreboardOpenHelper {

    private static final String EXTRA_MATCH = "br.com.obnelia.placaruol.EXTRA_MATCH";

    private ScoreboardOpenHelper() {
    }

    public static void openScoreboard(final AbstractUOLActivity activity, final MatchViewBean match) {
        final BrowserBean pages = new BrowserBean();
        pages.setShareUrl(match.getShareUrl());
        // The share title is the left team and the right team joined by " × ".
        pages.setShareTitle(match.getLeftTeam() + " × " + match.getRightTeam());
        activity.startActivity(UtilsActivity.createIntent(activity, ScoreboardActivity.class, null)
                .putExtra(EXTRA_MATCH, match)
                .putExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN, pages));
    }

    public static MatchViewBean getBean(final Intent intent) {
        // Returns null when the intent carries no match.
        return (MatchViewBean) intent.getSerializableExtra(EXTRA_MATCH);
    }
}
