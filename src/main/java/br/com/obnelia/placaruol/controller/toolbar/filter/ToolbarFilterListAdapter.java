/*
 * Shows a feed's filter options as text rows. mSelectedPosition is the only selection state:
 * callers set it, a tap changes it, and every bind compares its position with it. A tap moves the
 * selection, redraws all rows and then tells each listener, passing whether the tapped row was
 * already selected.
 */
package br.com.obnelia.placaruol.controller.toolbar.filter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;

/**
 * The list of the filter options of a feed, the selected one marked (and highlighted when asked);
 * a tap selects its option and tells the listeners.
 */
public class ToolbarFilterListAdapter extends AbstractRecyclerViewListAdapter<ToolbarFilterOptionItemBean, RecyclerView.ViewHolder> {

    /**
     * The screens the list is shown in; it looks the same in each.
     */
    public enum CustomClasses {
        MATCHES_MODULES_FRAGMENT
    }

    public interface FilterItemClickListener {
        /**
         * @param isSelected whether the option was the selected one already
         */
        void onFilterItemClicked(int position, @Nullable ToolbarFilterOptionItemBean item, boolean isSelected);
    }

    private final List<FilterItemClickListener> mListeners = new ArrayList<>();
    /**
     * It starts at 0, so the first option shows as selected until told otherwise, and
     * setSelectedPosition does not redraw.
     */
    private int mSelectedPosition;
    private boolean mHighlightItem;

    public void setCustomClass(final CustomClasses customClass) {
    }

    public void addListener(final FilterItemClickListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(final FilterItemClickListener listener) {
        mListeners.remove(listener);
    }

    public void setHighlightItem(final boolean highlightItem) {
        mHighlightItem = highlightItem;
    }

    public void setSelectedPosition(final int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an item's id changes when the list shifts.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // The subclass is anonymous because RecyclerView.ViewHolder is abstract. The layout's root
        // must be a TextView, because onBindViewHolder casts it.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.toolbar_filter_list_item, parent, false)) {
        };
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not when the holder is created, because the holder
            // is recycled across rows; NO_POSITION covers a tap during a pending update.
            final int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                final boolean wasSelected = position == mSelectedPosition;
                mSelectedPosition = position;
                // A full redraw, so the row that was selected before loses its bold and its state
                // too.
                notifyDataSetChanged();
                // Looping over a copy lets a listener add or remove listeners during the callback
                // without a ConcurrentModificationException.
                for (final FilterItemClickListener listener : new ArrayList<>(mListeners)) {
                    listener.onFilterItemClicked(position, getItem(position), wasSelected);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final TextView text = (TextView) holder.itemView;
        final boolean selected = position == mSelectedPosition;
        text.setText(getItem(position).getName());
        text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        text.setSelected(selected);
        text.setActivated(selected && mHighlightItem);
    }
}
