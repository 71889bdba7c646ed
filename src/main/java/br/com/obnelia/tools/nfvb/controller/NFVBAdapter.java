/*
 * Drives a RecyclerView feed whose row kinds are plugged in as extensions, asked in the order they
 * were added. For each position the adapter gets a view type, then a holder, then binds the holder
 * and offers it, with a layout computed from its neighbours, to each extension until one accepts.
 * Taps on a row, or on a control inside it, become listener calls carrying the view type, position
 * and item. Sticky headers take the same path: the header frame is filled with a fresh row built
 * from the pinned item for that row's header id.
 */
package br.com.obnelia.tools.nfvb.controller;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.viewmodel.LayoutCustomBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;
import br.com.obnelia.tools.nfvb.view.viewholder.BlogViewHolder;
import br.com.obnelia.tools.views.stickyheader.StickyHeaderAdapter;

/**
 * The feed's adapter over its extensions: a row's view type, holder and binding come from the
 * first extension that knows the row. As sticky-header adapter, a row's header is the pinned header
 * item of the row's header id, made and bound by the extensions like any row.
 */
public class NFVBAdapter extends RecyclerView.Adapter<BaseViewHolder> implements StickyHeaderAdapter<BaseViewHolder> {

    /**
     * One kind of rows: its view types (-1 for rows it doesn't know), holders and binding.
     */
    public interface NFVBAdapterExtension {
        /**
         * @return true when the extension handled the view type
         */
        boolean bindData(BaseViewHolder holder, int viewType, LayoutCustomBean layout, InternalViewHolderListener internalListener,
                         AdapterItemBaseBean item, int position);

        /**
         * @return true for the view type of a big card, which stands apart from the rows around it
         */
        default boolean isHeadlineOrHighlight(int viewType) {
            return false;
        }

        /**
         * @return null for a view type the extension doesn't know
         */
        BaseViewHolder createViewHolder(int viewType, ViewGroup parent);

        int getItemViewType(AdapterItemBaseBean item);

        /**
         * @return true for a view type whose rows keep no bottom margin
         */
        default boolean avoidMargin(int viewType) {
            return false;
        }
    }

    /**
     * A tap on a control inside a row (not the row's own tap).
     */
    public interface InternalViewHolderListener {
        void onInternalItemClicked(int position);
    }

    public interface NFVBItemClickListener {
        void onNFVBItemClicked(int viewType, int position, AdapterItemBaseBean item);
    }

    public interface NFVBInternalItemClickListener {
        void onNFVBInternalItemClicked(int viewType, int position, AdapterItemBaseBean item);
    }

    /**
     * Order matters: for view type, holder and binding, the first extension that answers wins.
     */
    private final List<NFVBAdapterExtension> mExtensions = new ArrayList<>();
    private final List<AdapterItemBaseBean> mItems = new ArrayList<>();
    /**
     * Maps a header id to its pinned header item. It is never null: it stays an empty map until a
     * map is set.
     */
    private Map<Long, AdapterItemBaseBean> mPinnedHeaderItems = Collections.emptyMap();
    private final List<NFVBItemClickListener> mListeners = new ArrayList<>();
    private final List<NFVBInternalItemClickListener> mInternalListeners = new ArrayList<>();

    /**
     * One listener is shared by every holder. A NO_POSITION click is ignored; otherwise each
     * listener gets the row's current view type and item.
     */
    private final BaseViewHolder.ViewHolderListener mViewHolderListener = position -> {
        if (position != RecyclerView.NO_POSITION) {
            for (final NFVBItemClickListener listener : mListeners) {
                listener.onNFVBItemClicked(getItemViewType(position), position, mItems.get(position));
            }
        }
    };

    /**
     * Works like the row listener but for controls inside a row, and calls the internal listeners.
     */
    private final InternalViewHolderListener mInternalViewHolderListener = position -> {
        if (position != RecyclerView.NO_POSITION) {
            for (final NFVBInternalItemClickListener listener : mInternalListeners) {
                listener.onNFVBInternalItemClicked(getItemViewType(position), position, mItems.get(position));
            }
        }
    };

    /**
     * @param items     the first rows, or null
     * @param stableIds true when the rows' ids are unique and kept across changes
     */
    public NFVBAdapter(final List<AdapterItemBaseBean> items, final boolean stableIds) {
        // setItems copies the list, so later changes to the caller's list don't reach the adapter.
        // setHasStableIds has to run before an observer is registered, which holds inside the
        // constructor.
        setItems(items);
        setHasStableIds(stableIds);
    }

    public void addExtension(final NFVBAdapterExtension extension) {
        mExtensions.add(extension);
    }

