/*
 * Shows stage sections as a horizontal strip in a RecyclerView backed by a FilterAdapter, and
 * reports taps to a FilterListener. setItems(FilterbarOptionItemBean) builds the list, adding an
 * item made from the feed URL first when one is present. The private overload then hands the list
 * to the adapter, finds the first item flagged current and marks it selected, scrolling to it
 * first unless it is at position 0. A tap passes the tapped adapter item to the listener and
 * smooth-scrolls toward it.
 */
package br.com.obnelia.placaruol.view.myteam.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.myteam.filter.FilterAdapter;
import br.com.obnelia.placaruol.model.bean.config.ChampionshipHighlightBean;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarOptionItemBean;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarStageSectionBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FilterView extends FrameLayout {
    private final FilterAdapter mAdapter = new FilterAdapter();

    private final RecyclerView mRecycler;
    private LinearLayoutManager mLayoutManager;
    private FilterListener mListener;

    public FilterView(@NonNull Context context) {
        this(context, null);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mAdapter.setListener(this::onItemClicked);

        inflate(context, R.layout.filter_view, this);

        mRecycler = findViewById(R.id.filter_view_recycler);
        // Kept in a field because applyInitialScroll needs scrollToPositionWithOffset, which
        // RecyclerView itself does not offer.
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setAdapter(mAdapter);
    }

    private void onItemClicked(int position) {
        if (mListener != null) {
            mListener.onItemSelected(mAdapter.getItem(position));
        }

        // Scrolls even when no listener is set, so the tapped item is brought into view in every
        // case.
        mRecycler.smoothScrollToPosition(position);
    }

    void applyInitialScroll(int selectedIndex) {
        // The offset equals the horizontal fading edge length, so the selected item starts past
        // the faded edge rather than under it.
        mLayoutManager.scrollToPositionWithOffset(selectedIndex, mRecycler.getHorizontalFadingEdgeLength());
    }

    public void setHighlightChampionshipData(ChampionshipHighlightBean data) {
        mAdapter.setHighlightChampionshipData(data);
    }

    /**
     * create a new list containing the feedUrl of the filter first item concatenated with your sections
     */
    public void setItems(FilterbarOptionItemBean option) {
        // A null option leaves the adapter's current items untouched.
        if (option != null) {
            List<FilterbarStageSectionBean> filterBarItemList = new ArrayList<>();
            if (StringUtils.isNotEmpty(option.getFeedUrl())) {
                // Added first, so the feed URL item takes position 0 and the sections follow it.
                filterBarItemList.add(new FilterbarStageSectionBean(option.getFeedUrl()));
            }

            if (option.getSections() != null) {
                filterBarItemList.addAll(option.getSections());
            }

            setItems(filterBarItemList);
        }
    }

    private void setItems(List<FilterbarStageSectionBean> items) {
        mAdapter.setItems(items);

        // Stays 0 when no item is current or the list is empty, so the first item is selected by
        // default.
        int selectedIndex = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCurrent()) {
                selectedIndex = i;

                break;
            }
        }

        // Example: for [feed item, A, B] with B current, selectedIndex is 2 and the list scrolls
        // there; index 0 needs no scroll.
        if (selectedIndex != 0) {
            applyInitialScroll(selectedIndex);
        }

        mAdapter.setSelectedPosition(selectedIndex);
        mAdapter.notifyDataSetChanged();
    }

    public void setListener(FilterListener listener) {
        mListener = listener;
    }

    public interface FilterListener {
        void onItemSelected(FilterbarStageSectionBean item);
    }
}
