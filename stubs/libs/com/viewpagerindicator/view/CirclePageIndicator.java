package com.viewpagerindicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (not served by the registry): one circle
 * per page of the pager, the current one filled.
 */
public class CirclePageIndicator extends View {

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    public CirclePageIndicator(final Context context, final AttributeSet attrs) {
        // The style attributes in attrs are never read, unlike the library's indicator, which
        // takes its radius and colors from them; here only the setters set colors.
        super(context, attrs);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(final ViewPager viewPager) {
        // There is no adapter check here, unlike the library, whose setViewPager throws
        // IllegalStateException for a pager without one.
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setFillColor(final int color) {
        mFill.setColor(color);
        invalidate();
    }

    public void setPageColor(final int color) {
        mPage.setColor(color);
        invalidate();
    }

    public void setStrokeColor(final int color) {
        mStroke.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        final float radius = getHeight() / 4f;
        final float spacing = radius * 4;
        final float left = (getWidth() - spacing * (count - 1)) / 2f;
        for (int page = 0; page < count; page++) {
            final float x = left + page * spacing;
            canvas.drawCircle(x, getHeight() / 2f, radius, page == mViewPager.getCurrentItem() ? mFill : mPage);
            canvas.drawCircle(x, getHeight() / 2f, radius, mStroke);
        }
    }
}
