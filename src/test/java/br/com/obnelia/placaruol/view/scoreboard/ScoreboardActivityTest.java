/*
 * Opens the scoreboard screen the way a match row does. It covers a live match with its tabs and
 * score updates, a match still to come with its floating banner, and live scores learned at app
 * start. The open helper loads a module feed from the TestServer through ModuleManagerTest.load
 * and picks the MatchViewBean by id. ScoreboardOpenHelper then starts the screen from an
 * NFVBFeed.Host, and ScoreboardActivity is built from the intent it fired. Live scores are
 * published on the server's "ao-vivo" channel, and tracked page views are counted with
 * NFVBFeed.events.
 */
package br.com.obnelia.placaruol.view.scoreboard;

import static br.com.obnelia.placaruol.view.Screens.next;
import static br.com.obnelia.placaruol.view.Screens.text;
import static br.com.obnelia.tools.nfvb.NFVBFeed.events;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardAdapter;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.business.live.LiveManager;
import br.com.obnelia.placaruol.model.business.modules.ModuleManager;
import br.com.obnelia.placaruol.model.business.modules.ModuleManagerTest;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import br.com.obnelia.tools.websocket.model.business.WebSocketManager;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardActivityTest {

    /**
     * Set by open(), and every view helper below reads from it, so open must run first in each
     * test.
     */
    private ScoreboardActivity mScreen;

    @After
    public void tearDown() {
        // Finishing the WebSocketManager singleton after every test keeps its state from reaching
        // the next one.
        WebSocketManager.getInstance().finish();
    }

    /** Opens the scoreboard of the sample feed's match, as its row does. */
    private void open(final int matchId, final String feedPath) throws Exception {
        final String feed = TestServer.start().getBaseUrl() + feedPath;
        ModuleManagerTest.load(feed, null);
        // get() throws when the feed has no match with that id, which fails the test at once.
        final MatchViewBean match = (MatchViewBean) ModuleManager.getInstance().getData(feed).stream()
                .filter(item -> item instanceof MatchViewBean && ((MatchViewBean) item).getMatchId() == matchId).findFirst().get();
        final NFVBFeed.Host host = Robolectric.buildActivity(NFVBFeed.Host.class).setup().get();
        // openScoreboard only starts an activity on the host. next(host) takes that intent, so the
        // screen gets the same extras a tap on the row would give.
        ScoreboardOpenHelper.openScoreboard(host, match);
        mScreen = Robolectric.buildActivity(ScoreboardActivity.class, next(host)).setup().get();
        Screens.idle();
    }

    private View view(final int id) {
        return mScreen.findViewById(id);
    }

    private ViewPager pages() {
        return (ViewPager) view(R.id.scoreboard_activity_viewpager);
    }

    private View page(final int position) {
        // Reads a page's view through the ScoreboardAdapter's fragment at that position.
        return ((ScoreboardAdapter) pages().getAdapter()).getItem(position).getView();
    }

    private WebView web(final int position) {
        return page(position).findViewById(br.com.obnelia.tools.webview.R.id.browser_fragment_webview);
    }

    /** @return the screen's own floating banner, after its pages */
    private View floatable() {
        // The banner is taken to be the last child of the moves button's parent, so a view added
        // after it would change what this returns.
        final ViewGroup root = (ViewGroup) view(R.id.scoreboard_activity_moves_button).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    /** Publishes match 101's live score. */
    private static void live(final StandInServer server, final int goals) {
        // Status 2 and a right score of 1 are fixed, and only the left score varies, so goals = 2
        // shows as "2 × 1".
        server.getChannels().publish("{\"channel\":\"ao-vivo\",\"data\":[{\"match-id\":101,\"status\":2,\"left-score\":" + goals + ",\"right-score\":1}]}");
    }

    @Test
    public void showsALiveMatchWithItsTabsAndUpdatesIt() throws Exception {
        final StandInServer server = TestServer.start();
        WebSocketManager.getInstance().finish();
        LiveManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // The score is published before the screen opens. The wait below then checks that the
        // header has picked it up.
        live(server, 2);
        open(101, "/modules/matches.json");
        TestServer.waitFor(() -> text(view(R.id.scoreboard_activity_match)).contains("2 × 1"));
        assertEquals("Brasileirão|Flamengo|2 × 1|Palmeiras|2º tempo 32'|Geral|Lance a lance|Eventos|", text(view(R.id.scoreboard_activity_app_bar_layout)));
        assertArrayEquals(new int[]{Color.parseColor("#C8102E"), Color.parseColor("#006437")},
                ((GradientDrawable) view(R.id.scoreboard_activity_match_background).getBackground()).getColors());
        assertEquals(View.GONE, floatable().getVisibility());

        // The live match opens on page 1, the tab after "Geral", and opening it records exactly
        // one moves event.
        assertEquals(1, pages().getCurrentItem());
        assertEquals(1, events("jogo-lances {cobertura=completa"));
        final WebView moves = web(1);
        assertEquals(server.getBaseUrl() + "/jogos/101/lances.html", shadowOf(moves).getLastLoadedUrl());
        final View button = view(R.id.scoreboard_activity_moves_button);
        assertEquals(View.GONE, button.getVisibility());
        // Robolectric's WebView never finishes a load by itself, so the test calls onPageFinished
        // directly. The moves button shows only after that.
        shadowOf(moves).getWebViewClient().onPageFinished(moves, shadowOf(moves).getLastLoadedUrl());
        Screens.idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button loads escalacao.html into the same WebView and records one event of its own.
        button.performClick();
        assertEquals(server.getBaseUrl() + "/jogos/101/escalacao.html", shadowOf(moves).getLastLoadedUrl());
        assertEquals(1, events("jogo-escalacao {cobertura=completa"));

        final TabLayout tabs = (TabLayout) view(R.id.scoreboard_activity_tab);
        // Selecting tab 2 hides the moves button and loads eventos.html into that page's WebView.
        tabs.getTabAt(2).select();
        Screens.idle();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(server.getBaseUrl() + "/jogos/101/eventos.html", shadowOf(web(2)).getLastLoadedUrl());
        assertEquals(1, events("jogo-eventos {cobertura=completa"));
        tabs.getTabAt(0).select();
        Screens.idle();
        // Page 0's text is filled in asynchronously, so it is polled instead of read at once.
        TestServer.waitFor(() -> text(page(0)).equals("Estatísticas|Flamengo|Palmeiras|8|Finalizações|5|55%|Posse de bola|45%|Árbitro: Raphael Claus|"));

        // A second publish with 3 goals must update the header of the screen that is already open.
        live(server, 3);
        TestServer.waitFor(() -> text(view(R.id.scoreboard_activity_match)).contains("3 × 1"));

        final MenuItem share = ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.share_action);
        assertTrue(share.isVisible());
        mScreen.onOptionsItemSelected(share);
        // The share action starts a chooser. Its EXTRA_INTENT holds text built from the latest
        // score, "3 x 1", and the match address.
        final Intent shared = next(mScreen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Flamengo 3 x 1 Palmeiras - Brasileirão " + server.getBaseUrl() + "/jogos/101", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theAppsStartKnowsTheLiveMatchesBeforeTheFirstScoreboard() throws Exception {
        final StandInServer server = TestServer.start();
        WebSocketManager.getInstance().finish();
        // Match 91's score is published before onApplicationCreate runs again, so LiveManager
        // knows the match before any scoreboard opens.
        server.getChannels().publish("{\"channel\":\"ao-vivo\",\"data\":[{\"match-id\":91,\"status\":2,\"left-score\":1,\"right-score\":0}]}");
        UOLApplication.getInstance().getApplicationConfigurator().onApplicationCreate(UOLApplication.getInstance());
        TestServer.waitFor(() -> LiveManager.getInstance().getMatch(91) != null);
        open(91, "/modules/rodada-9.json");
        // Because match 91 is known to be live, its scoreboard has 3 pages and not the single page
        // of a match still to come.
        assertEquals(3, pages().getAdapter().getCount());
    }

    @Test
    public void showsAMatchToComeOnItsOverviewWithTheFloatingAd() throws Exception {
        open(102, "/modules/matches.json");
        assertEquals("Brasileirão|Corinthians|×|São Paulo|Hoje 21h30|", text(view(R.id.scoreboard_activity_app_bar_layout)));
        // A match still to come has no tabs and only one page.
        assertEquals(View.GONE, view(R.id.scoreboard_activity_tab).getVisibility());
        assertEquals(1, pages().getAdapter().getCount());
        TestServer.waitFor(() -> text(page(0)).equals("A partida começa às 21h30|"));
        assertEquals(View.VISIBLE, floatable().getVisibility());
        // The close button must hide the banner that was visible.
        floatable().findViewById(R.id.floatable_close_button).performClick();
        assertEquals(View.GONE, floatable().getVisibility());
    }
}
