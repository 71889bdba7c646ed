/*
 * Runs the team notification screen through four steps. It tries to follow a team beyond the
 * favorites limit. It toggles a followed team's game and news pushes. It turns a push off while
 * system notifications are disabled. It unfollows one team and then follows another. The config is
 * reloaded from the shipped config.json with max-favorites lowered to 1, and two favorites are
 * saved before any screen opens. Each step reads its result back from FavoriteManager, PushManager
 * or the server's received requests. Asynchronous outcomes are awaited with TestServer.waitFor.
 */
package br.com.obnelia.placaruol.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.push.model.business.PushManager;
import stubs.server.PushRegistry;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeamNotificationActivityTest {

    private static TeamBean team(final int id, final String name) {
        final TeamBean team = new TeamBean();
        team.setTeamId(id);
        team.setName(name);
        return team;
    }

    /**
     * Passes the TeamBean under EXTRA_TEAM_BEAN and returns the controller, so a caller can pause
     * the screen later.
     */
    private static ActivityController<TeamNotificationActivity> screen(final TeamBean team) {
        return Robolectric.buildActivity(TeamNotificationActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeamNotificationActivity.class)
                .putExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN, team)).setup();
    }

    private static Activity open(final TeamBean team) {
        return screen(team).get();
    }

    private static String button(final Activity screen) {
        return ((Button) screen.findViewById(R.id.team_notifications_activity_follow_button)).getText().toString();
    }

    /**
     * Dialogs appear asynchronously, so this polls until the latest one is showing and then casts
     * it to AlertDialog.
     */
    private static AlertDialog shownDialog() throws InterruptedException {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads team 3 again from FavoriteManager on every call, so the assertions see what the screen
     * stored and not the local object.
     */
    private static FavoriteTeamBean corinthians() {
        return FavoriteManager.getInstance().getFavoriteTeam(3);
    }

    @Test
    public void followsUnfollowsAndSwitchesTheTeamsPushes() throws Exception {
        final StandInServer server = TestServer.start();
        // The replace matches only the exact text "\"max-favorites\": 5". If config.json spells it
        // differently, the limit stays as shipped.
        UOLConfigManager.getInstance().updateConfig(new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), "UTF-8")
                .replace("\"max-favorites\": 5", "\"max-favorites\": 1"));
        final FavoriteTeamBean followed = new FavoriteTeamBean(team(3, "Corinthians"));
        followed.setReceiveGameNotifications(true);
        FavoriteManager.getInstance().saveFavoriteTeams(Arrays.asList(new FavoriteTeamBean(team(1, "Flamengo"), true), followed));

        final Activity palmeiras = open(team(2, "Palmeiras"));
        assertEquals("Seguir", button(palmeiras));
        // A team that is not followed gets its games switch disabled.
        assertFalse(palmeiras.findViewById(R.id.team_notifications_activity_games_switch).isEnabled());
        palmeiras.findViewById(R.id.team_notifications_activity_follow_button).performClick();
        final AlertDialog limit = shownDialog();
        // The message starts with the configured maximum, 1, and not with the 2 favorites actually
        // saved.
        assertTrue(((TextView) limit.findViewById(android.R.id.message)).getText().toString().startsWith("Você já segue 1 times"));
        limit.dismiss();
        // Dismissing the limit dialog must leave team 2 out of the favorites.
        assertFalse(FavoriteManager.getInstance().isFavoriteTeam(2));

        final ActivityController<TeamNotificationActivity> controller = screen(team(3, "Corinthians"));
        final Activity screen = controller.get();
        assertEquals("Deixar de seguir", button(screen));
        final SwitchCompat games = screen.findViewById(R.id.team_notifications_activity_games_switch).findViewById(R.id.enable_push_item_switch);
        assertTrue(games.isChecked());
        // Team 3 already had game pushes, so tapping news leaves both flags on and subscribes both
        // the time-3-jogos and time-3-noticias tags.
        screen.findViewById(R.id.team_notifications_activity_news_switch).performClick();
        assertTrue(corinthians().getReceiveNewsNotifications() && corinthians().getReceiveGameNotifications());
        assertTrue(PushManager.getInstance().getSubscribedTags().containsAll(Arrays.asList("time-3-jogos", "time-3-noticias")));

        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With system notifications disabled, the click below still turns game pushes off and
        // drops their tag, and then it shows a dialog.
        shadowOf(notifications).setNotificationsEnabled(false);
        screen.findViewById(R.id.team_notifications_activity_games_switch).performClick();
        assertFalse(games.isChecked() || corinthians().getReceiveGameNotifications());
        assertFalse(PushManager.getInstance().getSubscribedTags().contains("time-3-jogos"));
        final AlertDialog off = shownDialog();
        // The positive button must start an intent with ACTION_APP_NOTIFICATION_SETTINGS. The
        // negative button must finish the screen.
        off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        off.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(screen::isFinishing);
        controller.pause();
        // After the pause, some body sent to PushRegistry.PATH must name time-3-noticias, the news
        // tag that stayed on.
        TestServer.waitFor(() -> server.getReceived(PushRegistry.PATH).stream().anyMatch(r -> r.body.contains("time-3-noticias")));
        // Notifications are enabled again so the remaining steps run with them allowed.
        shadowOf(notifications).setNotificationsEnabled(true);

        final Activity again = open(team(3, "Corinthians"));
        // On a followed team's screen the same button unfollows. The label turns back to "Seguir",
        // team 3 leaves the favorites and its news tag is dropped.
        again.findViewById(R.id.team_notifications_activity_follow_button).performClick();
        TestServer.waitFor(() -> "Seguir".equals(button(again)));
        assertFalse(FavoriteManager.getInstance().isFavoriteTeam(3));
        assertFalse(PushManager.getInstance().getSubscribedTags().contains("time-3-noticias"));
        final Activity follow = open(team(2, "Palmeiras"));
        // After team 3 is unfollowed, following team 2 goes through and enables its games switch.
        follow.findViewById(R.id.team_notifications_activity_follow_button).performClick();
        TestServer.waitFor(() -> "Deixar de seguir".equals(button(follow)));
        assertTrue(FavoriteManager.getInstance().isFavoriteTeam(2) && follow.findViewById(R.id.team_notifications_activity_games_switch).isEnabled());
    }
}
