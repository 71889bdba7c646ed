/*
 * An Android activity where the user turns game and news push notifications on or off for one
 * team, and follows or unfollows that team. onCreate loads the team, picks a metrics track and
 * builds the UI holder. Switch toggles and follow clicks change the shared favorite team bean,
 * save it through FavoriteTeamsHandler and flag that the push selection must be sent. updateUI
 * reloads that bean from FavoriteManager before redrawing. While any notification is on but system
 * notifications are off, a single tagged dialog offers to open app settings, and resuming
 * dismisses it once notifications are enabled.
 */
package br.com.obnelia.placaruol.view.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.AppSingleton;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.model.business.metrics.tracks.FavoriteTeamNotificationMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.MyTeamNotificationMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationBaseMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationDialogMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationFollowMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationGameMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationMetricsTrack;
import br.com.obnelia.placaruol.model.business.metrics.tracks.TeamNotificationNewsMetricsTrack;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.header.HeaderViewHolder;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.exception.BusinessException;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;

public class TeamNotificationActivity extends TeamBaseNotificationActivity {

    /**
     * The tag lets the dialog be found again after the fragment manager restores it, so a second
     * copy is never shown and its listener can be reattached.
     */
    private static final String DIALOG_TAG = "NOTIFICATION_DIALOG";
    private static final String LOG_TAG = TeamNotificationActivity.class.getSimpleName();

    /**
     * Chosen once in onCreate and sent again on every resume.
     */
    private TeamNotificationBaseMetricsTrack mMetricsTrack;
    /**
     * Set only when this instance creates the dialog. A dialog restored by the fragment manager is
     * found by tag instead, so this field can be null while a dialog is showing.
     */
    private NotificationDialog mNotificationDialog;
    private UI mUI;

    private void followFavoriteTeam() {
        FavoriteTeamsHandler.saveSingleTeam(getFavoriteTeam(), new FavoritesChangeListener());
    }

    /**
     * Following is allowed only below the configured maximum. With a maximum of 10 and 10 teams
     * followed, 10 < 10 is false, so a limit dialog tinted with the team color is shown and
     * nothing is saved.
     */
    private void followTeamIfNotInLimit() {
        final boolean isTeamsNumberInLimit = FavoriteManager.getInstance().getFollowingTeamsNumber() < AppSingleton.getInstance()
                .getAppConfigBean()
                .getFavorites().getMaxFavorites();
        if (isTeamsNumberInLimit) {
            followFavoriteTeam();
        } else {
            final TeamNotificationLimitDialog dialog = TeamNotificationLimitDialog.createDialog(getFavoriteTeam().getTeam().getTintColor());
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    private boolean isFavoriteTeam() {
        return FavoriteManager.getInstance().isFavoriteTeam(getFavoriteTeam().getTeam().getTeamId());
    }

    private boolean isSystemNotificationEnabled() {
        return NotificationManagerCompat.from(UOLSingleton.getInstance().getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Records the refusal, closes the dialog if it is showing, then leaves the screen by going
     * back.
     */
    private void onNegativeButtonClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new TeamNotificationDialogMetricsTrack(false, getFavoriteTeam().getTeam().getName()), this);
        if (mNotificationDialog != null && mNotificationDialog.isVisible()) {
            mNotificationDialog.dismiss();
        }
        onBackPressed();
    }

    /**
     * The dialog stays open here. onResumeUOL closes it when the user comes back from settings
     * with notifications enabled.
     */
    private void onPositiveButtonClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new TeamNotificationDialogMetricsTrack(true, getFavoriteTeam().getTeam().getName()), this);
        UtilIntent.openAppSettings(this);
    }

