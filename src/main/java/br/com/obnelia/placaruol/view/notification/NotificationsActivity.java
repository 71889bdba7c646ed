/*
 * Builds one settings list from the followed teams and the switch items that TeamsListView lays
 * out, then writes each switch's kept state into the adapter's EnablePushBean items. A flip goes
 * through switchChanged, which stores the choice (team flags, alert sound and vibration, or a
 * championship tag in PushManager) and may open NotificationDialog when system notifications are
 * off. mHasToSendPushSelection gathers push changes so onPause sends the selection once. A
 * broadcast and the return from a team's screen both rebuild the list through updateItems.
 */
package br.com.obnelia.placaruol.view.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.notification.NotificationController;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.bean.team.GroupTeamsBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.teams.TeamsListView;
import br.com.obnelia.tools.base.business.exception.BusinessException;
import br.com.obnelia.tools.base.util.UtilsActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.push.model.business.PushManager;
import br.com.obnelia.tools.push.model.business.notification.NotificationBO;

/**
 * The notifications of all my teams and championships at once, in a {@link TeamsListView}: my
 * heart team and the followed ones with their marks (a tap opens the team's notifications), the
 * switch of my teams' pushes, one switch per notifiable championship (its push tag) and the
 * alerts. Each switch shows its kept state; the push selection is sent when the screen is left
 * after a change, and the team rows follow the followed teams when they change.
 */
public class NotificationsActivity extends AppBaseActivity {

    private static final String DIALOG_TAG = "NOTIFICATION_DIALOG";
    private static final String LOG_TAG = NotificationsActivity.class.getSimpleName();

    private final NotificationBO mNotificationBO = new NotificationBO();
    /**
     * Rebuilds the whole list whenever the followed teams change elsewhere, with no row marked as
     * removed.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            updateItems(TeamsListView.NO_POSITION);
        }
    };
    private TeamsListView mTeamsListView;
    /**
     * Row of the team whose notification screen was opened from here, handed to updateItems on the
     * next resume and then reset.
     */
    private int mOpenedTeamPosition = TeamsListView.NO_POSITION;
    /**
     * Set only by switches that change pushes (my teams, championship tags) and cleared by onPause
     * after one send; the sound and vibration switches never set it.
     */
    private boolean mHasToSendPushSelection;

    /**
     * @return the push tag of the championship's pushes, named like the teams' ones
     */
    private static String championshipTag(final long championshipId) {
        // Built from the switch id, so a championship switch item's id must be the championship id
        // itself; id 42 gives "campeonato-42".
        return "campeonato-" + championshipId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        mTeamsListView = findViewById(R.id.notifications_activity_list);
        mTeamsListView.setShowHeartBadge(true);
        mTeamsListView.setIndicateHeartTeam(true);
        mTeamsListView.setListener(new TeamClickListener());
        mTeamsListView.setSwitchListener(this::switchChanged);
        // Registered here and unregistered in onDestroy, so the list also refreshes while this
        // screen sits stopped behind a team's screen.
        registerReceiver(mRefreshReceiver, new IntentFilter("INTENT_REFRESH_FOLLOWED_TEAMS"));
    }

