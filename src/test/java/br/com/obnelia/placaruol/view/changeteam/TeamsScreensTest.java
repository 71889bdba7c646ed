package br.com.obnelia.placaruol.view.changeteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteTeamsHandler;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.push.model.business.PushManager;
import stubs.server.PushRegistry;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderDecoration;

@RunWith(RobolectricTestRunner.class)
public class TeamsScreensTest {

    /**
     * Returns the teams grid only once it has attached rows, polling through the server's wait
     * helper, so callers can look up cells by name straight away.
     */
    private static RecyclerView loadedGrid(final Activity activity) throws InterruptedException {
        final RecyclerView grid = activity.findViewById(R.id.teams_list_view_list);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Scans only the children attached now, so a team scrolled off screen is not found; the first
     * child whose name label equals the text wins, and a miss fails the test with the name in the
     * message.
     */
    private static View cell(final RecyclerView grid, final String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Rows without a name label give null and are skipped.
            final TextView text = grid.getChildAt(i).findViewById(R.id.teams_list_item_name);
            if (text != null && name.equals(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("sem " + name);
    }

    /**
     * Collects the children's content descriptions in order and returns the list's string, e.g.
     * "[A, B]", so a whole strip is compared in one equality.
     */
    private static String names(final ViewGroup strip) {
        final List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(strip.getChildAt(i).getContentDescription());
        }
        return names.toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shows(final View cell, final int badge) {
        return cell.findViewById(badge).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the team, confirms the dialog and gives its text and which flags it showed.
     */
    private static String confirm(final Activity activity, final View cell) throws InterruptedException {
        cell.performClick();
        // Polls until a dialog exists and is showing, since it may open after queued work.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final StringBuilder text = new StringBuilder(((TextView) dialog.findViewById(R.id.change_my_team_dialog_view_description)).getText());
        // Appends " +" or " -" for the left, center and right flags in that order, so a text
        // ending " - + -" means only the center flag showed.
        for (final int flag : new int[]{R.id.change_my_team_dialog_view_left_flag, R.id.change_my_team_dialog_view_center_flag, R.id.change_my_team_dialog_view_right_flag}) {
            text.append(dialog.findViewById(flag).getVisibility() == View.VISIBLE ? " +" : " -");
        }
        // The background view must be exactly as tall as the content, so the dialog's backdrop
        // covers all of it.
        assertEquals(dialog.findViewById(R.id.change_my_team_dialog_view_content).getHeight(),
                dialog.findViewById(R.id.change_my_team_dialog_view_background).getHeight());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming must launch the team screen; the wait allows a launch made after queued work.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // launches.
        assertEquals(MyTeamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return text.toString();
    }

    @Test
    public void choosesAndChangesTheHeartTeamThenTheFollowedOnes() throws Exception {
        // The push registry is kept to check later that following a team registered its game tag
        // for this device.
        final PushRegistry registry = TestServer.start().getPushRegistry();
        final Activity choose = Robolectric.buildActivity(ChooseMyTeamActivity.class).setup().get();
        final RecyclerView grid = loadedGrid(choose);
        // The first adapter item takes a span size of 3 in the grid.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        final NFVBAdapter adapter = (NFVBAdapter) grid.getAdapter();
        // Binds a fresh header for the position of a given cell, to read the section title the
        // sticky decoration would pin there.
        final BaseViewHolder header = adapter.onCreateHeaderViewHolder(grid);
        adapter.onBindHeaderViewHolder(header, grid.getChildAdapterPosition(cell(grid, "Santos")));
        assertEquals("Série B", ((TextView) header.itemView.findViewById(R.id.header_view_text)).getText().toString());
        // The header has a measured height and the cell checked starts below it, so no cell is
        // hidden under the pinned header.
        final int headerHeight = ((StickyHeaderDecoration) grid.getItemDecorationAt(0)).getHeaderHeight(grid, 0);
        assertTrue(headerHeight > 0 && cell(grid, "Flamengo").getTop() >= headerHeight);
        // With no heart team yet, the dialog shows only the center flag.
        assertEquals("Flamengo será o seu time do coração. - + -", confirm(choose, cell(grid, "Flamengo")));
        assertEquals("Flamengo", FavoriteManager.getInstance().getHeartTeam().getName());

        // My team's menu changes the heart team: a tap on it does nothing, a cancel changes nothing.
        final FavoriteTeamBean flamengo = FavoriteManager.getInstance().getFavoriteHeartTeam();
        // Saved through the handler before the team screen is built, so that screen reads the
        // updated favorite.
        flamengo.setReceiveGameNotifications(true);
        FavoriteTeamsHandler.updateFavorite(flamengo);
        final MyTeamActivity myTeam = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        assertEquals("Trocar time do coração", ((Toolbar) myTeam.findViewById(R.id.toolbar)).getMenu().findItem(R.id.my_team_activity_change_heart).getTitle());
        shadowOf(myTeam).clickMenuItem(R.id.my_team_activity_change_heart);
        // The choose screen is built from the intent the menu item started, so it receives
        // whatever extras the team screen set.
        final ChooseMyTeamActivity change = Robolectric.buildActivity(ChooseMyTeamActivity.class, shadowOf(myTeam).getNextStartedActivity()).setup().get();
        final RecyclerView changeGrid = loadedGrid(change);
        assertTrue(shows(cell(changeGrid, "Flamengo"), R.id.teams_list_item_heart) && !shows(cell(changeGrid, "Palmeiras"), R.id.teams_list_item_heart));
        // Tapping the current heart team opens no new dialog, so the latest one is still the
        // earlier, closed confirmation.
        cell(changeGrid, "Flamengo").performClick();
        Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cell(changeGrid, "Palmeiras").performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals("Flamengo", FavoriteManager.getInstance().getHeartTeam().getName());
        // When a heart team already exists, the text names both teams and the left and right flags
        // show instead of the center one.
        final String two = confirm(change, cell(changeGrid, "Palmeiras"));
        assertTrue(two, two.contains("Flamengo") && two.contains("Palmeiras") && two.endsWith(" + - +"));
        assertEquals("Palmeiras", FavoriteManager.getInstance().getHeartTeam().getName());
        // Id 1 stays a favorite after the change, and the wait holds until the registry has its
        // game tag for the current device token.
        assertTrue(FavoriteManager.getInstance().isFavoriteTeam(1));
        TestServer.waitFor(() -> PushManager.getInstance().getCurrentDeviceToken() != null
                && registry.getTags(PushManager.getInstance().getCurrentDeviceToken()).contains(FavoriteTeamsHandler.gameTag(1)));

        // Reads the bundled config from the source tree and lowers its favorites cap from 5 to 2
        // before the followed-teams screen reads it; the replace needs that exact key and spacing,
        // or the text passes through unchanged.
        UOLConfigManager.getInstance().updateConfig(new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), "UTF-8")
                .replace("\"max-favorites\": 5", "\"max-favorites\": 2"));
        change.onNavigationItemSelected(((NavigationView) change.findViewById(R.id.app_base_activity_menu)).getMenu().findItem(R.id.menu_item_following_teams));
        // Navigating from the drawer marks the started intent as opened from the menu, and that
        // intent builds the next screen.
        final Intent opened = shadowOf(change).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra(AppBaseActivity.EXTRA_OPEN_FROM_MENU, false));
        final Activity teams = Robolectric.buildActivity(ChangeFollowingTeamsActivity.class, opened).setup().get();
        final RecyclerView teamsGrid = loadedGrid(teams);
        final ViewGroup strip = teams.findViewById(R.id.change_following_teams_fragment_favorites_list);
        // With the cap at 2, the strip starts full with the two favorites.
        assertEquals("[Flamengo, Palmeiras]", names(strip));
        assertTrue(shows(cell(teamsGrid, "Palmeiras"), R.id.teams_list_item_heart) && shows(cell(teamsGrid, "Flamengo"), R.id.teams_list_item_following));
        // Four taps in a row on a full strip; only the end state is checked: the heart team kept,
        // one new team followed, the other tapped team not followed.
        cell(teamsGrid, "Santos").performClick();
        cell(teamsGrid, "Corinthians").performClick();
        cell(teamsGrid, "Palmeiras").performClick();
        cell(teamsGrid, "Flamengo").performClick();
        assertEquals("[Palmeiras, Santos]", names(strip));
        // The following badge is awaited, while the strip changed at once.
        TestServer.waitFor(() -> shows(cell(teamsGrid, "Santos"), R.id.teams_list_item_following));
        assertFalse(shows(cell(teamsGrid, "Corinthians"), R.id.teams_list_item_following));

        // The action finishes the screen and opens the team screen; the heart team stays, id 7 is
        // now a favorite and id 1 is not.
        shadowOf(teams).clickMenuItem(R.id.change_following_teams_action);
        TestServer.waitFor(teams::isFinishing);
        assertEquals(MyTeamActivity.class.getName(), shadowOf(teams).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Palmeiras", FavoriteManager.getInstance().getHeartTeam().getName());
        assertTrue(FavoriteManager.getInstance().isFavoriteTeam(7) && !FavoriteManager.getInstance().isFavoriteTeam(1));
        // Only the first broadcast sent during the test is checked, and it must be the
        // followed-teams refresh.
        assertEquals("INTENT_REFRESH_FOLLOWED_TEAMS", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
