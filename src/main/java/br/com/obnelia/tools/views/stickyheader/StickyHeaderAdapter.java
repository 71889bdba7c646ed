/*
 * The contract that StickyHeaderDecoration calls: header ids group adjacent rows, and one holder
 * is created and bound for each id.
 */
package br.com.obnelia.tools.views.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall under section headers, which {@link StickyHeaderDecoration} draws.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Rows with this id get no header and no space above them.
     */
    long NO_HEADER_ID = -1L;

    /**
     * @return the header of the row, the same for all rows of a section, or {@link #NO_HEADER_ID}
     */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
