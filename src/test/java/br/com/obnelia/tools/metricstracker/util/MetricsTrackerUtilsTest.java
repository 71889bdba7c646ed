/*
 * Covers two helpers. encryptEmail turns an address into a fixed 64-character lowercase hex digest
 * and gives null for blank or null input. getAdvId gives null when Google Play services are
 * absent, as under Robolectric.
 */
package br.com.obnelia.tools.metricstracker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MetricsTrackerUtilsTest {

    @Test
    public void hashesTheEmailAndGivesNullForBlank() {
        assertEquals("973dfe463ec85785f5f95af5ba3906eedb2d931c24e69824a89ea65dba4e813b",
                MetricsTrackerUtils.encryptEmail("test@example.com"));
        // A string of one space counts as blank, not just an empty one.
        assertNull(MetricsTrackerUtils.encryptEmail(" "));
        assertNull(MetricsTrackerUtils.encryptEmail(null));
    }

    @Test
    public void hasNoAdvertisingIdWithoutPlayServices() throws Exception {
        // getAdvId runs on a worker thread from a single-thread executor, and get() blocks the
        // test until it returns.
        assertNull(Executors.newSingleThreadExecutor()
                .submit(() -> MetricsTrackerUtils.getAdvId(RuntimeEnvironment.getApplication())).get());
    }
}
