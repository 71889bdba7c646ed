/*
 * Checks the navigation drawer that the app's base activity gives its screens: each menu item
 * starts the expected screen with the expected flags and extras, and a screen that locks the
 * drawer keeps it closed. open performs a menu item's action on the NFVB screen and takes the
 * intent it started, so each call reads only the screen that item opened.
 */
package br.com.obnelia.placaruol.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.view.changeteam.ChangeFollowingTeamsActivity;
import br.com.obnelia.placaruol.view.myteam.ChooseMyTeamActivity;
import br.com.obnelia.placaruol.view.nfvb.BlogsActivity;
import br.com.obnelia.placaruol.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.view.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    private static Intent open(final Activity activity, final Menu menu, final int index) {
        // Performs the item's action by its id through the drawer's own menu, as a tap on it
        // would.
        activity.<NavigationView>findViewById(R.id.app_base_activity_menu).getMenu().performIdentifierAction(menu.getItem(index).getItemId(), 0);
        // Takes the started intent from the queue, so each call sees only its own item's screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachMenuItemOpensItsScreenAndALockedScreenKeepsItClosed() throws Exception {
        TestServer.start();
        final Activity activity = Robolectric.buildActivity(NFVBActivity.class).setup().get();
        final Menu menu = activity.<NavigationView>findViewById(R.id.app_base_activity_menu).getMenu();
        // The drawer holds six items; the one at index 4 is not checked here.
        assertEquals(6, menu.size());

        final Intent myTeam = open(activity, menu, 0);
        assertEquals(ChooseMyTeamActivity.class.getName(), myTeam.getComponent().getClassName());
        // Choosing my team clears the task rather than stacking on the current screen.
        assertTrue((myTeam.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final Intent following = open(activity, menu, 1);
        assertEquals(ChangeFollowingTeamsActivity.class.getName(), following.getComponent().getClassName());
        // Opened from the menu, the following-teams screen gets the flag and no parent activity
        // extra.
        assertTrue(following.getBooleanExtra(AppBaseActivity.EXTRA_OPEN_FROM_MENU, false));
        assertNull(following.getSerializableExtra(AppBaseActivity.EXTRA_PARENT_ACTIVITY));
        assertEquals(NFVBActivity.class.getName(), open(activity, menu, 2).getComponent().getClassName());
        assertEquals(BlogsActivity.class.getName(), open(activity, menu, 3).getComponent().getClassName());
        final Intent extra = open(activity, menu, 5);
        assertEquals(BrowserActivity.class.getName(), extra.getComponent().getClassName());
        // The last item opens the in-app browser on a page whose url ends with the table path.
        assertTrue(((BrowserBean) extra.getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN)).getMobileUrl().endsWith("/nfvb/noticia.html?tabela"));

        final Activity locked = Robolectric.buildActivity(ChangeFollowingTeamsActivity.class).setup().get();
        // The following-teams screen locks the drawer closed on the start side.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                locked.<DrawerLayout>findViewById(R.id.app_base_activity_drawer).getDrawerLockMode(android.view.Gravity.START));
    }
}
