/*
 * A plain feed card that binds exactly as NFVBViewHolder does and adds nothing.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A feed list card.
 */
public class FeedViewHolder extends NFVBViewHolder {

    public FeedViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
