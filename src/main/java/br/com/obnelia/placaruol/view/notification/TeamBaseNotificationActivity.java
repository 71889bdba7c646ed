/*
 * Shared base of a team's notification screen. loadTeam takes the TeamBean from EXTRA_TEAM_BEAN
 * and uses the followed copy when FavoriteManager has one. A subclass creates BaseUI after setting
 * its layout and before updateUI runs, because the switch getters and setNotificationItemsEnabled
 * read the holders it makes. updateUI runs on every resume and fills the rows through
 * updateSwitch, and flips come back through switchChanged. A subclass that calls
 * setHasToSendPushSelection gets the push selection sent once in onPause.
 */
package br.com.obnelia.placaruol.view.notification;

import android.os.Bundle;

import androidx.annotation.ColorInt;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.controller.notification.NotificationController;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.header.HeaderViewHolder;

/**
 * A team's notification settings: the team of the intent, its game and news switch rows, and
 * the push tags registered when the screen is left after a change.
 */
public abstract class TeamBaseNotificationActivity extends AppBaseActivity {

    /**
     * Key under which NotificationsActivity and TeamBaseActivity pass the TeamBean to these
     * screens.
     */
    public static final String EXTRA_TEAM_BEAN = "br.com.obnelia.placaruol.EXTRA_TEAM_BEAN";

    private FavoriteTeamBean mFavoriteTeam;
    /**
     * Cleared after one send in onPause, so each batch of changes is sent only once.
     */
    private boolean mHasToSendPushSelection;
    private EnablePushItemViewHolder mGamesSwitch;
    private EnablePushItemViewHolder mNewsSwitch;
    /**
     * One bean per row, reused by every updateSwitch call; their ids are the rows' view ids, and
     * BaseUI reads its values from them.
     */
    private final EnablePushBean mGamesBean = new EnablePushBean(R.id.team_notifications_activity_games_switch);
    private final EnablePushBean mNewsBean = new EnablePushBean(R.id.team_notifications_activity_news_switch);

    @Override
    protected void onResumeUOL(final boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHasToSendPushSelection) {
            mHasToSendPushSelection = false;
            NotificationController.sendPushSelection();
        }
    }

    /**
     * Takes the team of the intent, as followed (with its pushes) or not.
     */
    protected void loadTeam() {
        // The extra must be present, since a missing team fails at getTeamId on the next line.
        final TeamBean team = (TeamBean) getIntent().getSerializableExtra(EXTRA_TEAM_BEAN);
        final FavoriteTeamBean followed = FavoriteManager.getInstance().getFavoriteTeam(team.getTeamId());
        // A followed team keeps its saved push flags; a new bean stands for a team that is not
        // followed.
        mFavoriteTeam = followed != null ? followed : new FavoriteTeamBean(team);
    }

    protected FavoriteTeamBean getFavoriteTeam() {
        return mFavoriteTeam;
    }

    protected void setFavoriteTeam(final FavoriteTeamBean favoriteTeam) {
        mFavoriteTeam = favoriteTeam;
    }

    protected void setHasToSendPushSelection(final boolean hasToSendPushSelection) {
        mHasToSendPushSelection = hasToSendPushSelection;
    }

    @ColorInt
    protected int getTintColor() {
        return AppSingleton.getInstance().getCustomColor();
    }

    protected EnablePushItemViewHolder getGamesNotificationSwitchGroup() {
        return mGamesSwitch;
    }

    protected EnablePushItemViewHolder getNewsNotificationSwitchGroup() {
        return mNewsSwitch;
    }

    protected void updateHeader(final HeaderViewHolder header, final String text) {
        header.setText(text);
    }

    protected void updateSwitch(final EnablePushItemViewHolder switchGroup, final boolean checked, final String text, final NotificationType type) {
        // Any type other than GAME uses the news bean.
        final EnablePushBean bean = type == NotificationType.GAME ? mGamesBean : mNewsBean;
        bean.setValue(checked);
        bean.setText(text);
        bean.setTintColor(getTintColor());
        switchGroup.bindData(bean);
        // Each bind replaces the row's listener, which hands the shared bean and its type to the
        // subclass.
        switchGroup.setListener(position -> switchChanged(bean, type));
    }

    protected void setNotificationItemsEnabled(final boolean enabled) {
        // Both holders must already exist through BaseUI; disabled rows are also dimmed to half
        // alpha so the state can be seen.
        for (final EnablePushItemViewHolder switchGroup : new EnablePushItemViewHolder[]{mGamesSwitch, mNewsSwitch}) {
            switchGroup.itemView.setEnabled(enabled);
            switchGroup.itemView.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    protected abstract void switchChanged(EnablePushBean enablePushBean, NotificationType notificationType);

    protected abstract void updateUI();

    /**
     * The switch rows of the screen's layout.
     */
    public class BaseUI {

        /**
         * Finds the rows by the same ids the beans carry and sets the outer holder fields, so it
         * must run after the layout is set.
         */
        public BaseUI() {
            mGamesSwitch = new EnablePushItemViewHolder(findViewById(R.id.team_notifications_activity_games_switch));
            mNewsSwitch = new EnablePushItemViewHolder(findViewById(R.id.team_notifications_activity_news_switch));
        }

        /**
         * Reads the shared bean rather than the switch view.
         */
        public boolean isGamesPushEnabled() {
            return mGamesBean.getValue();
        }

        public boolean isNewsPushEnabled() {
            return mNewsBean.getValue();
        }
    }
}
