package br.com.obnelia.placaruol.model.business.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import br.com.obnelia.placaruol.enums.ScreenModuleType;
import br.com.obnelia.placaruol.enums.ViewModuleEnum;
import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarOptionItemBean;
import br.com.obnelia.placaruol.model.bean.header.HeaderViewBean;
import br.com.obnelia.placaruol.model.bean.hint.HintCardViewBean;
import br.com.obnelia.placaruol.model.bean.link.LinkTargetEnum;
import br.com.obnelia.placaruol.model.bean.link.LinkViewBean;
import br.com.obnelia.placaruol.model.bean.match.MatchBean;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.AnchorModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.FilterModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.MatchesLinkModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModulesEnum;
import br.com.obnelia.placaruol.model.bean.poll.PollViewBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.favorite.FavoriteManager;
import br.com.obnelia.placaruol.model.business.hint.HintCardManager;
import br.com.obnelia.placaruol.model.business.poll.PollBO;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /**
     * Keeps the messages of a screen type.
     */
    public static class Receiver {
        /**
         * Kept in posting order, so callers can compare it with an exact list such as STARTED then
         * FINISHED.
         */
        final List<MessageType> mMessages = new ArrayList<>();

        @Subscribe
        public void onMessage(final ModuleManagerMessage message) {
            // The bus carries messages for every screen type, so only those for the screen load
            // asks for are kept.
            if (message.getScreenType() == ScreenModuleType.MY_TEAM_MATCHES) {
                mMessages.add(message.getMessageType());
            }
        }

        /**
         * True on either outcome, so waiting stops on a failed load instead of running into the
         * wait's limit.
         */
        boolean ended() {
            return mMessages.contains(MessageType.LOADING_FINISHED) || mMessages.contains(MessageType.LOADING_ERROR);
        }
    }

    /**
     * Loads the feed of that address for MY_TEAM_MATCHES and gives the messages it posted.
     */
    public static List<MessageType> load(final String url, final String hintCardId) throws Exception {
        final Receiver receiver = new Receiver();
        ModuleManager.getInstance().register(receiver);
        try {
            // The false flag and the "teste" string are passed as they stand; only the url and the
            // hint card id vary between callers.
            ModuleManager.getInstance().loadData(url, ScreenModuleType.MY_TEAM_MATCHES, false, "teste", hintCardId);
            TestServer.waitFor(receiver::ended);
        } finally {
            // Unregistering in finally keeps a timed-out receiver from collecting messages of
            // later loads.
            ModuleManager.getInstance().unregister(receiver);
        }
        return receiver.mMessages;
    }

    private static TeamBean team(final int id) {
        final TeamBean team = new TeamBean();
        team.setTeamId(id);
        return team;
    }

    @Test
    public void loadsEveryModuleOfTheFeedWithItsPinnedHeadersAndAnchor() throws Exception {
        final StandInServer server = TestServer.start();
        // Team 1 is saved first with the true flag and team 3 after it; this order shows up in the
        // request below.
        FavoriteManager.getInstance().saveFavoriteTeams(Arrays.asList(new FavoriteTeamBean(team(1), true), new FavoriteTeamBean(team(3))));
        final String url = AppServicesConfigBean.getMatchesUrl();
        final ModuleManager manager = ModuleManager.getInstance();

        assertEquals(Arrays.asList(MessageType.LOADING_STARTED, MessageType.LOADING_FINISHED), load(url, null));

        final List<StandInServer.Received> received = server.getReceived("/modules/matches.json");
        // The last request to the feed sends the favorite ids in saved order, joined by a comma,
        // as the times parameter.
        assertEquals("1,3", received.get(received.size() - 1).query.get("times"));
        final List<AdapterItemBaseBean> items = manager.getData(url);
        final HashSet<ModulesEnum> kinds = new HashSet<>();
        for (final AdapterItemBaseBean item : items) {
            kinds.add(((ModuleBean) item).getModuleType());
        }
        // Every module kind but HINT must appear once the items are mapped, since this load gave
        // no hint card id.
        final HashSet<ModulesEnum> expected = new HashSet<>(Arrays.asList(ModulesEnum.values()));
        expected.remove(ModulesEnum.HINT);
        assertEquals(expected, kinds);

        // Row 2 is the first match; its left team, score 2 and FULL coverage come from the feed.
        final MatchViewBean match = (MatchViewBean) items.get(2);
        assertEquals("Flamengo", match.getLeftTeam());
        assertEquals(Integer.valueOf(2), match.getLeftScore());
        assertEquals(MatchBean.MatchCoverage.FULL, match.getCoverage());
        // A match row's view type is MATCH's hashCode, which the link rows below compare in the
        // same way.
        assertEquals(ModulesEnum.MATCH.hashCode(), match.getViewType());
        final Map<Long, AdapterItemBaseBean> headers = manager.getPinnedHeaderItems(url);
        // Pinned headers are keyed by the header id each row carries; the match's header holds the
        // round name.
        assertEquals("Rodada 10", ((HeaderViewBean) headers.get(match.getHeaderId())).getSmallText());
        assertEquals(2, headers.size());
        int linkRows = 0;
        for (final AdapterItemBaseBean item : items) {
            if (item instanceof MatchesLinkModuleBean) {
                assertEquals("Grêmio", ((MatchesLinkModuleBean) item).getMatches().get(0).getLeftTeam());
            }
            if (item instanceof LinkViewBean) {
                linkRows++;
                if (((LinkViewBean) item).getModuleType() == ModulesEnum.LINK) {
                    assertEquals(ViewModuleEnum.VIEW_LINK_COMPACT.hashCode(), ((LinkViewBean) item).getViewType());
                    assertEquals(LinkTargetEnum.BLOGS, ((LinkViewBean) item).getLinkBean().getTargetType());
                }
            } else if (item instanceof FilterModuleBean) {
                final FilterbarOptionItemBean filter = ((FilterModuleBean) item).getFilter();
                assertTrue(filter.getSections().get(1).isCurrent());
                assertEquals("#C8102E", ((FilterModuleBean) item).getHighlight().getColors().getPrimary());
            } else if (item instanceof MatchViewBean) {
                assertTrue(headers.containsKey(item.getHeaderId()));
            }
        }
        // Three rows are link beans, and only the LINK module's row uses the compact link view and
        // the BLOGS target.
        assertEquals(3, linkRows);
        // The last row's header is a link row, so a link bean also serves as a pinned header.
        assertTrue(headers.get(items.get(items.size() - 1).getHeaderId()) instanceof LinkViewBean);

        // The anchor row sits at position 3, right after the match at 2.
        assertEquals(3, manager.getAnchorPosition(url));
        assertTrue(items.get(3) instanceof AnchorModuleBean);
        // Removing row 10, below the anchor, leaves it at 3; removing row 0, above it, moves it up
        // to 2.
        manager.updateModulesPositionAfterItemRemoved(10, url);
        manager.updateModulesPositionAfterItemRemoved(0, url);
        assertEquals(2, manager.getAnchorPosition(url));

        assertFalse(manager.isEmpty(url));
        manager.clearData(url);
        assertTrue(manager.isEmpty(url));
        // After clearData the url has no rows and no anchor, which reads as -1.
        assertEquals(-1, manager.getAnchorPosition(url));

        // A feed the server does not have ends in LOADING_ERROR after LOADING_STARTED, with no
        // FINISHED.
        assertEquals(Arrays.asList(MessageType.LOADING_STARTED, MessageType.LOADING_ERROR), load(server.getBaseUrl() + "/modules/ausente.json", null));
    }

    @Test
    public void startsWithTheHintUntilSeenAndLeavesTheClosedPollOut() throws Exception {
        TestServer.start();
        final String url = AppServicesConfigBean.getMatchesUrl();
        load(url, HintCardManager.HINT_FOLLOWING_TEAMS);
        // With the hint card id given and not yet seen, the hint card is the first row and leads
        // to the following-teams screen.
        final HintCardViewBean hint = (HintCardViewBean) ModuleManager.getInstance().getData(url).get(0);
        assertEquals(LinkTargetEnum.FOLLOWING_TEAMS, hint.getLinkBean().getLinkBean().getTargetType());
        // The hint row at 0 shifts everything down one, so the anchor moves from 3 to 4.
        assertEquals(4, ModuleManager.getInstance().getAnchorPosition(url));

        // Marks the hint as seen and records enquete-7 as the last poll; the reload must then have
        // no hint first and no poll row.
        HintCardManager.setViewedId(HintCardManager.HINT_FOLLOWING_TEAMS);
        PollBO.setLastPollIdentifier("enquete-7");
        load(url, HintCardManager.HINT_FOLLOWING_TEAMS);
        final List<AdapterItemBaseBean> items = ModuleManager.getInstance().getData(url);
        assertFalse(items.get(0) instanceof HintCardViewBean);
        for (final AdapterItemBaseBean item : items) {
            assertFalse(item instanceof PollViewBean);
        }
    }

    @Test
    public void readsTheNewsItemsOfAFeedAfterItsModules() throws Exception {
        TestServer.start();
        load(AppServicesConfigBean.getNFVBUrl(), null);

        final List<AdapterItemBaseBean> items = ModuleManager.getInstance().getData(AppServicesConfigBean.getNFVBUrl());
        // The NFVB feed gives ten rows, the first a news item titled as in the feed.
        assertEquals(10, items.size());
        assertEquals("Clássico termina empatado", ((NFVBItemBaseBean) items.get(0)).getTitle());
    }
}