    private void sendFollowMetricsTrack() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new TeamNotificationFollowMetricsTrack(isFavoriteTeam(),
                getFavoriteTeam().getTeam().getName()), this);
    }

    private void sendGameNotificationMetricsTrack(boolean turnedOn) {
        UOLMetricsTrackerManager.getInstance().sendTrack(new TeamNotificationGameMetricsTrack(turnedOn,
                getFavoriteTeam().getTeam().getName()), this);
    }

    private void sendNewsNotificationMetricsTrack(boolean turnedOn) {
        UOLMetricsTrackerManager.getInstance().sendTrack(new TeamNotificationNewsMetricsTrack(turnedOn,
                getFavoriteTeam().getTeam().getName()), this);
    }

    /**
     * Changes only the in-memory bean. Saving is left to the caller: updateTeam in switchChanged,
     * or the follow and unfollow calls.
     */
    private void setReceiveGameNotifications(final boolean mustReceive) {
        getFavoriteTeam().setReceiveGameNotifications(mustReceive);
        sendGameNotificationMetricsTrack(mustReceive);
    }

    private void setReceiveNewsNotifications(final boolean mustReceive) {
        getFavoriteTeam().setReceiveNewsNotifications(mustReceive);
        sendNewsNotificationMetricsTrack(mustReceive);
    }

    /**
     * If a dialog with the tag already exists, it only gets a listener when it lacks one.
     * Otherwise a new dialog is shown first and its listener is set afterwards.
     */
    private void showNotificationsDialog() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (fragment instanceof NotificationDialog) {
            NotificationDialog dialog = (NotificationDialog) fragment;
            if (!dialog.constainsListener()) {
                dialog.setListener(new DialogClickListener());
            }
        } else {
            mNotificationDialog = new NotificationDialog();
            mNotificationDialog.show(getSupportFragmentManager(), DIALOG_TAG);
            mNotificationDialog.setListener(new DialogClickListener());
        }
    }

    private void unfollowFavoriteTeam() {
        FavoriteTeamsHandler.removeSingleTeam(getFavoriteTeam(), new FavoritesChangeListener());
    }

    /**
     * Runs before the follow state changes, so isFavoriteTeam still gives the old state. Following
     * a team keeps each flag as the UI reports it. Unfollowing turns both off, because the second
     * operand is false.
     */
    private void updateSwitchOnFollowChange() {
        setReceiveGameNotifications(mUI.isGamesPushEnabled() && !isFavoriteTeam());
        setReceiveNewsNotifications(mUI.isNewsPushEnabled() && !isFavoriteTeam());
    }

    /**
     * A failed update is not reported, and the bean keeps its in-memory change.
     */
    private void updateTeam() {
        try {
            FavoriteTeamsHandler.updateFavorite(getFavoriteTeam());
        } catch (BusinessException e) {
            // Update failures are ignored
        }
    }

    @Override
    protected int getTintColor() {
        // A tint of 0 means the team has no color of its own, so the app's custom color is used
        // instead.
        int tintColor = getFavoriteTeam().getTeam().getTintColor();
        if (tintColor == 0) {
            tintColor = AppSingleton.getInstance().getCustomColor();
        }
        return tintColor;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_notifications_activity);
        UtilsToolbar.setNavigationIcon(this, null);

        // Must run before any getFavoriteTeam call below, since all of them read the bean it
        // loads.
        loadTeam();

        // The heart team is checked first, so a heart team that is also followed gets the my-team
        // track.
        if (getFavoriteTeam().isHeartTeam()) {
            mMetricsTrack = new MyTeamNotificationMetricsTrack(getFavoriteTeam().getTeam().getName());
        } else if (FavoriteManager.getInstance().isFavoriteTeam(getFavoriteTeam().getTeam().getTeamId())) {
            mMetricsTrack = new FavoriteTeamNotificationMetricsTrack(getFavoriteTeam().getTeam().getName());
        } else {
            mMetricsTrack = new TeamNotificationMetricsTrack(getFavoriteTeam().getTeam().getName());
        }

        addScreenToFlow(mMetricsTrack.getScreenName());
        // Built last because the UI constructor reads the favorite team to set up the follow
        // button.
        mUI = new UI();
    }

    @Override
    protected void onResumeUOL(final boolean fromBackground) {
        super.onResumeUOL(fromBackground);
        UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack, this);
        // The dialog is only closed once system notifications are on. Otherwise it stays up after
        // returning from settings.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (fragment instanceof NotificationDialog) {
            final NotificationDialog dialog = (NotificationDialog) fragment;
            if (isSystemNotificationEnabled()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void switchChanged(final EnablePushBean enablePushBean, final NotificationType notificationType) {
        // The stored value is flipped first, and the new value is copied to the bean for the
        // matching type. For example, a games value of false becomes true, and the bean is then
        // set to receive game notifications. Any other type only flips the push bean.
        enablePushBean.setValue(!enablePushBean.getValue());
        switch (notificationType) {
            case GAME:
                setReceiveGameNotifications(enablePushBean.getValue());
                break;
            case NEWS:
                setReceiveNewsNotifications(enablePushBean.getValue());
                break;
            default:
                break;
        }
        // Saves the bean and flags the selection to be sent before checking system notifications.
        // The choice is therefore kept even if the dialog then appears.
        updateTeam();
        setHasToSendPushSelection(true);
        if (!isSystemNotificationEnabled()) {
            showNotificationsDialog();
        }
    }

    @Override
    protected void updateUI() {
        // FavoriteManager's copy is preferred. When it returns null, for example for a team that
        // is not followed, the team is loaded again through loadTeam.
        FavoriteTeamBean updatedBean = FavoriteManager.getInstance().getFavoriteTeam(getFavoriteTeam().getTeam().getTeamId());
        if (updatedBean != null) {
            setFavoriteTeam(updatedBean);
        } else {
            loadTeam();
        }
        mUI.updateUI();
    }

    private class DialogClickListener implements NotificationDialog.NotificationDialogClickListener {
        @Override
        public void onNegativeClick() {
            onNegativeButtonClicked();
        }

        @Override
        public void onPositiveClick() {
            onPositiveButtonClicked();
        }
    }

    /**
     * After a save or remove finishes, the screen is redrawn and the follow metric is sent. The
     * success flag is not checked, so the metric reports whatever isFavoriteTeam returns at that
     * point.
     */
    private class FavoritesChangeListener implements FavoriteTeamsHandler.FavoriteTeamsDataListener {

        @Override
        public void onFinish(final boolean success) {
            mUI.updateUI();
            sendFollowMetricsTrack();
        }
    }

    private class FollowClickListener extends SingleClickListener {

        @Override
        public void onSingleClick(View v) {
            // The selection is flagged and the switch flags are adjusted before the follow state
            // changes, because updateSwitchOnFollowChange depends on the old state.
            setHasToSendPushSelection(true);
            updateSwitchOnFollowChange();
            if (isFavoriteTeam()) {
                unfollowFavoriteTeam();
            } else {
                followTeamIfNotInLimit();
            }
        }
    }

    /**
     * Holds the follow button and the two section headers. Setup happens once in the constructor,
     * and updateUI redraws from the current bean.
     */
    class UI extends BaseUI {

        private final Button mFollowButton;
        private final HeaderViewHolder mGamesNotificationHeader;
        private final HeaderViewHolder mNewsHeader;

        UI() {
            mFollowButton = findViewById(R.id.team_notifications_activity_follow_button);
            mGamesNotificationHeader = new HeaderViewHolder(findViewById(R.id.team_notifications_activity_games_header));
            mNewsHeader = new HeaderViewHolder(findViewById(R.id.team_notifications_activity_news_header));

            setupUI();
        }

        /**
         * A null flag counts as off, so only an explicit true for games or news returns true.
         */
        private boolean hasNotificationActivated() {
            final Boolean gamesNotificationActivated = getFavoriteTeam().getReceiveGameNotifications();
            final Boolean newsNotificationActivated = getFavoriteTeam().getReceiveNewsNotifications();
            if (Boolean.TRUE.equals(gamesNotificationActivated)) {
                return true;
            } else if (Boolean.TRUE.equals(newsNotificationActivated)) {
                return true;
            }
            return false;
        }

        private void setupFollowButton() {
            // The heart team cannot be unfollowed from here, so it gets no button and no click
            // listener.
            if (getFavoriteTeam().isHeartTeam()) {
                mFollowButton.setVisibility(View.GONE);
            } else {
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowButton.setOnClickListener(new FollowClickListener());
            }
        }

        private void setupUI() {
            setupFollowButton();
        }

        private void updateFollowButton() {
            final int primaryColor = getTintColor();
            // A followed team shows an unfollow label on a fixed background with tinted text. A
            // team that is not followed shows the reverse: a tinted background with a fixed text
            // color.
            if (isFavoriteTeam()) {
                updateFollowButtonDetails(getResources().getColor(R.color.team_notifications_activity_follow_button_unfollow_background),
                        primaryColor, getString(R.string.team_notifications_activity_follow_button_unfollow));
            } else {
                updateFollowButtonDetails(primaryColor,
                        getResources().getColor(R.color.team_notifications_activity_follow_button_follow_textColor),
                        getString(R.string.team_notifications_activity_follow_button_follow));
            }
        }

        private void updateFollowButtonDetails(final @ColorInt int backgroundColor, final @ColorInt int textColor, final String text) {
            mFollowButton.setBackgroundColor(backgroundColor);
            mFollowButton.setTextColor(textColor);
            mFollowButton.setText(text);
        }

        void updateUI() {
            if (getFavoriteTeam() != null) {
                // The notification switches are enabled only while the team is followed.
                setNotificationItemsEnabled(isFavoriteTeam());
                updateFollowButton();


                updateHeader(mGamesNotificationHeader, getString(R.string.team_notifications_activity_matches_header));
                updateHeader(mNewsHeader, getString(R.string.team_notifications_activity_news_header));

                // A null flag is drawn as off, which matches how hasNotificationActivated treats
                // null.
                updateSwitch(getGamesNotificationSwitchGroup(), getFavoriteTeam().getReceiveGameNotifications() != null && getFavoriteTeam()
                        .getReceiveGameNotifications(), getString(R.string.team_notifications_activity_games_enable_push_item),
                        NotificationType.GAME);
                updateSwitch(getNewsNotificationSwitchGroup(), getFavoriteTeam().getReceiveNewsNotifications() != null && getFavoriteTeam()
                        .getReceiveNewsNotifications(), getString(R.string.team_notifications_activity_news_enable_push_item),
                        NotificationType.NEWS);

                // This check runs on every redraw. The lookup by tag in showNotificationsDialog
                // keeps repeated redraws from stacking up dialogs.
                if (hasNotificationActivated()) {
                    if (!isSystemNotificationEnabled()) {
                        showNotificationsDialog();
                    }
                }
            }
        }
    }
}
