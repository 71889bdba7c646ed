/*
 * Screen for changing followed teams. Its layout holds a favorite-teams list that the hosted
 * fragment fills through onFavoriteTeamsListChanged. The drawer stays locked unless the screen was
 * opened from the menu.
 */
package br.com.obnelia.placaruol.view.changeteam;

import android.os.Bundle;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.teams.FavoriteTeamsListView;
import br.com.obnelia.tools.base.util.UtilsToolbar;

import java.util.List;

public class ChangeFollowingTeamsActivity extends AppBaseActivity implements ChangeFollowingTeamsFragment.FavoriteTeamsListener {

    private FavoriteTeamsListView mFavoriteTeamsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_following_teams_activity);

        // Looked up once; the callback below skips updates while this is null.
        mFavoriteTeamsListView = findViewById(R.id.change_following_teams_fragment_favorites_list);

    }

    @Override
    public void onFavoriteTeamsListChanged(final List<TeamViewBean> teams) {
        if (mFavoriteTeamsListView != null) {
            mFavoriteTeamsListView.populateFavoriteTeamsList(teams);
        }
    }

    @Override
    protected void onResumeUOL(boolean fromBackground) {
        // The title is set again on every resume, including returns from background.
        super.onResumeUOL(fromBackground);
        // Toolbar title
        UtilsToolbar.setTitle(this, getString(R.string.menu_item_following_teams));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Defaults to false, so any launch without the extra gets a locked drawer.
        boolean isFromMenu = getIntent().getBooleanExtra(EXTRA_OPEN_FROM_MENU, false);
        if (!isFromMenu) {
            lockDrawerLayout();
        }
    }
}
