/*
 * Drives the launch flow of the activity it wraps. start opens home at once, or launches the
 * tutorial for a result. In that case the activity must forward onActivityResult here for the flow
 * to go on. openHome starts the team choice or my team, then starts on top of it the screen a push
 * names. Then it finishes the launching activity.
 */
package br.com.obnelia.placaruol.controller.bootstrap;

import android.app.Activity;
import android.content.Intent;

import br.com.obnelia.placaruol.controller.push.PlacarPushData;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.tutorial.TutorialBO;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.tutorial.TutorialActivity;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.nfvb.controller.OpenHelper;

/**
 * The app's start: the tutorial until it is completed, then the choice of the heart team while
 * there is none, else my team, on the tab the start names ({@link #EXTRA_TEAM_TAB}); then what a
 * tapped push names ({@link #EXTRA_PUSH_DATA}): its news item or its match's scoreboard.
 */
public class InitializationController {

    public static final String EXTRA_TEAM_TAB = "br.com.obnelia.placaruol.INITIALIZATION_TEAM_TAB";
    public static final String EXTRA_PUSH_DATA = "br.com.obnelia.placaruol.EXTRA_PUSH_DATA";

    /**
     * Request code matched in onActivityResult.
     */
    private static final int TUTORIAL_REQUEST = 1;

    /**
     * The tab my team opens on.
     */
    public enum InitializationFlow {
        OPEN_MY_TEAM, OPEN_MY_TEAM_MATCHES, OPEN_MY_TEAM_NEWS
    }

    private final AbstractUOLActivity mActivity;

    public InitializationController(final AbstractUOLActivity activity) {
        mActivity = activity;
    }

    public void start() {
        if (TutorialBO.isTutorialCompleted()) {
            openHome();
        } else {
            mActivity.startActivityForResult(new Intent(mActivity, TutorialActivity.class), TUTORIAL_REQUEST);
        }
    }

    /**
     * Goes on once the tutorial ends completed; leaving it otherwise leaves the app.
     */
    public void onActivityResult(final int requestCode, final int resultCode) {
        // A cancelled tutorial or any other request code finishes the activity, so the app closes
        // rather than reaching home without the tutorial.
        if (requestCode == TUTORIAL_REQUEST && resultCode == Activity.RESULT_OK) {
            openHome();
        } else {
            mActivity.finish();
        }
    }

    private void openHome() {
        final Intent intent;
        if (FavoriteManager.getInstance().getHeartTeam() == null) {
            intent = new Intent(mActivity, ChooseMyTeamActivity.class);
        } else {
            // The tab extra is copied from the launching intent unchanged; it is null when the
            // start names no tab.
            intent = new Intent(mActivity, MyTeamActivity.class).putExtra(EXTRA_TEAM_TAB, mActivity.getIntent().getStringExtra(EXTRA_TEAM_TAB));
        }
        mActivity.startActivity(intent);
        // Started after home, so the push's screen lands above home.
        final PlacarPushData push = (PlacarPushData) mActivity.getIntent().getSerializableExtra(EXTRA_PUSH_DATA);
        // News wins when a push carries both a news item and a match.
        if (push != null && push.getNews() != null) {
            OpenHelper.openItemFromPush(push.getNews(), null, mActivity, MyTeamActivity.class);
        } else if (push != null && push.getMatch() != null) {
            ScoreboardOpenHelper.openScoreboard(mActivity, push.getMatch());
        }
        mActivity.finish();
    }
}
