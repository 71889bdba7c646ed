package br.com.obnelia.placaruol.model.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.obnelia.placaruol.model.bean.favorite.FavoriteTeamBean;
import br.com.obnelia.placaruol.model.bean.modules.parser.ModuleManagerMessage.MessageType;
import br.com.obnelia.placaruol.model.bean.team.GroupTeamsBean;
import br.com.obnelia.placaruol.model.bean.team.TeamBean;
import br.com.obnelia.placaruol.model.business.team.TeamsManager;
import br.com.obnelia.placaruol.model.business.team.TeamsManagerMessage;
import br.com.obnelia.tools.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    /**
     * Keeps the teams list once loaded.
     */
    public static class Receiver {
        /**
         * Each message adds its type and overwrites mGroups, which stays null until a message
         * arrives.
         */
        final List<MessageType> mMessages = new ArrayList<>();
        List<GroupTeamsBean> mGroups;

        @Subscribe
        public void onMessage(final TeamsManagerMessage message) {
            mMessages.add(message.getMessageType());
            mGroups = message.getGroups();
        }
    }

    @Test
    public void keepsTheHeartTeamAndTheFollowedTeamsOfTheLoadedListOnTheDevice() throws Exception {
        TestServer.start();
        final Receiver receiver = new Receiver();
        TeamsManager.getInstance().register(receiver);
        try {
            TeamsManager.getInstance().loadTeams();
            TestServer.waitFor(() -> receiver.mGroups != null);
        } finally {
            // Unregisters even when the wait fails, so the receiver is never left on the shared
            // manager.
            TeamsManager.getInstance().unregister(receiver);
        }
        assertEquals(Arrays.asList(MessageType.LOADING_STARTED, MessageType.LOADING_FINISHED), receiver.mMessages);
        assertEquals("Série A", receiver.mGroups.get(0).getName());
        final TeamBean flamengo = (TeamBean) receiver.mGroups.get(0).getTeams().get(0);
        final TeamBean corinthians = (TeamBean) receiver.mGroups.get(0).getTeams().get(2);
        assertEquals(0xFFC8102E, flamengo.getTintColor());
        final FavoriteManager manager = FavoriteManager.getInstance();
        assertTrue(manager.isEmpty());
        assertNull(manager.getHeartTeam());

        final FavoriteTeamBean followed = new FavoriteTeamBean(corinthians);
        followed.setReceiveGameNotifications(true);
        // The second constructor argument marks the heart team; the followed team gets only the
        // game flag.
        manager.saveFavoriteTeams(Arrays.asList(new FavoriteTeamBean(flamengo, true), followed));

        assertEquals("Flamengo", manager.getHeartTeam().getName());
        assertEquals("Flamengo", manager.getFavoriteHeartTeam().getTeam().getName());
        assertTrue(manager.isHeartTeam(1));
        assertFalse(manager.isHeartTeam(3));
        assertTrue(manager.isFavoriteTeam(1));
        assertTrue(manager.isFavoriteTeam(3));
        assertFalse(manager.isFavoriteTeam(2));
        // The count is 1: it includes the followed team but not the heart team.
        assertEquals(1, manager.getFollowingTeamsNumber());
        assertEquals(Boolean.TRUE, manager.getFavoriteTeam(3).getReceiveGameNotifications());
        // The news flag was never set, so it stays null rather than false; one set flag is enough
        // for hasNotifications.
        assertNull(manager.getFavoriteTeam(3).getReceiveNewsNotifications());
        assertTrue(manager.getFavoriteTeam(3).hasNotifications());
        // The heart team was saved with no flags, so it has no notifications.
        assertFalse(manager.getFavoriteHeartTeam().hasNotifications());
    }
}
