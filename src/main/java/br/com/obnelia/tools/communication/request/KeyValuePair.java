/*
 * A fixed name and value; the constructor checks neither, so either may be null. Serializable, so
 * a pair can be written along with an object holding it.
 */
package br.com.obnelia.tools.communication.request;

import java.io.Serializable;

/**
 * A name and its value, as a request's header or parameter.
 */
public class KeyValuePair implements Serializable {

    private final String mKey;
    private final String mValue;

    public KeyValuePair(final String key, final String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
