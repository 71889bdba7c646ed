/*
 * Holds ad view holders by adapter position; AdsExtension fills it on each bind. RecyclerView asks
 * this cache before its own pool. The keys must follow the list: adjustPositions is for a removed
 * row and clearCache for a replaced list.
 */
package br.com.obnelia.placaruol.controller.ads;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the ad rows by position, so that the list takes an ad row back instead of making it anew.
 */
public class AdsCacheViewExtension extends RecyclerView.ViewCacheExtension {

    private SparseArray<RecyclerView.ViewHolder> mHolders = new SparseArray<>();

    void keep(final int position, final RecyclerView.ViewHolder holder) {
        mHolders.put(position, holder);
    }

    @Override
    public View getViewForPositionAndType(@NonNull final RecyclerView.Recycler recycler, final int position, final int type) {
        final RecyclerView.ViewHolder holder = mHolders.get(position);
        // A view is handed back only when its holder has the asked type and the view is detached.
        // A view still attached elsewhere cannot be added again, so null lets RecyclerView fall
        // back to its usual recycling.
        return holder != null && holder.getItemViewType() == type && holder.itemView.getParent() == null ? holder.itemView : null;
    }

    public void clearCache() {
        mHolders.clear();
    }

    /**
     * The row at that position went: its ad row is dropped and the ones after it move up one.
     */
    public void adjustPositions(final int position) {
        final SparseArray<RecyclerView.ViewHolder> holders = new SparseArray<>();
        for (int i = 0; i < mHolders.size(); i++) {
            final int kept = mHolders.keyAt(i);
            if (kept != position) {
                // Example: with holders kept at 2, 5 and 7, removing row 5 leaves holders at 2 and
                // 6.
                holders.put(kept > position ? kept - 1 : kept, mHolders.valueAt(i));
            }
        }
        mHolders = holders;
    }
}
