package br.com.obnelia.placaruol.model.business.championship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.obnelia.placaruol.model.bean.championship.ChampionshipViewBean;
import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

@RunWith(RobolectricTestRunner.class)
public class ChampionshipsNotificationManagerTest {

    @Test
    public void listsTheChampionshipsTheConfigNames() throws Exception {
        TestServer.start();
        final List<AdapterItemBaseBean> championships = ChampionshipsNotificationManager.getNotifiableChampionships();

        assertEquals(2, championships.size());
        final ChampionshipViewBean second = (ChampionshipViewBean) championships.get(1);
        assertEquals("Copa do Brasil", second.getName());
        assertEquals(20, second.getChampionshipBean().getID());

        // Replacing the config with an empty object leaves no championships to list.
        UOLConfigManager.getInstance().updateConfig("{}");
        assertTrue(ChampionshipsNotificationManager.getNotifiableChampionships().isEmpty());
    }
}
