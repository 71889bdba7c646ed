/*
 * Holds the fields that every adapter row shares; the id starts at 0 and the header id at
 * NO_HEADER_ID.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import java.io.Serializable;

/**
 * Base of every row of the toolkit's and the app's lists: its id, the id of the section header it
 * falls under, and the spacing margin around it.
 */
public class AdapterItemBaseBean implements Serializable {

    /**
     * Marks a row that belongs to no section; NFVBAdapter uses the header id as the key into its
     * pinned headers.
     */
    public static final long NO_HEADER_ID = -1L;

    private long mId;
    private long mHeaderId = NO_HEADER_ID;
    private int mSpacingMargin;

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }

    public long getHeaderId() {
        return mHeaderId;
    }

    public void setHeaderId(final long headerId) {
        mHeaderId = headerId;
    }

    public int getSpacingMargin() {
        return mSpacingMargin;
    }

    public void setSpacingMargin(final int spacingMargin) {
        mSpacingMargin = spacingMargin;
    }
}
