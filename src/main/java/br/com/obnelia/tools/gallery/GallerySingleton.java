/*
 * One shared, eagerly created holder for the tapped photo's position and thumbnail;
 * PhotoViewPagerActivity reads both to give that one page the thumbnail. Until set, the drawable
 * is null and the position 0, which matches the first page.
 */
package br.com.obnelia.tools.gallery;

import android.graphics.drawable.Drawable;

/**
 * The photo tapped in an album: its position and its thumbnail, which the photo pager shows while
 * that photo would load.
 */
public class GallerySingleton {

    private static final GallerySingleton sInstance = new GallerySingleton();

    private Drawable mImageDrawable;
    private int mPosition;

    public static GallerySingleton getInstance() {
        return sInstance;
    }

    public Drawable getImageDrawable() {
        return mImageDrawable;
    }

    public void setImageDrawable(final Drawable imageDrawable) {
        mImageDrawable = imageDrawable;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(final int position) {
        mPosition = position;
    }
}
