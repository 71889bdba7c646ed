/*
 * A highlight-layout card with NFVBViewHolder's common title and image binding, unchanged.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

/**
 * A highlight card.
 */
public class HighlightViewHolder extends NFVBViewHolder {

    public HighlightViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
    }
}
