/*
 * setUI must be called once the view exists. It keeps the holder, prepares it, lets the subclass
 * set up the list, registers with TeamsManager and starts loading. The subclass's subscriber
 * passes each TeamsManagerMessage to proccessData, which moves the screen between the loading,
 * loaded and error states. Unregistration in onDestroyView pairs with the registration in setUI.
 */
package br.com.obnelia.placaruol.view.teams;

import android.view.View;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.business.team.TeamsManager;
import br.com.obnelia.placaruol.model.business.team.TeamsManagerMessage;
import br.com.obnelia.placaruol.view.changeteam.ChangeFollowingTeamsFragment;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * A screen of the teams list: it loads the list through {@link TeamsManager}, whose messages the
 * subclass hands to {@link #proccessData} from its own subscriber method, and shows it in its
 * {@link TeamsListView}, whose loaded selection it hands to a host that mirrors it.
 */
public abstract class TeamsBaseFragment extends AbstractUOLFragment {

    protected MetricsSendTrackBaseBean mMetricsTrack;
    private BaseUI mBaseUI;

    public void setUI(final BaseUI ui) {
        mBaseUI = ui;
        initBaseUI(ui, ui.getTeamsListView());
        setupTeamListView(ui.getTeamsListView());
        // Registering before loadData lets this fragment hear the messages the load produces.
        TeamsManager.getInstance().register(this);
        loadData();
    }

    @Override
    public void onDestroyView() {
        TeamsManager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        TeamsManager.getInstance().loadTeams();
    }

    @Override
    protected void sendMetricsOnResume() {
        UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack, getUOLActivity());
    }

    public void proccessData(final TeamsManagerMessage message) {
        // Any message type other than the two cases below counts as a failed load and shows the
        // empty state.
        switch (message.getMessageType()) {
            case LOADING_STARTED:
                setLoadingState(LoadingState.LOADING);
                mBaseUI.toLoadingState();
                break;
            case LOADING_FINISHED:
                mBaseUI.getTeamsListView().setItems(message.getGroups());
                // The host is told only after setItems, because getSelectedTeams reads the list
                // that was just loaded.
                if (getActivity() instanceof ChangeFollowingTeamsFragment.FavoriteTeamsListener) {
                    ((ChangeFollowingTeamsFragment.FavoriteTeamsListener) getActivity()).onFavoriteTeamsListChanged(mBaseUI.getTeamsListView().getSelectedTeams());
                }
                setLoadingState(LoadingState.SUCCESSFULLY_LOADED);
                setUiToNormalState();
                break;
            default:
                setLoadingState(LoadingState.ERROR_LOADED);
                setUiToEmptyState();
                break;
        }
    }

    protected abstract void setupTeamListView(TeamsListView teamsListView);

    public class BaseUI extends BaseViewHolder {

        private final TeamsListView mTeamsListView;

        public BaseUI(final View view) {
            super(view);
            // The list must be in the inflated view under this id, or getTeamsListView returns
            // null and setUI fails.
            mTeamsListView = view.findViewById(R.id.teams_base_fragment_list);
        }

        public TeamsListView getTeamsListView() {
            return mTeamsListView;
        }
    }
}
