package br.com.obnelia.placaruol.view.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.tutorial.TutorialBO;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.placaruol.view.bootstrap.InitializationActivity;
import br.com.obnelia.placaruol.view.module.ModulesFragment;
import br.com.obnelia.placaruol.view.notification.TeamBaseNotificationActivity;
import br.com.obnelia.placaruol.view.notification.TeamNotificationActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.view.BrowserActivity;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyTeamActivityTest {

    /**
     * Saves the team as the only favorite, runs the startup screen and opens the team screen from
     * the intent that screen starts, as a launch would; a null color, thumb or feed url is passed
     * through unchanged.
     */
    private static MyTeamActivity open(final int id, final String name, final String color, final String thumb, final String feed) throws Exception {
        final TeamBean team = new TeamBean();
        team.setTeamId(id);
        team.setName(name);
        team.setColor(color);
        team.setThumb(thumb);
        team.setFeedWebViewUrl(feed);
        FavoriteManager.getInstance().saveFavoriteTeams(Collections.singletonList(new FavoriteTeamBean(team, true)));
        final Activity start = Robolectric.buildActivity(InitializationActivity.class).setup().get();
        return Robolectric.buildActivity(MyTeamActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static boolean tracked(final String event) {
        // Matches by prefix, so "x {time=A" matches a logged "x {time=A, filtro=B}" and later
        // fields can be left out.
        return ShadowLog.getLogsForTag(UOLLog.EVENT_TAG).stream().anyMatch(log -> log.msg.startsWith(event));
    }

    @Test
    public void showsTheHeartTeamsTabsAndOpensItsLinksFiltersAndNotifications() throws Exception {
        final StandInServer server = TestServer.start();
        final String base = server.getBaseUrl();
        TutorialBO.setTutorialCompleted();
        final MyTeamActivity activity = open(1, "Flamengo", "#C8102E", null, base + "/times/flamengo");
        final TabLayout tabs = activity.findViewById(R.id.my_team_activity_tab);
        // A team with a feed url gets three tabs; the team later opened without one gets two.
        assertEquals(3, tabs.getTabCount());
        // The six-digit color string is expected back as an opaque ARGB int with FF alpha.
        assertEquals(0xFFC8102E, ((ColorDrawable) activity.findViewById(R.id.my_team_toolbar_background_mask).getBackground()).getColor());
        assertEquals("Flamengo", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getLogo());
        assertTrue(tracked("meu-time-agora {time=Flamengo"));

        final WebView web = activity.findViewById(R.id.browser_fragment_webview);
        assertEquals(base + "/times/flamengo", shadowOf(web).getLastLoadedUrl());
        final ShadowWebView shadowWeb = shadowOf(web);
        // Fakes a tapped link with a hit-test result and an ACTION_UP touch, then asks the web
        // client to load it; the screen opens the browser instead and adds the app query
        // parameter.
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/nfvb/noticia.html"));
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, base + "/nfvb/noticia.html");
        final Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(base + "/nfvb/noticia.html?uol_app=placaruol",
                ((BrowserBean) browser.getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN)).getMobileUrl());
        // A download in that browser: its result reaches the page, which tells of it.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        // Starts a download, then broadcasts its completion with id 0.
        shadowOf((WebView) page.findViewById(R.id.browser_fragment_webview)).getDownloadListener().onDownloadStart(base + "/tabela.pdf", "", "", "application/pdf", 10);
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Screens.idle();
        // Robolectric does not pass results between activities, so the browser's result is handed
        // to the team screen by hand before its snackbar is read.
        shadowOf(activity).receiveResult(browser, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Screens.idle();
        assertEquals("Download de tabela.pdf concluído", Screens.snackbar(activity));

        final TextView filter = activity.findViewById(R.id.filter_button);
        // Waits for the default filter label before switching tabs.
        TestServer.waitFor(() -> "Meus times".contentEquals(filter.getText()));
        tabs.getTabAt(1).select();
        assertTrue(tracked("meu-time-jogos {time=Flamengo, filtro=Meus times"));
        // The matches tab first requested the matches feed.
        assertEquals("/modules/matches.json", server.getReceived("/modules/matches.json").get(0).path);
        filter.performClick();
        assertTrue(tracked("meu-time-jogos {acao=abrir-filtros"));
        final RecyclerView options = activity.findViewById(R.id.matches_filter_fragment_list);
        // There are two filter options; picking the second switches to its championship, loads
        // that feed and leaves two items in the list.
        TestServer.waitFor(() -> options.getChildCount() == 2);
        options.getChildAt(1).performClick();
        assertEquals("Brasileirão", filter.getText().toString());
        // The list is found two levels above the filter button, inside the same fragment view.
        final RecyclerView matches = ((View) filter.getParent().getParent()).findViewById(R.id.modules_fragment_items);
        TestServer.waitFor(() -> matches.getAdapter().getItemCount() == 2 && !server.getReceived("/modules/brasileirao.json").isEmpty());
        assertTrue(tracked("meu-time-jogos {time=Flamengo, filtro=Brasileirão"));

        tabs.getTabAt(2).select();
        assertTrue(tracked("meu-time-noticias {time=Flamengo"));
        // The news tab requests the feed with the query time=1, the team's id.
        TestServer.waitFor(() -> server.getReceived("/nfvb/feed.json").stream().anyMatch(r -> "1".equals(r.query.get("time"))));

        // The notifications badge: a ring without them, a square with them, white both.
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The badge is a ring without notifications and a rectangle once they are on and the menu
        // is rebuilt.
        assertEquals(GradientDrawable.RING, ((GradientDrawable) toolbar.getMenu().findItem(R.id.team_base_activity_notifications).getIcon()).getShape());
        final FavoriteTeamBean heart = FavoriteManager.getInstance().getFavoriteHeartTeam();
        heart.setReceiveGameNotifications(true);
        FavoriteManager.getInstance().saveFavoriteTeams(Collections.singletonList(heart));
        activity.invalidateOptionsMenu();
        Screens.idle();
        assertEquals(GradientDrawable.RECTANGLE, ((GradientDrawable) toolbar.getMenu().findItem(R.id.team_base_activity_notifications).getIcon()).getShape());
        // The menu item opens the notification screen, carrying the team.
        shadowOf(activity).clickMenuItem(R.id.team_base_activity_notifications);
        final Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamNotificationActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals("Flamengo", ((TeamBean) notifications.getSerializableExtra(TeamBaseNotificationActivity.EXTRA_TEAM_BEAN)).getName());

        // No color and a thumb url: the default color, two tabs, and a logo that becomes a bitmap
        // once the image loads.
        final MyTeamActivity santos = open(7, "Santos", null, base + "/images/photo-1.png", null);
        final TabLayout santosTabs = santos.findViewById(R.id.my_team_activity_tab);
        assertEquals(2, santosTabs.getTabCount());
        assertEquals(santos.getColor(R.color.team_default_color), ((ColorDrawable) santos.findViewById(R.id.my_team_toolbar_background_mask).getBackground()).getColor());
        TestServer.waitFor(() -> ((Toolbar) santos.findViewById(R.id.toolbar)).getLogo() instanceof BitmapDrawable);
        assertTrue(tracked("meu-time-jogos {time=Santos"));
    }

    @Test
    public void theMatchesListOpensItsPollAndFiltersOnceMadeAgain() throws Exception {
        final String base = TestServer.start().getBaseUrl();
        // The returned screen is unused; the screen built next, with no intent, reads the saved
        // favorite.
        open(7, "Santos", null, null, null);
        final ActivityController<MyTeamActivity> controller = Robolectric.buildActivity(MyTeamActivity.class).setup();
        final RecyclerView list = Screens.list(controller.get(), R.id.modules_fragment_items);
        Screens.row(list, Screens.position(list, item -> item instanceof PollViewBean)).performClick();
        assertEquals(base + "/enquetes/7.html", ((BrowserBean) shadowOf(controller.get()).getNextStartedActivity()
                .getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN)).getMobileUrl());

        // Turned, the screen shows its restored list, which filters as before.
        final Bundle state = new Bundle();
        // Saves state and tears the first screen down, then builds a new one from that state as a
        // rotation does.
        controller.saveInstanceState(state).pause().stop().destroy();
        final MyTeamActivity activity = Robolectric.buildActivity(MyTeamActivity.class).setup(state).get();
        final TextView filter = activity.findViewById(R.id.filter_button);
        TestServer.waitFor(() -> "Meus times".contentEquals(filter.getText()));
        filter.performClick();
        final RecyclerView options = activity.findViewById(R.id.matches_filter_fragment_list);
        TestServer.waitFor(() -> options.getChildCount() == 2);
        options.getChildAt(1).performClick();
        assertEquals("Brasileirão", filter.getText().toString());
        final FragmentManager fragments = activity.getSupportFragmentManager();
        // The news fragment is the ModulesFragment that is not the matches subclass.
        final Fragment news = fragments.getFragments().stream().filter(f -> f instanceof ModulesFragment && !(f instanceof MatchesModulesFragment)).findFirst().get();
        TestServer.waitFor(() -> ((RecyclerView) news.getView().findViewById(R.id.modules_fragment_items)).getChildCount() > 0);

        // Its view made again, as back from the back stack.
        final Fragment matches = fragments.getFragments().stream().filter(f -> f instanceof MatchesModulesFragment).findFirst().get();
        // Detaching and then attaching recreates the matches fragment's view, which must not be
        // null.
        fragments.beginTransaction().detach(matches).commitNow();
        fragments.beginTransaction().attach(matches).commitNow();
        assertNotNull(matches.getView());
    }
}
