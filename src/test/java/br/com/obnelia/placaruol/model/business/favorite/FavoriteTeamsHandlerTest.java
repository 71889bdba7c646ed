package br.com.obnelia.placaruol.model.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.bean.team.TeamViewBean;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.base.business.exception.BusinessException;
import br.com.obnelia.tools.push.model.bean.PushManagerMessage;
import br.com.obnelia.tools.push.model.business.PushManager;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTeamsHandlerTest {

    /**
     * Holds one entry per finished handler call, in call order.
     */
    private final List<Boolean> mResults = new ArrayList<>();
    /**
     * Set by any PushManagerMessage, since the test only needs to know that one arrived.
     */
    private boolean mPushReady;

    @Subscribe
    public void onPush(final PushManagerMessage message) {
        mPushReady = true;
    }

    private static TeamBean team(final int id, final String name) {
        final TeamBean team = new TeamBean();
        team.setTeamId(id);
        team.setName(name);
        return team;
    }

    /**
     * count is 1-based: waitForResult(2) waits for two results and checks the second.
     */
    private void waitForResult(final int count) throws InterruptedException {
        TestServer.waitFor(() -> mResults.size() == count);
        assertTrue(mResults.get(count - 1));
    }

    @Test
    public void keepsTheTeamsAndMakesThePushTagsFollowTheirFlags() throws Exception {
        TestServer.start();
        PushManager.getInstance().register(this);
        PushManager.getInstance().initialize("placar", "android", RuntimeEnvironment.getApplication(), "placar", "Placar");
        TestServer.waitFor(() -> mPushReady);
        final TeamViewBean heart = new TeamViewBean(team(1, "Flamengo"));
        heart.setIsHeart(true);

        // The Corinthians entry is not marked heart, so the save yields one heart team and one
        // following team.
        FavoriteTeamsHandler.saveFavorites(Arrays.asList(heart, new TeamViewBean(team(3, "Corinthians"))), mResults::add);
        waitForResult(1);
        assertEquals("Flamengo", FavoriteManager.getInstance().getHeartTeam().getName());
        assertEquals(1, FavoriteManager.getInstance().getFollowingTeamsNumber());

        final FavoriteTeamBean palmeiras = new FavoriteTeamBean(team(2, "Palmeiras"));
        palmeiras.setReceiveGameNotifications(true);
        FavoriteTeamsHandler.saveSingleTeam(palmeiras, mResults::add);
        waitForResult(2);
        // Only the game flag is set, so only the game tag for team 2 is subscribed.
        assertTrue(PushManager.getInstance().getSubscribedTags().contains(FavoriteTeamsHandler.gameTag(2)));
        assertFalse(PushManager.getInstance().getSubscribedTags().contains(FavoriteTeamsHandler.newsTag(2)));

        palmeiras.setReceiveNewsNotifications(true);
        // Takes no callback, and the next line reads the tags at once, so the tag change happens
        // within this call.
        FavoriteTeamsHandler.updateFavorite(palmeiras);
        assertTrue(PushManager.getInstance().getSubscribedTags().contains(FavoriteTeamsHandler.newsTag(2)));

        FavoriteTeamsHandler.removeSingleTeam(palmeiras, mResults::add);
        waitForResult(3);
        assertFalse(FavoriteManager.getInstance().isFavoriteTeam(2));
        // Removing the only team with flags leaves no tags at all, since the first save added
        // none.
        assertTrue(PushManager.getInstance().getSubscribedTags().isEmpty());
        // Updating a team that is no longer a favorite throws BusinessException.
        assertThrows(BusinessException.class, () -> FavoriteTeamsHandler.updateFavorite(palmeiras));
        PushManager.getInstance().unregister(this);
    }
}
