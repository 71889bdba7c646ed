/*
 * Base of every feed item, deserialized by subtype: Jackson reads the type key to pick the
 * subclass and, because the key stays visible, also stores it in the item. Its fields hold what
 * all cards share: category, title, thumbnail, section key and display flags.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import br.com.obnelia.tools.nfvb.model.enums.NFVBItemType;

/**
 * A feed item; the feed names its class by the "type" key, an {@link NFVBItemType} name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true)
@JsonSubTypes({
        // A type value outside these five names fails deserialization unless the mapper is
        // configured otherwise.
        @JsonSubTypes.Type(value = NewsItemBean.class, name = "NEWS"),
        @JsonSubTypes.Type(value = PhotoItemBean.class, name = "PHOTOS"),
        @JsonSubTypes.Type(value = BlogPostItemBean.class, name = "BLOG"),
        @JsonSubTypes.Type(value = VideoItemBean.class, name = "VIDEOS"),
        @JsonSubTypes.Type(value = AppLinksIndexingItemBean.class, name = "APPLINKSINDEXING")})
public class NFVBItemBaseBean extends AdapterItemBaseBean {

    // Gives the card's place in the layout; the feed sends it under category, and the app may
    // change it with setCategory.
    public enum CategoryEnum {
        FEED, HIGHLIGHT, HEADLINE, SUPERPHOTO, NEXT_PAGE_LOADING
    }

    // Filled from the same type key that chose the subclass, because visible is true.
    @JsonProperty("type")
    private NFVBItemType mNFVType;

    @JsonProperty("category")
    private CategoryEnum mCategory;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("thumb")
    private String mThumb;

    @JsonProperty("section")
    private String mSection;

    // These boolean flags stay false when the feed leaves their keys out.
    @JsonProperty("related")
    private boolean mRelated;

    @JsonProperty("hotNews")
    private boolean mHotNews;

    @JsonProperty("amp")
    private boolean mAmp;

    @JsonProperty("external")
    private boolean mExternal;

    public NFVBItemType getNFVType() {
        return mNFVType;
    }

    public CategoryEnum getCategory() {
        return mCategory;
    }

    public void setCategory(final CategoryEnum category) {
        mCategory = category;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumb() {
        return mThumb;
    }

    /**
     * @return the key of the item's section in the config's "nfvb" sections
     */
    public String getSection() {
        return mSection;
    }

    public boolean isRelated() {
        return mRelated;
    }

    public boolean isHotNews() {
        return mHotNews;
    }

    public boolean isAmp() {
        return mAmp;
    }

    /**
     * @return true when the item opens in the external browser
     */
    public boolean isExternal() {
        return mExternal;
    }
}
