/*
 * Photo bean filled by Jackson: each JsonProperty maps a JSON key onto its m-prefixed field, which
 * Jackson sets directly since there are no setters. A missing key leaves the field null.
 */
package br.com.obnelia.tools.gallery.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A photo of an album.
 */
public class GalleryItemBean extends GalleryItemBaseBean {

    @JsonProperty("photoUrl")
    private String mPhotoUrl;

    @JsonProperty("credit")
    private String mCredit;

    @JsonProperty("description")
    private String mDescription;

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getCredit() {
        return mCredit;
    }

    public String getDescription() {
        return mDescription;
    }
}
