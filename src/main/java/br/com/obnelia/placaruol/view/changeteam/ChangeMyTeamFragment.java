package br.com.obnelia.placaruol.view.changeteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.notification.NotificationController;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.model.business.metrics.tracks.ChooseMyTeamMetricsTrack;
import br.com.obnelia.placaruol.model.business.team.TeamsManagerMessage;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.teams.TeamsBaseFragment;
import br.com.obnelia.placaruol.view.teams.TeamsListView;

/**
 * The choice of the heart team: a tap on a team asks to confirm it (in place of the current one,
 * which stays followed), then keeps it, sends the push selection and opens my team.
 */
public class ChangeMyTeamFragment extends TeamsBaseFragment {

    /**
     * The host names the screen for the metrics.
     */
    public interface MetricsTrackScreenNameInterface {
        String getScreenName();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.change_following_teams_fragment, container, false);
        mMetricsTrack = new ChooseMyTeamMetricsTrack(((MetricsTrackScreenNameInterface) getActivity()).getScreenName());
        setScreenName(mMetricsTrack.getScreenName());
        setUI(new BaseUI(view));
        return view;
    }

    @Subscribe
    public void onTeamsManagerMessageReceived(final TeamsManagerMessage message) {
        proccessData(message);
    }

    @Override
    protected void setupTeamListView(final TeamsListView teamsListView) {
        teamsListView.setShowHeader(true);
        teamsListView.setShowHeartBadge(true);
        teamsListView.setIndicateHeartTeam(FavoriteManager.getInstance().getHeartTeam() != null);
        teamsListView.setListener(new TeamsListView.TeamSelectionListener() {
            @Override
            public void onTeamClicked(final TeamViewBean team, final int position) {
                final TeamBean heart = FavoriteManager.getInstance().getHeartTeam();
                if (heart == null) {
                    ChangeMyTeamDialogFragment.show(ChangeMyTeamFragment.this, team.getTeam());
                } else if (heart.getTeamId() != team.getTeam().getTeamId()) {
                    ChangeMyTeamDialogFragment.show(ChangeMyTeamFragment.this, heart, team.getTeam());
                }
            }

            @Override
            public void onTeamSelectionChanged(final List<TeamViewBean> selectedTeams) {
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != ChangeMyTeamDialogFragment.REQUEST_CODE) {
            return;
        }
        final TeamBean heart = ChangeMyTeamDialogFragment.getExtra(data);
        final List<TeamViewBean> teams = new ArrayList<>();
        for (final FavoriteTeamBean favorite : FavoriteManager.getInstance().getFavoriteTeams()) {
            if (favorite.getTeam().getTeamId() != heart.getTeamId()) {
                teams.add(new TeamViewBean(favorite.getTeam()));
            }
        }
        final TeamViewBean heartView = new TeamViewBean(heart);
        heartView.setIsHeart(true);
        teams.add(heartView);
        FavoriteTeamsHandler.saveFavorites(teams, success -> {
            if (success) {
                NotificationController.sendPushSelection();
            }
            if (getUOLActivity() != null) {
                UtilIntent.openRootActivity(getUOLActivity(), MyTeamActivity.class, null);
            }
        });
    }
}
