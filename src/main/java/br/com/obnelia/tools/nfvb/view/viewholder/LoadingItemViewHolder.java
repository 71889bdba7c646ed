/*
 * A placeholder row shown while the next feed page loads; it has no data to bind and sets no click
 * handler of its own.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * The row shown while the feed's next page loads.
 */
public class LoadingItemViewHolder extends BaseViewHolder {

    public LoadingItemViewHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(final AdapterItemBaseBean item) {
    }
}
