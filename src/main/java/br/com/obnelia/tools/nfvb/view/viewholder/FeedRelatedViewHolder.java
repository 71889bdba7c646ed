/*
 * A related-item card used in the feed list; all binding and the divider come from
 * RelatedViewHolder.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A related item's card in the feed list.
 */
public class FeedRelatedViewHolder extends RelatedViewHolder {

    public FeedRelatedViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
