/*
 * RequestBO calls exactly one of these for each delivered answer, on the main thread; cancelled
 * requests call none.
 */
package br.com.obnelia.tools.request.model.business;

import org.apache.http.cookie.Cookie;

import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;

/**
 * The outcome of a request, on the main thread.
 */
public interface UIRequestListener<T> {

    /**
     * result can be null, as TimelineBO gives for a timeline without cards.
     */
    void onSuccess(T result, List<Cookie> cookies, Map<String, String> headers);

    /**
     * @param errorCode the HTTP status, or -1 when there was no answer
     */
    void onError(int errorCode, UOLCommRequestException exception);

    void onTimeout();
}
