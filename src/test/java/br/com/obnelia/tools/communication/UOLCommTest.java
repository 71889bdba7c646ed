/*
 * Loads one image the TestServer serves and one it does not through UOLComm. Each outcome is
 * collected in order: "widthxheight" for a bitmap, or the HTTP status code for an error.
 */
package br.com.obnelia.tools.communication;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.tools.TestServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UOLCommTest {

    @Test
    public void loadsTheServedImageOrReportsTheError() throws Exception {
        final StandInServer server = TestServer.start();
        final List<Object> results = new ArrayList<>();
        final ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                // Volley's ImageLoader can call onResponse first with a null bitmap while the
                // request is running. Only a call that carries a bitmap is recorded, which keeps
                // one entry per load.
                if (response.getBitmap() != null) {
                    results.add(response.getBitmap().getWidth() + "x" + response.getBitmap().getHeight());
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                // networkResponse is read without a null check, so this expects an HTTP error
                // reply, here 404.
                results.add(error.networkResponse.statusCode);
            }
        };

        UOLComm.getInstance().loadImage(server.getBaseUrl() + "/images/photo-1.png", listener);
        // Waiting after each load keeps results in request order: the served image first, then the
        // missing one.
        TestServer.waitFor(() -> results.size() == 1);
        UOLComm.getInstance().loadImage(server.getBaseUrl() + "/images/missing.png", listener);
        TestServer.waitFor(() -> results.size() == 2);

        assertEquals("64x48", results.get(0));
        assertEquals(404, results.get(1));
    }
}
