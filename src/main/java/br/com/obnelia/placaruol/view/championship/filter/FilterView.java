/*
 * Shows a horizontal, scrollable row of championship stage filters and reports which one is
 * tapped. setItems turns an option bean into a list, hands it to the adapter and selects the first
 * entry flagged as current. That list may start with an entry built from the option's feed URL.
 * Taps go from the adapter's listener to onItemClicked, which passes the tapped entry to the
 * registered FilterListener and scrolls it into view.
 */
package br.com.obnelia.placaruol.view.championship.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.championship.filter.FilterAdapter;
import br.com.obnelia.placaruol.model.bean.config.ChampionshipHighlightBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterStageSectionBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FilterView extends FrameLayout {

    private RecyclerView mRecycler;

    private LinearLayoutManager mLayoutManager;

    private FilterAdapter mAdapter = new FilterAdapter();

    private FilterListener mListener;

    public FilterView(@NonNull final Context context) {
        this(context, null);
    }

    public FilterView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // The click callback is wired before the adapter is attached, so taps reach onItemClicked
        // from the first bind.
        mAdapter.setListener(position -> onItemClicked(position));
        // Inflation must come first, because findViewById below only finds the recycler once the
        // layout has been added to this view.
        inflate(context, R.layout.filter_view, this);
        mRecycler = findViewById(R.id.filter_view_recycler);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The listener is optional; with none set, the tap still scrolls the row to the tapped item.
     */
    private void onItemClicked(final int position) {
        if (mListener != null) {
            mListener.onItemSelected(mAdapter.getItem(position));
        }
        mRecycler.smoothScrollToPosition(position);
    }

    /**
     * Places the item's start one fading-edge length in from the left edge, not flush with it, so
     * it is not drawn under the fade.
     */
    void applyInitialScroll(final int selectedPosition) {
        mLayoutManager.scrollToPositionWithOffset(selectedPosition, mRecycler.getHorizontalFadingEdgeLength());
    }

    public void setHighlightChampionshipData(final ChampionshipHighlightBean highlightChampionshipData) {
        mAdapter.setHighlightChampionshipData(highlightChampionshipData);
    }

    public void setItems(final ToolbarFilterOptionItemBean option) {
        if (option != null) {
            final List<ToolbarFilterStageSectionBean> filters = new ArrayList<>();
            // Example: a feed URL plus three sections gives four entries, with the feed entry at
            // index 0 and the sections at indices 1 to 3.
            if (StringUtils.isNotEmpty(option.getFeedUrl())) {
                filters.add(new ToolbarFilterStageSectionBean(option.getFeedUrl()));
            }
            if (option.getSections() != null)
                filters.addAll(option.getSections());

            setItems(filters);
        }
    }

    private void setItems(final List<ToolbarFilterStageSectionBean> items) {
        mAdapter.setItems(items);
        // Stays 0 when no entry is current or the list is empty. Example: with four entries where
        // index 2 is current, selected becomes 2 and the row jumps there; the loop stops at the
        // first current entry.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCurrent()) {
                selected = i;
                break;
            }
        }
        // Index 0 already sits at the start, so no jump is made for it.
        if (selected != 0) {
            applyInitialScroll(selected);
        }
        mAdapter.setSelectedPosition(selected);
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(final FilterListener listener) {
        mListener = listener;
    }

    public interface FilterListener {
        void onItemSelected(final ToolbarFilterStageSectionBean stage);
    }
}
