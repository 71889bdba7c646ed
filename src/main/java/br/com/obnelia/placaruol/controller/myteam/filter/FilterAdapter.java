/*
 * Shows the my-team filter bar's chips by reusing the championship filter adapter's items,
 * selection, highlight flag and listener, changing only the row: each chip is a FilterViewHolder
 * bound to a stage section bean.
 */
package br.com.obnelia.placaruol.controller.myteam.filter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarStageSectionBean;
import br.com.obnelia.placaruol.view.myteam.filter.FilterViewHolder;

/**
 * The championship filter bar's adapter for the my-team bar's chips.
 */
public class FilterAdapter extends br.com.obnelia.placaruol.controller.championship.filter.FilterAdapter {

    @Override
    public FilterbarStageSectionBean getItem(final int position) {
        // The cast holds only while the parent adapter is given stage section beans; any other
        // item throws ClassCastException here.
        return (FilterbarStageSectionBean) super.getItem(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final FilterViewHolder holder = new FilterViewHolder(inflateChip(parent));
        // The listener is copied into the holder when it is created, so a listener set later
        // reaches only holders created after that.
        holder.setListener(mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((FilterViewHolder) holder).bindData(getItem(position), position == mSelectedPosition, mHighlight);
    }
}
