/*
 * Base list row that binds an item and reports a tap, as the row's adapter position, to a single
 * listener. Subclasses decide which views call notifyItemClicked.
 */
package br.com.obnelia.tools.nfvb.view.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/**
 * Base of the list holders: binds its row and reports the row's taps to its listener.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public interface ViewHolderListener {
        void onItemClicked(int position);
    }

    private ViewHolderListener mListener;

    public BaseViewHolder(final View itemView) {
        super(itemView);
    }

    public abstract void bindData(AdapterItemBaseBean item);

    public void setListener(final ViewHolderListener listener) {
        mListener = listener;
    }

    protected void notifyItemClicked() {
        // With no listener set, taps are dropped.
        if (mListener != null) {
            // getAdapterPosition can return NO_POSITION while the row is being removed or the
            // adapter is updating, so the listener may receive that value.
            mListener.onItemClicked(getAdapterPosition());
        }
    }
}
