/*
 * A highlight-layout blog post card, bound exactly as BlogViewHolder binds any blog card.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A blog post's highlight card.
 */
public class HighlightBlogViewHolder extends BlogViewHolder {

    public HighlightBlogViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
