/*
 * Plain bean describing one album to open, Serializable so the whole object can travel as an
 * intent extra. GalleryActivity reads the address and header text, BaseGalleryFragment the header,
 * featured index, share title and share address.
 */
package br.com.obnelia.tools.gallery.model.bean;

import java.io.Serializable;

/**
 * The album a gallery screen opens: its address, header, share data and featured photo.
 */
public class GalleryAlbumDataBean implements Serializable {

    private String mAlbumUrl;
    private String mHeaderText;
    private String mShareUrl;
    private String mShareTitle;
    /**
     * Default 0, the first photo, when never set.
     */
    private int mFeaturedImage;
    private String mSchema;

    public String getAlbumUrl() {
        return mAlbumUrl;
    }

    public void setAlbumUrl(final String albumUrl) {
        mAlbumUrl = albumUrl;
    }

    /**
     * @return the screen's title (the album's section)
     */
    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(final String headerText) {
        mHeaderText = headerText;
    }

    /**
     * Share address; BaseGalleryFragment hands it to the share action as message.url, next to the
     * share title as message.title.
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(final String shareUrl) {
        mShareUrl = shareUrl;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(final String shareTitle) {
        mShareTitle = shareTitle;
    }

    /**
     * @return the index of the photo the list opens at
     */
    public int getFeaturedImage() {
        return mFeaturedImage;
    }

    public void setFeaturedImage(final int featuredImage) {
        mFeaturedImage = featuredImage;
    }

    /**
     * @param schema the app's own address scheme of the content (app indexing)
     */
    public void setSchema(final String schema) {
        mSchema = schema;
    }
}
