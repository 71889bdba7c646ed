/*
 * One value of the nfvb sections map, found by the section key a feed item carries.
 */
package br.com.obnelia.tools.nfvb.model.bean.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A section of the news feed: the title of the screens that show its items.
 */
public class SectionConfigBean implements Serializable {

    @JsonProperty("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
