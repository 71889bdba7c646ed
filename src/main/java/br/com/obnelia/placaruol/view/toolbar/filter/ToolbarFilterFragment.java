/*
 * Keeps one adapter for the fragment's whole life, created with the fragment, so items and
 * listeners set on it are not lost when the view is made again. onCreateView attaches it to the
 * list and finds the divider.
 */
package br.com.obnelia.placaruol.view.toolbar.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.controller.toolbar.filter.ToolbarFilterListAdapter;
import br.com.obnelia.placaruol.model.bean.toolbar.filter.ToolbarFilterOptionItemBean;

/**
 * The list of filter options that {@link ToolbarFilter} opens under the toolbar.
 */
public class ToolbarFilterFragment extends Fragment {

    private final ToolbarFilterListAdapter mAdapter = new ToolbarFilterListAdapter();
    private View mDivider;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.toolbar_filter_fragment, container, false);
        final RecyclerView list = view.findViewById(R.id.toolbar_filter_fragment_list);
        // Stable ids must be set before the adapter is attached to the RecyclerView, which rejects
        // the change once the adapter has observers.
        mAdapter.setHasStableIds(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mDivider = view.findViewById(R.id.toolbar_filter_fragment_divider);
        return view;
    }

    public void setListener(final ToolbarFilterListAdapter.FilterItemClickListener listener) {
        // Adds rather than replaces, so each call registers one more listener.
        mAdapter.addListener(listener);
    }

    public void setItems(final List<ToolbarFilterOptionItemBean> items, final int selectedPosition) {
        mAdapter.setItems(items);
        mAdapter.setSelectedPosition(selectedPosition);
        // A full refresh, since both the items and the selection may have changed.
        mAdapter.notifyDataSetChanged();
    }

    public void changeDividerVisibility(final boolean visible) {
        // Needs onCreateView to have run first; GONE, unlike INVISIBLE, frees the divider's space.
        mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
