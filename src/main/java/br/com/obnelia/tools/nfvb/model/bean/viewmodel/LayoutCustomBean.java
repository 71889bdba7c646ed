/*
 * Three fixed flags that NFVBAdapter computes on each bind and passes to its extensions.
 */
package br.com.obnelia.tools.nfvb.model.bean.viewmodel;

/**
 * How a feed row sits among its neighbours: whether it keeps its margins above and below, and
 * whether a divider closes it.
 */
public class LayoutCustomBean {

    private final boolean mMarginTop;
    private final boolean mMarginBottom;
    private final boolean mDivider;

    public LayoutCustomBean(final boolean marginTop, final boolean marginBottom, final boolean divider) {
        mMarginTop = marginTop;
        mMarginBottom = marginBottom;
        mDivider = divider;
    }

    /**
     * Each getter returns the constructor flag in the same place: top margin, bottom margin,
     * divider.
     */
    public boolean getAdjustMarginTopType() {
        return mMarginTop;
    }

    public boolean getAdjustMarginBottomType() {
        return mMarginBottom;
    }

    public boolean getDividerType() {
        return mDivider;
    }
}
