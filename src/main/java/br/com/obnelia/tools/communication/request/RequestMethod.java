/*
 * Ties each supported HTTP method to the int code that Volley's Request takes, read through
 * getVolleyMethod.
 */
package br.com.obnelia.tools.communication.request;

import com.android.volley.Request;

/**
 * HTTP methods, with Volley's code for each.
 */
public enum RequestMethod {
    GET(Request.Method.GET), POST(Request.Method.POST);

    private final int mVolleyMethod;

    RequestMethod(final int volleyMethod) {
        mVolleyMethod = volleyMethod;
    }

    public int getVolleyMethod() {
        return mVolleyMethod;
    }
}
