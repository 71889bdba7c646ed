package br.com.obnelia.placaruol.view.module;

import static br.com.obnelia.placaruol.view.Screens.drag;
import static br.com.obnelia.placaruol.view.Screens.next;
import static br.com.obnelia.placaruol.view.Screens.position;
import static br.com.obnelia.placaruol.view.Screens.row;
import static br.com.obnelia.placaruol.view.Screens.rows;
import static br.com.obnelia.tools.nfvb.NFVBFeed.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.link.LinkOpenHelper;
import br.com.obnelia.placaruol.controller.scoreboard.ScoreboardOpenHelper;
import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkBean;
import br.com.obnelia.placaruol.model.bean.link.LinkMapper;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.view.Screens;
import br.com.obnelia.placaruol.view.base.AppBaseActivity;
import br.com.obnelia.placaruol.view.changeteam.ChangeFollowingTeamsActivity;
import br.com.obnelia.placaruol.view.championship.ChampionshipActivity;
import br.com.obnelia.placaruol.view.myteam.MyTeamActivity;
import br.com.obnelia.placaruol.view.nfvb.BlogsActivity;
import br.com.obnelia.placaruol.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderDecoration;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

@RunWith(RobolectricTestRunner.class)
public class ModulesFragmentTest {

    /**
     * Base url of the test server, reassigned on each openFeed call.
     */
    private String mBase;

    /** @return the screen of the feed at that path, opened from the host as a link opens it */
    private BlogsActivity openFeed(final AbstractUOLActivity host, final String path) throws Exception {
        mBase = TestServer.start().getBaseUrl();
        final LinkBean link = new LinkBean();
        link.setUrl(mBase + path);
        link.setButtonText("Jogos");
        // Opens the link through the same helper a tapped link uses, passing the host's extras,
        // then builds the feed screen from the intent that was started.
        LinkOpenHelper.openLink(host, LinkMapper.convert(link), host.getIntent().getExtras());
        return Robolectric.buildActivity(BlogsActivity.class, next(host)).setup().get();
    }

    private static RecyclerView list(final ModuleBaseActivity screen) throws Exception {
        return Screens.list(screen, R.id.modules_fragment_items);
    }

