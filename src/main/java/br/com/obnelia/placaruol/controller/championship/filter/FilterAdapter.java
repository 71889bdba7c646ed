/*
 * Holds its own copy of the chips, plus the selected position and highlight that the caller sets.
 * None of the setters notify the adapter, so a caller must refresh it after a change. Each holder
 * takes the listener current at its creation, so setListener should come before the first chips
 * are made.
 */
package br.com.obnelia.placaruol.controller.championship.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.config.ChampionshipHighlightBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterStageSectionBean;
import br.com.obnelia.placaruol.view.championship.filter.FilterViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;

/**
 * The stage chips of a filter bar, the selected one marked in the championship's highlight
 * colours; a tap reports its position. The my-team bar's adapter is this one with its own chips.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItems copies into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<ToolbarFilterStageSectionBean> mItems = new ArrayList<>();
    protected BaseViewHolder.ViewHolderListener mListener;
    /**
     * Compared with each position on bind. It starts at 0, so the first chip shows selected until
     * set; a value outside the list marks none.
     */
    protected int mSelectedPosition;
    protected ChampionshipHighlightBean mHighlight;

    /**
     * @return a chip, its background shape its own so that its colour is set alone
     */
    protected static View inflateChip(final ViewGroup parent) {
        final View chip = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_view, parent, false);
        chip.getBackground().mutate();
        return chip;
    }

    public void setListener(final BaseViewHolder.ViewHolderListener listener) {
        mListener = listener;
    }

    public ToolbarFilterStageSectionBean getItem(final int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mItems.get(position);
    }

    public void setItems(final List<? extends ToolbarFilterStageSectionBean> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void setSelectedPosition(final int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public void setHighlightChampionshipData(final ChampionshipHighlightBean highlight) {
        mHighlight = highlight;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final FilterViewHolder holder = new FilterViewHolder(inflateChip(parent));
        // The listener is captured here; a later setListener does not reach holders already made.
        holder.setListener(mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((FilterViewHolder) holder).bindData(getItem(position), position == mSelectedPosition, mHighlight);
    }
}
