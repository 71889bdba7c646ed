/*
 * Turns metrics track beans into custom log events through one shared instance. A track's
 * attributes are copied, the activity's screen flow is added when the activity can supply one, and
 * the event is logged under the track's screen name.
 */
package br.com.obnelia.tools.metricstracker;

import android.app.Activity;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Sends the metrics tracks: each becomes a log event named by its screen, with its attributes and
 * the screen flow of the activity it comes from.
 */
public class UOLMetricsTrackerManager {

    private static final UOLMetricsTrackerManager sInstance = new UOLMetricsTrackerManager();

    public static UOLMetricsTrackerManager getInstance() {
        return sInstance;
    }

    /**
     * There is no activity here, so the event never gets a flow attribute.
     */
    public void sendTrack(final MetricsSendTrackBaseBean track) {
        sendTrack(track, null);
    }

    /**
     * A null track is ignored.
     */
    public void sendTrack(final MetricsSendTrackBaseBean track, final Activity activity) {
        if (track == null) {
            return;
        }
        // The attributes are copied so that adding the flow leaves the track's own map as it was.
        final Map<String, String> attributes = new LinkedHashMap<>(track.getAttributes());
        if (activity instanceof AbstractUOLActivity) {
            attributes.put("fluxo", TextUtils.join(" > ", ((AbstractUOLActivity) activity).getScreenList()));
        }
        UOLLog.customEvent(track.getScreenName(), attributes);
    }
}