    @Override
    protected void onResumeUOL(final boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        UtilsToolbar.setTitle(this, getString(R.string.menu_item_notifications));
        // Back from a team's screen, only its row goes if the team was unfollowed there.
        updateItems(mOpenedTeamPosition);
        // Reset so that a later resume, such as one from the background, passes no removed row.
        mOpenedTeamPosition = TeamsListView.NO_POSITION;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the send so that the next pause sends again only after a new change.
        if (mHasToSendPushSelection) {
            mHasToSendPushSelection = false;
            NotificationController.sendPushSelection();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Lays out my heart team first, then the followed ones, and the switches in their kept state.
     */
    private void updateItems(final int removedPosition) {
        // A heart team is inserted at index 0 and the others are appended, so followed teams A,
        // heart B and C give [A], then [B, A], then [B, A, C].
        final List<Serializable> teams = new ArrayList<>();
        for (final FavoriteTeamBean favorite : FavoriteManager.getInstance().getFavoriteTeams()) {
            teams.add(favorite.isHeartTeam() ? 0 : teams.size(), favorite);
        }
        // One group under the teams header; removedPosition is passed through as given,
        // NO_POSITION meaning a plain refresh.
        mTeamsListView.setNotificationItems(Collections.singletonList(new GroupTeamsBean(getString(R.string.notifications_activity_teams_header), teams)),
                removedPosition);
        // Must follow setNotificationItems, because it walks the items that call built. The
        // RecyclerView inside TeamsListView is found by its id, and its adapter is cast to
        // NFVBAdapter to reach them.
        final RecyclerView list = findViewById(R.id.teams_list_view_list);
        for (final AdapterItemBaseBean item : ((NFVBAdapter) list.getAdapter()).getItems()) {
            if (item instanceof EnablePushBean) {
                ((EnablePushBean) item).setValue(isEnabled(item.getId()));
            }
        }
    }

    private boolean isEnabled(final long switchId) {
        // The my-teams switch is on as soon as any followed team has a push on, and off when no
        // team has one or no team is followed.
        if (switchId == R.id.notification_my_teams) {
            for (final FavoriteTeamBean favorite : FavoriteManager.getInstance().getFavoriteTeams()) {
                if (favorite.hasNotifications()) {
                    return true;
                }
            }
            return false;
        } else if (switchId == R.id.notification_my_teams_sound) {
            // Sound and vibration are read from NotificationBO's stored alert settings.
            return mNotificationBO.isAlertSoundEnabled(this);
        } else if (switchId == R.id.notification_my_teams_vibrate) {
            return mNotificationBO.isAlertVibrationEnabled(this);
        }
        // Any other id is a championship: its switch is on only when PushManager is initialized
        // and subscribed to that championship's tag, so before initialization every championship
        // switch shows off.
        final PushManager push = PushManager.getInstance();
        return push.isInitialized() && push.getSubscribedTags().contains(championshipTag(switchId));
    }

    /**
     * Turns the game and news pushes of all my teams on or off, their tags with them.
     */
    private void setTeamsPushes(final boolean on) {
        // Sets both flags on every followed team, so turning the switch back on restores game and
        // news pushes alike.
        for (final FavoriteTeamBean favorite : FavoriteManager.getInstance().getFavoriteTeams()) {
            favorite.setReceiveGameNotifications(on);
            favorite.setReceiveNewsNotifications(on);
            try {
                // Each team is saved on its own; a failed save is logged and the loop goes on, so
                // the remaining teams are still saved.
                FavoriteTeamsHandler.updateFavorite(favorite);
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Falha ao gravar as notificações do time.", e);
            }
        }
        // Rebuilds the list so the switch values are read again from the saved flags.
        updateItems(TeamsListView.NO_POSITION);
    }

    /**
     * The switch's value is already the new one.
     */
    private void switchChanged(final EnablePushBean switchBean) {
        // The id picks the setting in the same order as isEnabled: my teams, sound, vibration,
        // then any other id as a championship.
        final long switchId = switchBean.getId();
        final boolean on = switchBean.getValue();
        final PushManager push = PushManager.getInstance();
        if (switchId == R.id.notification_my_teams) {
            setTeamsPushes(on);
            mHasToSendPushSelection = true;
        } else if (switchId == R.id.notification_my_teams_sound) {
            mNotificationBO.setAlertSoundEnabled(this, on);
        } else if (switchId == R.id.notification_my_teams_vibrate) {
            mNotificationBO.setAlertVibrationEnabled(this, on);
        } else if (push.isInitialized()) {
            final List<String> tags = Collections.singletonList(championshipTag(switchId));
            if (on) {
                push.addTagsForSubscription(this, tags);
            } else {
                push.removeTagsFromSubscription(this, tags);
            }
            mHasToSendPushSelection = true;
        }
        // Turning anything on while the app's notifications are off in the system asks the user to
        // open settings; the tag lookup keeps a second dialog from opening over one already shown,
        // for example after two quick flips.
        if (on && !NotificationManagerCompat.from(this).areNotificationsEnabled() && getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) == null) {
            final NotificationDialog dialog = new NotificationDialog();
            dialog.setListener(new DialogClickListener());
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    /**
     * Negative clicks need no action; positive opens the app's system settings through UtilIntent.
     */
    private class DialogClickListener implements NotificationDialog.NotificationDialogClickListener {
        @Override
        public void onNegativeClick() {
            // The dialog closes by itself.
        }

        @Override
        public void onPositiveClick() {
            UtilIntent.openAppSettings(NotificationsActivity.this);
        }
    }

    private class TeamClickListener implements TeamsListView.TeamSelectionListener {
        @Override
        public void onTeamClicked(final TeamViewBean viewBean, final int position) {
            // Remembered so that the resume after the team screen hands this row to updateItems.
            mOpenedTeamPosition = position;
            startActivity(UtilsActivity.createIntent(NotificationsActivity.this, TeamNotificationActivity.class, null)
                    .putExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN, viewBean.getTeam()));
        }

        @Override
        public void onTeamSelectionChanged(final List<TeamViewBean> selectedTeams) {
            // The teams are not selectable here.
        }
    }
}
