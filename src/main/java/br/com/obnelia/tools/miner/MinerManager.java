/*
 * Builds tracking events and POSTs them as JSON to the Miner server named in the config. send
 * checks that the config has an enabled Miner section and that an application context exists, then
 * starts a background task. The task groups the event name, platform, package, advertising id, SDK
 * level and parameters with a count measure, serializes them, and back on the main thread queues a
 * Volley POST carrying that JSON. Failures are only logged; nothing is retried or reported to the
 * caller.
 */
package br.com.obnelia.tools.miner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.util.MetricsTrackerUtils;
import br.com.obnelia.tools.miner.model.bean.GroupingMapBean;
import br.com.obnelia.tools.miner.model.bean.MeasureMapBean;
import br.com.obnelia.tools.miner.model.bean.MinerTrackBean;
import br.com.obnelia.tools.miner.model.bean.TrackBean;
import br.com.obnelia.tools.miner.model.bean.config.MinerBean;
import br.com.obnelia.tools.miner.model.bean.config.TrackingMinerBean;

/**
 * Sends tracking events to the Miner server of the config, when it is enabled there: each as a
 * {@link TrackBean} in JSON, POSTed to its server-url.
 */
public final class MinerManager {

    private static final String LOG_TAG = "MinerManager";
    private static final String PLATFORM = "Android";
    /**
     * The mapper is shared by every task; findAndRegisterModules adds whatever Jackson modules are
     * on the classpath.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules();

    private MinerManager() {
    }

    public static void send(final String event, final Map<String, String> attributes) {
        // Counts a single occurrence of the event.
        send(event, attributes, 1);
    }

    public static void send(final String event, final Map<String, String> attributes, final int count) {
        final TrackingMinerBean config = UOLConfigManager.getInstance().getBean(TrackingMinerBean.class);
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        // When the section is absent or disabled, or there is no context yet, the event is dropped
        // without any log line.
        if (config != null && config.getMinerBean().getEnabled() && context != null) {
            new SendTask(context, config.getMinerBean()).executeAsyncTask(new MinerTrackBean(event, attributes, count));
        }
    }

    /**
     * Reads the advertising id and writes the JSON off the main thread, then queues the POST.
     */
    private static class SendTask extends AbstractAsyncTask<MinerTrackBean, Void, String> {

        private final Context mContext;
        private final MinerBean mMinerBean;

        SendTask(final Context context, final MinerBean minerBean) {
            mContext = context;
            mMinerBean = minerBean;
        }

        @Override
        protected String doInBackground(final MinerTrackBean... tracks) {
            // Only the first track is read; send always passes exactly one.
            final MinerTrackBean track = tracks[0];
            // The platform is always the constant Android, and the app is identified by its
            // package name.
            final GroupingMapBean grouping = new GroupingMapBean(track.getEventName(), PLATFORM, mContext.getPackageName(),
                    MetricsTrackerUtils.getAdvId(mContext), Build.VERSION.SDK_INT, track.getParams());
            try {
                return MAPPER.writeValueAsString(new TrackBean(grouping, new MeasureMapBean(track.getCount())));
            } catch (JsonProcessingException e) {
                Log.e(LOG_TAG, "Erro ao montar o evento do Miner.", e);
                // A null result tells onPostExecute to send nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String json) {
            if (json == null) {
                return;
            }
            // The request has no success listener, so the response body is ignored; errors are
            // only logged as warnings.
            UOLComm.getInstance().addRequest(new StringRequest(Request.Method.POST, mMinerBean.getServerUrl(), null,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            Log.w(LOG_TAG, "Erro ao enviar o evento do Miner.", error);
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    return json.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    // This replaces Volley's default form-encoded type so that the body is
                    // declared as JSON.
                    return "application/json; charset=utf-8";
                }
            });
        }
    }
}
