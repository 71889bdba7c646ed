/*
 * Drives the notifications screen from start to finish. It opens the screen from the home screen's
 * side menu and lists the saved favorite teams. It switches on pushes for championship 10 and
 * waits for that tag to reach the PushRegistry of the TestServer. It opens one team's own
 * notification screen, then replaces the favorites and refreshes the list with a broadcast.
 * Favorites are written through FavoriteManager before each step. The screen is then paused,
 * resumed or rebuilt so it reads them back.
 */
package br.com.obnelia.placaruol.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.notification.EnablePushBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.util.intent.UtilIntent;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.placaruol.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.push.model.business.PushManager;
import stubs.server.PushRegistry;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Wraps a TeamBean that carries only an id and a name. heart goes straight to the
     * FavoriteTeamBean constructor.
     */
    private static FavoriteTeamBean team(final int id, final String name, final boolean heart) {
        final TeamBean team = new TeamBean();
        team.setTeamId(id);
        team.setName(name);
        return new FavoriteTeamBean(team, heart);
    }

    /**
     * Looks the championship row up by its EnablePushBean id, so the test does not depend on where
     * the championships sit among the rows.
     */
    private static View championship(final RecyclerView list, final int id) {
        return Screens.row(list, Screens.position(list, item -> item instanceof EnablePushBean && item.getId() == id));
    }

    /**
     * A row counts as marked when its notification indicator is VISIBLE.
     */
    private static boolean marked(final RecyclerView list, final int position) {
        return Screens.row(list, position).findViewById(R.id.teams_list_item_notification).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsMyTeamsAndSwitchesTheChampionshipsPushes() throws Exception {
        final PushRegistry registry = TestServer.start().getPushRegistry();
        final FavoriteTeamBean corinthians = team(3, "Corinthians", false);
        corinthians.setReceiveNewsNotifications(true);
        FavoriteManager.getInstance().saveFavoriteTeams(Arrays.asList(corinthians, team(1, "Flamengo", true)));

        final Activity home = Robolectric.buildActivity(NFVBActivity.class).setup().get();
        home.<NavigationView>findViewById(R.id.app_base_activity_menu).getMenu().performIdentifierAction(R.id.menu_item_notifications, 0);
        final Intent opened = Screens.next(home);
        final ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, opened).setup();
        final RecyclerView list = Screens.list(controller.get(), R.id.teams_list_view_list);
        // Rows 1 and 2 hold the teams, with team 1 (created with heart true) listed first even
        // though it was saved second.
        assertEquals(Arrays.asList("Flamengo|", "Corinthians|"), Screens.rows(list).subList(1, 3));
        // Only team 3 was saved with news notifications on, so only its row, at position 2, shows
        // the indicator.
        assertTrue(marked(list, 2) && !marked(list, 1));

        championship(list, 10).performClick();
        // The wait comes after pause and needs two things: a device token, and the tag
        // "campeonato-10" stored in the registry under that token.
        controller.pause();
        TestServer.waitFor(() -> PushManager.getInstance().getCurrentDeviceToken() != null
                && registry.getTags(PushManager.getInstance().getCurrentDeviceToken()).contains("campeonato-10"));

        // Tapping the team row must open TeamNotificationActivity and carry team 3's TeamBean
        // under EXTRA_TEAM_BEAN.
        Screens.row(list, 2).performClick();
        final Intent team = Screens.next(controller.get());
        assertEquals(TeamNotificationActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(3, ((TeamBean) team.getSerializableExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN)).getTeamId());
        // The favorite is changed while the screen is paused, so the resume must redraw the row
        // from the stored favorites for the indicator to disappear.
        corinthians.setReceiveNewsNotifications(false);
        FavoriteTeamsHandler.updateFavorite(corinthians);
        controller.resume();
        assertFalse(marked(list, 2));

        FavoriteManager.getInstance().saveFavoriteTeams(Arrays.asList(team(1, "Flamengo", true), team(7, "Santos", false)));
        // The new favorites are checked only after this broadcast and an idle. Team 7 then takes
        // the place of team 3 in rows 1 and 2.
        UtilIntent.sendBroadcast(new Intent("INTENT_REFRESH_FOLLOWED_TEAMS"));
        Screens.idle();
        assertEquals(Arrays.asList("Flamengo|", "Santos|"), Screens.rows(list).subList(1, 3));

        // A new screen built from the same intent reads the switch states back: championship 10
        // stays on and championship 20 stays off.
        final RecyclerView again = Screens.list(Robolectric.buildActivity(NotificationsActivity.class, opened).setup().get(), R.id.teams_list_view_list);
        assertTrue(((SwitchCompat) championship(again, 10).findViewById(R.id.enable_push_item_switch)).isChecked());
        assertFalse(((SwitchCompat) championship(again, 20).findViewById(R.id.enable_push_item_switch)).isChecked());
    }
}
