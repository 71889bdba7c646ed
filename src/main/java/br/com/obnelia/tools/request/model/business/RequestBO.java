/*
 * Sends a JSON request through UOLComm's queue and hands its answer back as a typed result.
 * executeJsonRequest prepares a mapper and the full address and wraps them in a JsonRequest.
 * Volley then asks that request for headers and body when sending, parses the answer on a worker
 * thread and delivers the result on the main thread. MAPPER is the only state that requests share,
 * and each request works on a copy of it.
 */
package br.com.obnelia.tools.request.model.business;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.request.UOLRequestSingleton;

/**
 * Runs JSON requests: the answer is read by Jackson into the root class (with the given subtypes),
 * turned into the result by the BO listener off the main thread, and handed to the UI listener on
 * the main thread. The config's headers for the address go with the request's own.
 */
public class RequestBO {

    private static final String SET_COOKIE = "Set-Cookie";
    /**
     * The modules are found once; each request configures a copy.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules();

    /**
     * Only wraps the arguments; nothing is sent until executeJsonRequest queues the request.
     */
    public UOLCommRequest createRequest(final String url, final RequestMethod method, final String tag, final List<KeyValuePair> headers) {
        return new UOLCommRequest(url, method, tag, headers);
    }

    /**
     * @param params                  query parameters added to the address, or null
     * @param body                    written as the JSON body, or null
     * @param failOnUnknownProperties true to refuse an answer with keys the root class lacks
     * @param considerCache           true to let an answer that HTTP caching allows come from the cache
     */
    public <B, R> void executeJsonRequest(final UOLCommRequest request, final UIRequestListener<R> uiListener,
                                          final BOJsonRequestListener<B, R> boListener, final Class<B> rootClass,
                                          final List<KeyValuePair> params, final Object body, final List<NamedType> subtypes,
                                          final boolean failOnUnknownProperties, final boolean considerCache) {
        // Working on a copy keeps MAPPER unchanged; registering subtypes or the unknown-key
        // setting on MAPPER itself would carry over to every later request.
        final ObjectMapper mapper = MAPPER.copy()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failOnUnknownProperties);
        if (subtypes != null) {
            mapper.registerSubtypes(subtypes.toArray(new NamedType[0]));
        }
        // Query parameters are encoded and appended after any query the address already has: a
        // pair q and "a b" adds q=a%20b.
        final Uri.Builder url = Uri.parse(request.getUrl()).buildUpon();
        if (params != null) {
            for (final KeyValuePair param : params) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        final JsonRequest<B, R> jsonRequest = new JsonRequest<>(request, url.build().toString(), mapper, body, rootClass, boListener, uiListener);
        jsonRequest.setTag(request.getTag());
        // With false, Volley neither reads nor stores a cached answer for this request.
        jsonRequest.setShouldCache(considerCache);
        // The config timeout is in seconds, so 15 becomes 15000 ms; zero retries means a single
        // attempt, and running out of time ends in onTimeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getTimeoutsConfigBean().getDefaultTimeout() * 1000, 0, 1f));
        UOLComm.getInstance().addRequest(jsonRequest);
    }

    /**
     * Cancels every queued request carrying the tag; Volley then delivers neither success nor
     * error to them.
     */
    public void cancelRequest(final String tag) {
        UOLComm.getInstance().cancelRequests(tag);
    }

    /**
     * The result with the cookies and headers of its answer.
     */
    private static class Answer<R> {
        /**
         * Set on the worker thread in parseNetworkResponse and read on the main thread in
         * deliverResponse.
         */
        R mResult;
        final List<Cookie> mCookies = new ArrayList<>();
        final Map<String, String> mHeaders = new HashMap<>();
    }

    /**
     * Carries Answer rather than R, so the cookies and headers travel with the result from parsing
     * to delivery.
     */
    private static class JsonRequest<B, R> extends Request<Answer<R>> {

        private final UOLCommRequest mRequest;
        private final ObjectMapper mMapper;
        private final Object mBody;
        private final Class<B> mRootClass;
        private final BOJsonRequestListener<B, R> mBOListener;
        private final UIRequestListener<R> mUIListener;

        JsonRequest(final UOLCommRequest request, final String url, final ObjectMapper mapper, final Object body, final Class<B> rootClass,
                    final BOJsonRequestListener<B, R> boListener, final UIRequestListener<R> uiListener) {
            // No Volley error listener is passed, because deliverError is overridden and reports
            // to the UI listener itself.
            super(request.getMethod().getVolleyMethod(), url, null);
            mRequest = request;
            mMapper = mapper;
            mBody = body;
            mRootClass = rootClass;
            mBOListener = boListener;
            mUIListener = uiListener;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Config headers go in first and the request's own headers are put over them, so a key
            // set in both takes the request's value. getUrl includes the added query.
            final Map<String, String> headers = new HashMap<>(UOLRequestSingleton.getInstance().getRequestSetupConfigBean().getHeaders(getUrl()));
            for (final KeyValuePair header : mRequest.getHeaders()) {
                headers.put(header.getKey(), header.getValue());
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            try {
                // Serialised with the per-request mapper whenever Volley asks for the body; a null
                // body sends none.
                return mBody != null ? mMapper.writeValueAsBytes(mBody) : null;
            } catch (Exception e) {
                // A body that Jackson cannot write fails while the request is being sent, not when
                // it is queued.
                throw new IllegalArgumentException("Corpo da requisição inválido", e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<Answer<R>> parseNetworkResponse(final NetworkResponse response) {
            try {
                // Runs on Volley's worker thread, so both reading the JSON and the BO listener's
                // work stay off the main thread.
                final B bean = mMapper.readValue(response.data, mRootClass);
                final Answer<R> answer = new Answer<>();
                // Without a BO listener the bean itself is passed on as R, so callers then give
                // the same type for both.
                answer.mResult = mBOListener != null ? mBOListener.processResponse(bean) : (R) bean;
                if (response.allHeaders != null) {
                    for (final Header header : response.allHeaders) {
                        answer.mHeaders.put(header.getName(), header.getValue());
                        if (SET_COOKIE.equalsIgnoreCase(header.getName())) {
                            // Keeps only the part before the first ';' and splits it at the first
                            // '=': "sid=a=b; Path=/" gives name sid and value a=b.
                            final String[] cookie = header.getValue().split(";")[0].split("=", 2);
                            answer.mCookies.add(new BasicClientCookie(cookie[0].trim(), cookie.length > 1 ? cookie[1].trim() : ""));
                        }
                    }
                }
                // The cache entry comes from the answer's HTTP headers and is stored only when
                // setShouldCache was true.
                return Response.success(answer, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Any failure, whether in reading the JSON or in the BO listener, becomes a
                // ParseError with no network response, which deliverError reports with code -1.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(final Answer<R> answer) {
            if (mUIListener != null) {
                mUIListener.onSuccess(answer.mResult, answer.mCookies, answer.mHeaders);
            }
        }

        @Override
        public void deliverError(final VolleyError error) {
            if (mUIListener == null) {
                return;
            }
            if (error instanceof TimeoutError) {
                mUIListener.onTimeout();
            } else {
                final int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                // The cause's message is used when there is one; otherwise a 404 without a cause,
                // for instance, gives "Erro na requisição: 404".
                mUIListener.onError(code, new UOLCommRequestException(error.getCause() != null
                        ? error.getCause().getMessage() : "Erro na requisição: " + code));
            }
        }
    }
}
