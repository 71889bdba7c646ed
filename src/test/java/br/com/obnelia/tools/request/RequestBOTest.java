package br.com.obnelia.tools.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestBOTest {

    /**
     * Type the JSON body is parsed into before the converter in get turns it into the listener's
     * String.
     */
    public static class NamedBean {
        public String name;
        public int count;
    }

    /**
     * Keeps what reached it, and whether it came on the main thread.
     */
    static class Outcome implements UIRequestListener<String> {
        String result;
        /**
         * Boxed so that null means no error came, while any received code, zero included, counts
         * as one.
         */
        Integer errorCode;
        boolean timeout;
        boolean onMainThread;

        @Override
        public void onSuccess(final String result, final List<Cookie> cookies, final Map<String, String> headers) {
            this.result = result;
            // Comparing loopers records whether the success callback ran on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(final int errorCode, final UOLCommRequestException exception) {
            this.errorCode = errorCode;
        }

        @Override
        public void onTimeout() {
            timeout = true;
        }

        /**
         * Used as the waitFor condition, so any one of the three callbacks ends the wait.
         */
        boolean ended() {
            return result != null || errorCode != null || timeout;
        }
    }

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
    }

    private Outcome get(final String path) throws Exception {
        final Outcome outcome = new Outcome();
        final RequestBO bo = new RequestBO();
        // The request carries the header X-Screen=home and the query pair team=42. The converter
        // joins name and count with a space, so a bean with name "Placar" and count 3 becomes
        // "Placar 3".
        bo.executeJsonRequest(bo.createRequest(mServer.getBaseUrl() + path, RequestMethod.GET, "tag",
                        Collections.singletonList(new KeyValuePair("X-Screen", "home"))), outcome,
                (NamedBean bean) -> bean.name + " " + bean.count, NamedBean.class,
                Collections.singletonList(new KeyValuePair("team", "42")), null, null, false, false);
        TestServer.waitFor(outcome::ended);
        return outcome;
    }

    @Test
    public void getsWithParamsAndHeadersAndHandsTheBeanOnTheMainThread() throws Exception {
        final Outcome outcome = get("/request/bean.json");

        assertEquals("Placar 3", outcome.result);
        assertTrue(outcome.onMainThread);
        final StandInServer.Received received = mServer.getReceived("/request/bean.json").get(0);
        assertEquals("42", received.query.get("team"));
        // Header names are read back lower-cased. get never passes x-placar-platform, so that
        // header comes from the request layer itself.
        assertEquals("home", received.headers.get("x-screen"));
        assertEquals("android", received.headers.get("x-placar-platform"));
    }

    @Test
    public void reportsHttpErrorsAndTimeouts() throws Exception {
        assertEquals(Integer.valueOf(404), get("/request/missing.json").errorCode);

        // This changes the shared singleton's default, so the delayed request below ends in
        // onTimeout and never reaches onSuccess.
        UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getTimeoutsConfigBean().setDefault(1);
        final Outcome slow = get("/request/bean.json?delay=2500");
        assertTrue(slow.timeout);
        assertNull(slow.result);
    }
}
