package br.com.obnelia.placaruol.model.business.scoreboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.obnelia.placaruol.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.placaruol.model.bean.match.MatchViewBean;
import br.com.obnelia.placaruol.model.business.modules.ModuleManager;
import br.com.obnelia.placaruol.model.business.modules.ModuleManagerTest;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardShareFomatterTest {

    @Test
    public void sharesTheScoreTheAddressAndTheTabOfAMatch() throws Exception {
        final StandInServer server = TestServer.start();
        ModuleManagerTest.load(AppServicesConfigBean.getMatchesUrl(), null);
        final List<AdapterItemBaseBean> items = ModuleManager.getInstance().getData(AppServicesConfigBean.getMatchesUrl());
        // Row 2 is the match under way, row 4 one that has not started, in the feed's order.
        final MatchViewBean live = (MatchViewBean) items.get(2);
        final MatchViewBean notStarted = (MatchViewBean) items.get(4);

        final UOLDictionary dictionary = ScoreboardShareFomatter.getShareDictionary(live, "jogo-geral");
        // A match with scores puts them between the team names, then the championship name.
        assertEquals("Flamengo 2 x 1 Palmeiras - Brasileirão", dictionary.getValue("message.title"));
        assertEquals(server.getBaseUrl() + "/jogos/101", dictionary.getValue("message.url"));
        // The category joins the championship name and the extra label given to
        // getShareDictionary.
        assertEquals("Brasileirão - jogo-geral", ScoreboardShareFomatter.getShareCategory(dictionary, live));

        final UOLDictionary before = ScoreboardShareFomatter.getShareDictionary(notStarted, null);
        // With no score the title shows only the team names.
        assertEquals("Corinthians x São Paulo - Brasileirão", before.getValue("message.title"));
        // With a null label the category is the championship name alone.
        assertEquals("Brasileirão", ScoreboardShareFomatter.getShareCategory(before, notStarted));
    }
}
