/*
 * A frame layout that holds an ad unit name, read from XML or set in code, and a tag string.
 * Nothing here loads or draws content, so it lays out as an empty frame.
 */
package br.com.obnelia.tools.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.obnelia.base.R;

/**
 * Stand-in for the ad banner: no ad network is called, so the banner stays an empty view. It keeps
 * its ad unit (attribute adUnit) and the tag that would go with the ad.
 */
public class UOLAds extends FrameLayout {

    private String mAdUnit;
    private String mAdsTag;

    public UOLAds(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.UOLAds);
        mAdUnit = values.getString(R.styleable.UOLAds_adUnit);
        // The TypedArray must be recycled once read. The unit is null when the attribute is
        // absent, and isAdUnitEmpty then returns true.
        values.recycle();
    }

    public boolean isAdUnitEmpty() {
        return mAdUnit == null || mAdUnit.isEmpty();
    }

    public void setAdUnit(final String adUnit) {
        mAdUnit = adUnit;
    }

    public void updateAdsTag(final String adsTag) {
        mAdsTag = adsTag;
    }
}
