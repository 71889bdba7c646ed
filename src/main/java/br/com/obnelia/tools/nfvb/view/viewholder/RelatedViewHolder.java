/*
 * A related-item card that adds a divider, whose visibility the adapter sets through
 * adjustDivider, after the common card binding.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

import br.com.obnelia.tools.nfvb.R;

/**
 * A related item's card, closed by a divider when a list row follows it.
 */
public class RelatedViewHolder extends NFVBViewHolder {

    private final View mDivider;

    public RelatedViewHolder(final View itemView, final NFVBViewHolderInterface viewHolderInterface) {
        super(itemView, viewHolderInterface);
        mDivider = itemView.findViewById(R.id.card_divider);
    }

    public void adjustDivider(final boolean divider) {
        // The layout must contain the divider view, because it is used without a null check.
        mDivider.setVisibility(divider ? View.VISIBLE : View.GONE);
    }
}
