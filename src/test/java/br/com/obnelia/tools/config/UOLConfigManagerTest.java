/*
 * Checks that UOLConfigManager hands back config sections by bean class, which other singletons
 * also read. It also checks that "${base-url}" in a section takes the value of the system
 * property, not the config's own base-url.
 */
package br.com.obnelia.tools.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.annotation.JsonRootName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.miner.model.bean.config.TrackingMinerBean;
import br.com.obnelia.tools.request.UOLRequestSingleton;

@RunWith(RobolectricTestRunner.class)
public class UOLConfigManagerTest {

    /**
     * A root name with no matching section in the config, so getBean must return null for it.
     */
    @JsonRootName("absent")
    public static class AbsentBean {
    }

    @Test
    public void handsBackTheShippedSectionsByClass() {
        final UOLConfigManager config = UOLConfigManager.getInstance();

        final TrackingMinerBean miner = config.getBean(TrackingMinerBean.class);
        assertTrue(miner.getMinerBean().getEnabled());
        assertTrue(miner.getMinerBean().getServerUrl().endsWith("/miner"));
        // UOLRequestSingleton and AdsSingleton read their settings from the same loaded config,
        // and 15 is the shipped default timeout.
        assertEquals(15, UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getTimeoutsConfigBean().getDefaultTimeout());
        assertTrue(AdsSingleton.getInstance().getAdsDynadBean().isEnabled());
        assertNull(config.getBean(AbsentBean.class));
    }

    @Test
    public void pointsEveryAddressAtTheBaseUrl() throws Exception {
        System.setProperty(UOLConfigManager.BASE_URL_PROPERTY, "http://localhost:1234");
        try {
            UOLConfigManager.getInstance().updateConfig("{\"base-url\":\"http://x\",\"miner\":{\"enabled\":false,\"server-url\":\"${base-url}/m\"}}");
            assertEquals("http://localhost:1234/m",
                    UOLConfigManager.getInstance().getBean(TrackingMinerBean.class).getMinerBean().getServerUrl());
        } finally {
            // Cleared in finally so the property never carries over into other tests.
            System.clearProperty(UOLConfigManager.BASE_URL_PROPERTY);
        }
    }
}
