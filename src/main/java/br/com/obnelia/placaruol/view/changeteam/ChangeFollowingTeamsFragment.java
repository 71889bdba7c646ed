/*
 * Lets the user pick followed teams from a selectable team list and save them from an options menu
 * action. Every selection change, and each resume, sends the current selection to a host
 * implementing FavoriteTeamsListener. Saving goes through FavoriteTeamsHandler, whose callback
 * sends a push selection on success, may open a root screen, finishes the activity and broadcasts
 * a refresh intent. Team data arrives as TeamsManagerMessage events on the Otto bus and is passed
 * to proccessData.
 */
package br.com.obnelia.placaruol.view.changeteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.notification.NotificationController;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.model.business.metrics.tracks.ChangeFollowingTeamsMetricsTrack;
import br.com.obnelia.placaruol.model.business.team.TeamsManagerMessage;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.teams.TeamsBaseFragment;
import br.com.obnelia.placaruol.view.teams.TeamsListView;

import com.squareup.otto.Subscribe;

import java.util.List;

public class ChangeFollowingTeamsFragment extends TeamsBaseFragment {

    private static final String LOG_TAG = ChangeFollowingTeamsFragment.class.getSimpleName();

    private UI mUI;

    private FavoriteTeamsListener mFavoriteTeamsListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is optional; a context that does not implement the interface leaves the
        // listener null, and selection changes from the list then go unreported.
        if (context instanceof FavoriteTeamsListener) {
            mFavoriteTeamsListener = (FavoriteTeamsListener) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.change_following_teams_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.change_following_teams_fragment, container, false);
        // Ui
        mUI = new UI(view);
        // The UI wrapper is registered with the base fragment, and the team list is later read
        // through mUI.
        setUI(mUI);
        // Screen name
        mMetricsTrack = new ChangeFollowingTeamsMetricsTrack();
        setScreenName(mMetricsTrack.getScreenName());
        // Options menu
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDetach() {
        // Cleared before detaching so later list callbacks do not reach a host that is gone.
        mFavoriteTeamsListener = null;
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // change following action
        if (item.getItemId() == R.id.change_following_teams_action) {
            // update
            FavoriteTeamsHandler.saveFavorites(mUI.getTeamsListView().getSelectedTeams(), new FinishRequestFavoritesListener());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResumeUOL(boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        // Sends the selection again on each resume so the host's list matches the fragment after
        // returning to it.
        mFavoriteTeamsListener.onFavoriteTeamsListChanged(mUI.getTeamsListView().getSelectedTeams());
    }

    @Subscribe
    public void onTeamsManagerMessageReceived(TeamsManagerMessage message) {
        proccessData(message);
    }

    @Override
    protected void setupTeamListView(TeamsListView teamsListView) {
        teamsListView.setListener(new TeamSelectionListener());
        // Selectable items
        teamsListView.setItemsSelectable(true);
        // Hearth badge
        teamsListView.setShowFollowingBadge(true);
        // The heart badge is shown, but clicks on it and its selection are blocked.
        teamsListView.setShowHeartBadge(true);
        teamsListView.setBlockHeartClick(true);
        teamsListView.setBlockHeartSelection(true);
        // White items
        teamsListView.setUseTeamColor(false);
        // No highlight for teams
        teamsListView.setIsHighlightTeamEnabled(false);
        // User has a heart team
        teamsListView.setIndicateHeartTeam(FavoriteManager.getInstance().getHeartTeam() != null);
        // Show collapsing header
        teamsListView.setShowHeader(true);
    }

    /**
     * Interface para implementac√£o de um listener para o hearted team.
     */
    public interface FavoriteTeamsListener {
        void onFavoriteTeamsListChanged(final List<TeamViewBean> favorites);
    }

    /**
     * Classe de listener do retorno da mudanca de favoritos.
     */
    private class FinishRequestFavoritesListener implements FavoriteTeamsHandler.FavoriteTeamsDataListener {
        @Override
        public void onFinish(boolean result) {
            // Success and failure both go on to the navigation and broadcast below; failure is
            // only logged.
            if (result) {
                NotificationController.sendPushSelection();
            } else {
                Log.e(LOG_TAG, "Falha ao persistir os times favoritos.");
            }

            if (getActivity() != null) {
                // Only a launch flagged as coming from the menu opens a new root: the team chooser
                // when no heart team exists, otherwise the heart team screen.
                if (getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra(AppBaseActivity.EXTRA_OPEN_FROM_MENU, false)) {
                    if (FavoriteManager.getInstance().getHeartTeam() == null) {
                        UtilIntent.openRootActivity(getUOLActivity(), ChooseMyTeamActivity.class, null);
                    } else {
                        UtilIntent.openRootActivity(getUOLActivity(), MyTeamActivity.class, null);
                    }
                }

                // The activity finishes whether or not a new root was opened.
                getActivity().finish();
            }

            // Sent even when the fragment no longer has an activity.
            UtilIntent.sendBroadcast(new Intent("INTENT_REFRESH_FOLLOWED_TEAMS"));
        }
    }

    /**
     * Responsavel por tratar o evento de click no time.
     */
    private class TeamSelectionListener implements TeamsListView.TeamSelectionListener {

        @Override
        public void onTeamClicked(final TeamViewBean team, final int position) {
        }

        @Override
        public void onTeamSelectionChanged(final List<TeamViewBean> favorites) {
            if(mFavoriteTeamsListener != null) {
                mFavoriteTeamsListener.onFavoriteTeamsListChanged(favorites);
            }
        }
    }

    private class UI extends BaseUI {

        UI(View view) {
            super(view);
        }
    }
}
