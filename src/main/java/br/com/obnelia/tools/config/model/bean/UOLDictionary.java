/*
 * Stores string values by key and fills them into text as ${key} placeholders, as UOLConfigManager
 * does for the base URL.
 */
package br.com.obnelia.tools.config.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Values by key, which fill the ${key} placeholders of a text.
 */
public class UOLDictionary implements Serializable {

    private final Map<String, String> mValues = new HashMap<>();

    public void setValue(final String key, final String value) {
        mValues.put(key, value);
    }

    public String getValue(final String key) {
        return mValues.get(key);
    }

    /**
     * @return the text with each ${key} of this dictionary replaced by its value; other
     * placeholders stay, and a null text gives null
     */
    public String replaceWithDictionaryData(final String text) {
        String result = text;
        if (result != null) {
            for (final Map.Entry<String, String> entry : mValues.entrySet()) {
                // Each key is replaced everywhere by plain text replace, not a regex; a null value
                // is written as the text "null" by String.valueOf.
                result = result.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
