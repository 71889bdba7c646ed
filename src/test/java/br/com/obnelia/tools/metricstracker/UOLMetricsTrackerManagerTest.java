/*
 * Checks that the metrics tracker manager writes a sent track to the log under the event tag, as
 * its name followed by its parameters in braces, and that sending null writes nothing. HomeTrack
 * is the smallest track that carries one parameter.
 */
package br.com.obnelia.tools.metricstracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

@RunWith(RobolectricTestRunner.class)
public class UOLMetricsTrackerManagerTest {

    static class HomeTrack extends MetricsSendTrackBaseBean {
        HomeTrack() {
            super("home");
            setTitle("Capa");
        }
    }

    @Test
    public void logsTheTrackAsAnEventAndIgnoresNull() {
        UOLMetricsTrackerManager.getInstance().sendTrack(new HomeTrack());
        UOLMetricsTrackerManager.getInstance().sendTrack(null);

        final List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(UOLLog.EVENT_TAG);
        // Exactly one line is expected, so the null send must neither log nor throw.
        assertEquals(1, events.size());
        // setTitle shows up under the key "titulo", which gives the format: name, a space, then
        // the parameter map.
        assertEquals("home {titulo=Capa}", events.get(0).msg);
    }
}
