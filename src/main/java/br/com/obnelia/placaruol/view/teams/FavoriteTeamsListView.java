/*
 * Each call rebuilds the children from the given teams, one square flag per team at the configured
 * size.
 */
package br.com.obnelia.placaruol.view.teams;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;

/**
 * A strip of the flags of the teams chosen.
 */
public class FavoriteTeamsListView extends LinearLayout {

    public FavoriteTeamsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateFavoriteTeamsList(final List<TeamViewBean> teams) {
        // Clearing first makes each call replace the strip instead of appending to it.
        removeAllViews();
        final int size = getResources().getDimensionPixelSize(R.dimen.favorite_teams_list_view_flag_size);
        for (final TeamViewBean team : teams) {
            final TeamFlagView flag = new TeamFlagView(getContext(), null);
            flag.setContentDescription(team.getTeam().getName());
            addView(flag, new LayoutParams(size, size));
            // The image loads after the flag is added; the team name set above lets accessibility
            // services read the flag.
            flag.loadImage(team.getTeam().getTeamId(), team.getTeam().getThumb());
        }
    }
}
