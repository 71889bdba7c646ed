/*
 * Jackson reads it from the config's request section, and RequestBO asks it for each request's
 * headers and timeout.
 */
package br.com.obnelia.tools.request.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The "request" section of the config: the headers sent to each address prefix, and the timeouts.
 */
@JsonRootName("request")
public class RequestSetupConfigBean implements Serializable {

    /**
     * Maps an address prefix to the headers sent to addresses starting with it; the map is empty
     * when the config has none.
     */
    @JsonProperty("headers")
    private Map<String, Map<String, String>> mHeaders = new HashMap<>();

    @JsonProperty("timeouts")
    private TimeoutsConfigBean mTimeoutsConfigBean = new TimeoutsConfigBean();

    /**
     * @return the headers of every prefix that the address starts with
     */
    public Map<String, String> getHeaders(final String url) {
        // Merges every matching prefix, so an address starting with both a shorter and a longer
        // prefix gets both header sets; a null address gets none.
        final Map<String, String> headers = new HashMap<>();
        for (final Map.Entry<String, Map<String, String>> entry : mHeaders.entrySet()) {
            if (url != null && url.startsWith(entry.getKey())) {
                headers.putAll(entry.getValue());
            }
        }
        return headers;
    }

    public TimeoutsConfigBean getTimeoutsConfigBean() {
        return mTimeoutsConfigBean;
    }
}