    /**
     * Reads the browser bean carried by the intent and returns its mobile url, so asserts compare
     * plain strings.
     */
    private static String url(final Intent intent) {
        return ((BrowserBean) intent.getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN)).getMobileUrl();
    }

    private static void tapPinnedHeader(final RecyclerView list) {
        // Draws the list once into a 320×480 bitmap so the sticky decoration has a pinned header
        // laid out before the helper's touch is sent.
        list.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        drag(list, 10, 10, 0);
    }

    @Test
    public void showsEveryModuleOfTheFeedAndOpensWhatItsRowsLeadTo() throws Exception {
        mBase = TestServer.start().getBaseUrl();
        // Opened as if from the drawer menu.
        final NFVBActivity news = Robolectric.buildActivity(NFVBActivity.class, new Intent().putExtra(AppBaseActivity.EXTRA_OPEN_FROM_MENU, true)).setup().get();
        final RecyclerView newsList = list(news);
        assertEquals("Clássico termina empatado|", rows(newsList).get(1));
        row(newsList, 1).performClick();
        // A news row opens the browser at the server's article page.
        assertEquals(mBase + "/nfvb/noticia.html", url(next(news)));

        final BlogsActivity screen = openFeed(news, "/modules/matches.json");
        final RecyclerView list = list(screen);

        // The anchor row, under its section's pinned header; a tap on a header opens its link, if any.
        final LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Position 4, the anchor row, sits exactly under the pinned header: its top equals the
        // header height the decoration gives for it.
        assertEquals(((StickyHeaderDecoration) list.getItemDecorationAt(0)).getHeaderHeight(list, 4), layout.findViewByPosition(4).getTop());
        tapPinnedHeader(list);
        // The first pinned header has no link, so the tap starts nothing.
        assertNull(next(screen));
        // Scrolling the championship row to the top pins its section's header, whose tap opens the
        // championship feed url.
        layout.scrollToPositionWithOffset(position(list, item -> item instanceof ChampionshipViewBean), 0);
        Screens.idle();
        tapPinnedHeader(list);
        assertEquals(mBase + "/modules/brasileirao.json", LinkOpenHelper.getTargetUrl(next(screen)));

        // Every row's text in adapter order; empty strings are rows with no text.
        assertEquals(Arrays.asList("Siga seus times|Veja aqui os jogos de todos os times que você segue.|Escolher times|Fechar|", "", "",
                "Flamengo|2 × 1|Palmeiras|2º tempo 32'|", "", "Corinthians|×|São Paulo|Hoje 21h30|", "",
                "Classificação|Time|P|J|Flamengo|22|10|Palmeiras|20|10|", "Grupo A|Time|P|Flamengo|9|Classificação completa|",
                "Quem vence o clássico?|Fechar|", "", "", "Brasileirão|", "Rodada 9|Rodada 10|",
                "Grêmio|×|Internacional|Amanhã 19h|Jogos da Copa do Brasil|", "Blogs de futebol|", "", "", "", "", "", "Sem mais jogos hoje|"), rows(list));
        Screens.idle();
        // The native ad rows went once shown: no ad came for them.
        assertEquals(-1, position(list, item -> ((ModuleBean) item).getModuleType() == ModulesEnum.FEED_NATIVE_ADS));

        // The hint card opens the followed-teams screen, logs one open-hint event and then leaves
        // the list.
        row(list, 0).performClick();
        assertEquals(ChangeFollowingTeamsActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals(1, events("blogs {acao=abrir-dica, dica=seguir-times"));
        assertEquals(-1, position(list, item -> item instanceof HintCardViewBean));

        // The match row opens the scoreboard for match 101 and logs the event with its
        // championship and both teams.
        row(list, position(list, item -> item instanceof MatchViewBean)).performClick();
        assertEquals(1, events("blogs {acao=abrir-jogo, cobertura=completa, campeonato=Brasileirão, mandante=Flamengo, visitante=Palmeiras"));
        assertEquals(101, ScoreboardOpenHelper.getBean(next(screen)).getMatchId());

        // A poll opens its page in the browser, logs once and is then removed from the list.
        row(list, position(list, item -> item instanceof PollViewBean)).performClick();
        assertEquals(mBase + "/enquetes/7.html", url(next(screen)));
        assertEquals(1, events("blogs {acao=abrir-enquete, enquete=enquete-7"));
        assertEquals(-1, position(list, item -> item instanceof PollViewBean));

        row(list, position(list, item -> item instanceof ChampionshipViewBean)).performClick();
        assertEquals(ChampionshipActivity.class.getName(), next(screen).getComponent().getClassName());

        // Only a plain LINK module is picked, not other link view types; it opens a nested blogs
        // feed built from the started intent.
        row(list, position(list, item -> item instanceof LinkViewBean && ((LinkViewBean) item).getModuleType() == ModulesEnum.LINK)).performClick();
        final BlogsActivity blogs = Robolectric.buildActivity(BlogsActivity.class, next(screen)).setup().get();
        final RecyclerView blogList = list(blogs);
        assertEquals(Arrays.asList("O meio-campo ideal|Blog do Juca|", "Coluna da semana|"), rows(blogList));
        // The favorite button's id comes from the library's R, not the app's; a tap shows the
        // added snackbar and logs once with the blog's name.
        row(blogList, 0).findViewById(br.com.obnelia.tools.nfvb.R.id.card_favorite).performClick();
        Screens.idle();
        assertEquals(blogs.getString(R.string.favorite_item_added), Screens.snackbar(blogs));
        assertEquals(1, events("blogs {acao=Favoritar blog, blog=Blog do Juca"));
    }

    @Test
    public void showsTheEmptyStateClosesCardsRefreshesAndClosesTheFloatingAd() throws Exception {
        // A bare host activity from the feed helper opens each feed as a link would.
        final AbstractUOLActivity host = Robolectric.buildActivity(NFVBFeed.Host.class).setup().get();
        // A missing feed and an empty one both end with the empty label shown.
        final BlogsActivity missing = openFeed(host, "/modules/ausente.json");
        TestServer.waitFor(() -> missing.findViewById(R.id.empty_label).getVisibility() == View.VISIBLE);
        // An empty feed too, its hint card kept for a feed with modules.
        final BlogsActivity empty = openFeed(host, "/modules/vazio.json");
        TestServer.waitFor(() -> empty.findViewById(R.id.empty_label).getVisibility() == View.VISIBLE);

        final BlogsActivity screen = openFeed(host, "/modules/matches.json");
        final RecyclerView list = list(screen);
        // Closing the hint card and the poll card logs one event each.
        row(list, 0).findViewById(R.id.module_card_close).performClick();
        assertEquals(1, events("blogs {acao=fechar-dica, dica=seguir-times"));
        row(list, position(list, item -> item instanceof PollViewBean)).findViewById(R.id.module_card_close).performClick();
        assertEquals(1, events("blogs {acao=fechar-enquete, enquete=enquete-7"));
        // Request count before the refresh, so the refresh can be shown to add exactly one load.
        final int loads = TestServer.start().getReceived("/modules/matches.json").size();

        final SwipeRefreshLayout refresh = screen.findViewById(R.id.modules_fragment_swipe_refresh_layout);
        row(list, 0);
        // The drag on the refresh layout starts a refresh, logs it and reloads the feed once; the
        // reloaded list no longer has the closed hint and poll cards.
        drag(refresh, 160, 10, 400);
        assertEquals(1, events("blogs {acao=atualizar"));
        TestServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals(loads + 1, TestServer.start().getReceived("/modules/matches.json").size());
        assertEquals(-1, position(list, item -> item instanceof HintCardViewBean || item instanceof PollViewBean));
        // Row count kept to show that a failed refresh leaves the list as it was.
        final int rows = list.getAdapter().getItemCount();

        row(list, 0);
        // The next refresh fails.
        ((ModulesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.modules_activity_frame)).updateUrl(mBase + "/modules/ausente.json");
        drag(refresh, 160, 10, 400);
        TestServer.waitFor(() -> Screens.snackbar(screen) != null);
        assertEquals(screen.getString(R.string.modules_fragment_refresh_fail_text), Screens.snackbar(screen));
        assertEquals(rows, list.getAdapter().getItemCount());

        // My team's lists float their ad banner.
        final TeamBean team = new TeamBean();
        team.setTeamId(1);
        team.setName("Flamengo");
        // One saved favorite lets the team screen open; its floating banner shows and its close
        // button sets it to GONE.
        FavoriteManager.getInstance().saveFavoriteTeams(Collections.singletonList(new FavoriteTeamBean(team, true)));
        final MyTeamActivity myTeam = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        Screens.idle();
        final View floatable = myTeam.findViewById(R.id.floatable);
        assertEquals(View.VISIBLE, floatable.getVisibility());
        floatable.findViewById(R.id.floatable_close_button).performClick();
        assertEquals(View.GONE, floatable.getVisibility());
    }
}
