/*
 * Draws section headers over a RecyclerView without adding them to it. getItemOffsets reserves
 * space above each section's first row, and onDrawOver paints the headers there, pinning the
 * topmost one. Header views are made once per id, then measured, laid out by hand and cached.
 * mHeaderBounds keeps where each header was last drawn, for findHeaderIdUnder.
 */
package br.com.obnelia.tools.views.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws each section's header above its first row, and pins the header of the section at the top
 * of the list until the next header pushes it away.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter mAdapter;
    // Keeps one holder per header id, bound for the first row that asked, so all rows of a section
    // must share the same header content.
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    // Rebuilt on each draw, so it covers only the headers of the last frame.
    private final Map<Long, Rect> mHeaderBounds = new HashMap<>();

    public StickyHeaderDecoration(final StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    // Needed when the data or the header content changes; otherwise stale cached views keep being
    // drawn.
    public void clearHeaderCache() {
        mHeaderCache.clear();
        mHeaderBounds.clear();
    }

    private boolean hasHeader(final int position) {
        return mAdapter.getHeaderId(position) != StickyHeaderAdapter.NO_HEADER_ID;
    }

    private boolean isFirstOfSection(final int position) {
        // Sections are runs of equal ids: ids 5, 5, 7, 5 start sections at positions 0, 2 and 3.
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    private View getHeader(final RecyclerView parent, final int position) {
        final long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            final View header = holder.itemView;
            // Width matches the list minus its horizontal padding unless the layout params give
            // another; height is unbounded and wraps the content.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams() != null ? header.getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Laid out at the origin by hand because the header never joins the view tree; drawing
            // moves the canvas instead.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderCache.put(headerId, holder);
        }
        return holder.itemView;
    }

    /**
     * @return the height of the row's header, or 0 when it has none
     */
    public int getHeaderHeight(final RecyclerView parent, final int position) {
        // Asking for a height can create, bind and measure the header.
        return hasHeader(position) ? getHeader(parent, position).getHeight() : 0;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // Only a section's first row gets space; the section's other rows follow with none.
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && isFirstOfSection(position)) {
            outRect.top = getHeaderHeight(parent, position);
        }
    }

    @Override
    public void onDrawOver(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        mHeaderBounds.clear();
        long previousId = StickyHeaderAdapter.NO_HEADER_ID;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            final long headerId = mAdapter.getHeaderId(position);
            // Drawn for the first visible row even in mid-section, which gives the pinned header,
            // and for each other section start; previousId stops one id being drawn twice in a
            // row.
            if (headerId != previousId && (i == 0 || isFirstOfSection(position))) {
                final View header = getHeader(parent, position);
                final int top = getHeaderTop(parent, i, header.getHeight(), headerId);
                final int left = parent.getChildAt(i).getLeft();
                canvas.save();
                // The detached header is painted by moving the canvas to its place and restoring
                // the canvas afterwards.
                canvas.translate(left, top);
                header.draw(canvas);
                canvas.restore();
                mHeaderBounds.put(headerId, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
                previousId = headerId;
            }
        }
    }

    private int getHeaderTop(final RecyclerView parent, final int childIndex, final int headerHeight, final long headerId) {
        final View child = parent.getChildAt(childIndex);
        // A header normally sits just above its row, in the space that getItemOffsets reserved.
        int top = (int) child.getY() - headerHeight;
        if (childIndex == 0) {
            // The top child's header sticks at 0 while its section scrolls under it.
            top = Math.max(0, top);
            // The next different header pushes it up: with a pinned height of 40 and the next row
            // at y 60 with a 40 header, top becomes min(0, 20 - 40) = -20.
            for (int i = childIndex + 1; i < parent.getChildCount(); i++) {
                final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (position != RecyclerView.NO_POSITION && hasHeader(position) && mAdapter.getHeaderId(position) != headerId) {
                    final int nextHeaderTop = (int) parent.getChildAt(i).getY() - getHeaderHeight(parent, position);
                    top = Math.min(top, nextHeaderTop - headerHeight);
                    break;
                }
            }
        }
        return top;
    }

    /**
     * @return the id of the header drawn at that point, or {@link StickyHeaderAdapter#NO_HEADER_ID}
     */
    long findHeaderIdUnder(final float x, final float y) {
        for (final Map.Entry<Long, Rect> entry : mHeaderBounds.entrySet()) {
            if (entry.getValue().contains((int) x, (int) y)) {
                return entry.getKey();
            }
        }
        return StickyHeaderAdapter.NO_HEADER_ID;
    }

    View getHeaderView(final long headerId) {
        // The id must already be cached, as any id returned by findHeaderIdUnder is.
        return mHeaderCache.get(headerId).itemView;
    }
}