    /**
     * Takes the rows; the caller notifies the change.
     */
    public void setItems(final List<AdapterItemBaseBean> items) {
        // The list is cleared and then refilled, so the adapter keeps its own list and a null
        // argument leaves it empty.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * @return a copy of the rows
     */
    public List<AdapterItemBaseBean> getItems() {
        return new ArrayList<>(mItems);
    }

    public void setPinnedHeaderItems(final Map<Long, AdapterItemBaseBean> pinnedHeaderItems) {
        mPinnedHeaderItems = pinnedHeaderItems != null ? pinnedHeaderItems : Collections.<Long, AdapterItemBaseBean>emptyMap();
    }

    public void removeItem(final int position) {
        // An out-of-range position throws from the list before any notification is sent.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(final AdapterItemBaseBean item) {
        // Rows are matched by equals, so only the first equal row is removed; a row that isn't
        // there changes nothing.
        final int position = getFirstItemPosition(item);
        if (position != -1) {
            removeItem(position);
        }
    }

    /**
     * @return the position of the row, or -1
     */
    public int getFirstItemPosition(final AdapterItemBaseBean item) {
        return mItems.indexOf(item);
    }

    public void addListener(final NFVBItemClickListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(final NFVBItemClickListener listener) {
        mListeners.remove(listener);
    }

    public void addInternalListener(final NFVBInternalItemClickListener listener) {
        mInternalListeners.add(listener);
    }

    public void removeInternalListener(final NFVBInternalItemClickListener listener) {
        mInternalListeners.remove(listener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(final int position) {
        // RecyclerView only relies on these ids when stable ids were turned on in the constructor.
        return mItems.get(position).getId();
    }

    @Override
    public int getItemViewType(final int position) {
        return getItemViewType(mItems.get(position));
    }

    /**
     * Asks the extensions in order and keeps the first answer other than -1; with no extensions,
     * or none that matches, the result is -1.
     */
    private int getItemViewType(final AdapterItemBaseBean item) {
        for (final NFVBAdapterExtension extension : mExtensions) {
            final int viewType = extension.getItemViewType(item);
            if (viewType != -1) {
                return viewType;
            }
        }
        return -1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        for (final NFVBAdapterExtension extension : mExtensions) {
            final BaseViewHolder holder = extension.createViewHolder(viewType, parent);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        bind(holder, getItemViewType(position), mItems.get(position), position);
    }

    private void bind(final BaseViewHolder holder, final int viewType, final AdapterItemBaseBean item, final int position) {
        // The listeners are set on every bind, header holders included, so a recycled holder
        // always reports to this adapter.
        holder.setListener(mViewHolderListener);
        if (holder instanceof BlogViewHolder) {
            ((BlogViewHolder) holder).setInternalListener(mInternalViewHolderListener);
        }
        // The holder binds its common data first; extensions then add the binding and layout for
        // their own type.
        holder.bindData(item);
        final LayoutCustomBean layout = createLayout(viewType, position);
        for (final NFVBAdapterExtension extension : mExtensions) {
            // The first extension that returns true ends the loop; if none does, only the holder's
            // own binding has run.
            if (extension.bindData(holder, viewType, layout, mInternalViewHolderListener, item, position)) {
                return;
            }
        }
    }

    /**
     * A big card keeps margins (above only after another row, below unless its type avoids them);
     * a row is closed by a divider when a list row, not a big card, follows it.
     */
    private LayoutCustomBean createLayout(final int viewType, final int position) {
        // Example with rows headline, feed, feed, where only headline is a big card: row 0 gets
        // (false, true, true), row 1 gets (false, false, true), and row 2 gets (false, false,
        // false) because it is last.
        final boolean bigCard = isHeadlineOrHighlight(viewType);
        // This is also true for positions past the end, so position + 1 is looked up only when
        // that row exists.
        final boolean last = position >= mItems.size() - 1;
        return new LayoutCustomBean(bigCard && position > 0, bigCard && !avoidMargin(viewType),
                !last && !isHeadlineOrHighlight(getItemViewType(position + 1)));
    }

    /**
     * The type counts as a big card when any extension says so, not only the extension that
     * created the row.
     */
    private boolean isHeadlineOrHighlight(final int viewType) {
        for (final NFVBAdapterExtension extension : mExtensions) {
            if (extension.isHeadlineOrHighlight(viewType)) {
                return true;
            }
        }
        return false;
    }

    private boolean avoidMargin(final int viewType) {
        for (final NFVBAdapterExtension extension : mExtensions) {
            if (extension.avoidMargin(viewType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getHeaderId(final int position) {
        // Rows that never got a header id report AdapterItemBaseBean.NO_HEADER_ID.
        return mItems.get(position).getHeaderId();
    }

    /**
     * @return a frame, which {@link #onBindHeaderViewHolder} fills with the header's own row
     */
    @Override
    public BaseViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        // This holder's bindData is left empty because the frame never binds an item itself.
        return new BaseViewHolder(new FrameLayout(parent.getContext())) {
            @Override
            public void bindData(final AdapterItemBaseBean item) {
            }
        };
    }

    @Override
    public void onBindHeaderViewHolder(final BaseViewHolder holder, final int position) {
        final FrameLayout frame = (FrameLayout) holder.itemView;
        // The pinned item is found by the row's header id, so every row of one section shows the
        // same header item.
        final AdapterItemBaseBean header = mPinnedHeaderItems.get(getHeaderId(position));
        final int viewType = getItemViewType(header);
        // A new row holder is built on every header bind rather than reused. It is bound with the
        // row's position, so its layout comes from that position's neighbours.
        final BaseViewHolder headerHolder = onCreateViewHolder(frame, viewType);
        bind(headerHolder, viewType, header, position);
        // The old content is removed first, so the frame holds exactly one header row.
        frame.removeAllViews();
        frame.addView(headerHolder.itemView);
    }
}
