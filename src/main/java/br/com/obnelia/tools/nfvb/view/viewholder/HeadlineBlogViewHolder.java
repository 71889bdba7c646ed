/*
 * A headline-layout blog post card, bound exactly as BlogViewHolder binds any blog card.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A blog post's headline card.
 */
public class HeadlineBlogViewHolder extends BlogViewHolder {

    public HeadlineBlogViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
