/*
 * Immutable description of one request; a caller reads it back through the getters.
 */
package br.com.obnelia.tools.communication.request;

import java.util.Collections;
import java.util.List;

/**
 * What a request asks for: address, method, the tag that cancels it, and its headers.
 */
public class UOLCommRequest {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final String mTag;
    private final List<KeyValuePair> mHeaders;

    public UOLCommRequest(final String url, final RequestMethod method, final String tag, final List<KeyValuePair> headers) {
        mUrl = url;
        mMethod = method;
        mTag = tag;
        // A null header list becomes the shared immutable empty list, so getHeaders never returns
        // null; a given list is kept as is, not copied.
        mHeaders = headers != null ? headers : Collections.<KeyValuePair>emptyList();
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestMethod getMethod() {
        return mMethod;
    }

    public String getTag() {
        return mTag;
    }

    public List<KeyValuePair> getHeaders() {
        return mHeaders;
    }
}
