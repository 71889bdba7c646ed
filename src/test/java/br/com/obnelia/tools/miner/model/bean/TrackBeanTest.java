/*
 * Serializes a TrackBean with Jackson and compares the whole JSON text. Key names, their order,
 * and the placing of extra parameters inside groupingMap are therefore all fixed by this one
 * assertion.
 */
package br.com.obnelia.tools.miner.model.bean;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The JSON shape that the Miner server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackBeanTest {

    @Test
    public void serializesGroupingWithParamsAtTopLevelAndCount() throws Exception {
        GroupingMapBean grouping = new GroupingMapBean("open", "Android", "placar", "adv-1",
                Build.VERSION.SDK_INT, Collections.singletonMap("screen", "home"));
        JsonNode json = new ObjectMapper().findAndRegisterModules()
                .valueToTree(new TrackBean(grouping, new MeasureMapBean(3)));

        // The bean gets Build.VERSION.SDK_INT, but the expected text writes 35, so this passes
        // only when Robolectric runs at SDK 35. "screen" follows the fixed keys at the same level,
        // not nested.
        assertEquals("{\"groupingMap\":{\"event-name\":\"open\",\"platform\":\"Android\",\"app\":\"placar\","
                + "\"adv-id\":\"adv-1\",\"platform-version\":35,\"screen\":\"home\"},"
                + "\"measureMap\":{\"count\":3}}", json.toString());
    }
}
