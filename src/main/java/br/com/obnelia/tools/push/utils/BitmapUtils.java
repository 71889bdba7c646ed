/*
 * Static helpers that crop, scale and shrink bitmaps for notification pictures.
 */
package br.com.obnelia.tools.push.utils;

import android.graphics.Bitmap;

/**
 * Fits the pictures of the push notifications.
 */
public final class BitmapUtils {

    private static final int BIG_PICTURE_MAX_WIDTH = 1024;
    private static final int BIG_PICTURE_MAX_HEIGHT = 512;

    private BitmapUtils() {
    }

    /**
     * @return the largest centred square of the bitmap
     */
    public static Bitmap cropImage(final Bitmap pBitmap) {
        // Takes the shorter side and centres on the longer one: a 400x300 bitmap gives side 300,
        // offset x 50, y 0.
        final int lSide = Math.min(pBitmap.getWidth(), pBitmap.getHeight());
        return Bitmap.createBitmap(pBitmap, (pBitmap.getWidth() - lSide) / 2, (pBitmap.getHeight() - lSide) / 2, lSide, lSide);
    }

    /**
     * @return the bitmap scaled to that height, keeping its proportions
     */
    public static Bitmap scaleImage(final Bitmap pBitmap, final int pHeight) {
        // Width follows the aspect ratio, rounded and never below 1: 400x300 scaled to height 150
        // gives width 200.
        final int lWidth = Math.max(1, Math.round((float) pBitmap.getWidth() * pHeight / pBitmap.getHeight()));
        return Bitmap.createScaledBitmap(pBitmap, lWidth, pHeight, true);
    }

    /**
     * @return the bitmap shrunk, keeping its proportions, to fit the big picture of a notification
     * (itself when it fits)
     */
    public static Bitmap resizeImageIfNecessary(final Bitmap pBitmap) {
        // The tighter of the two limits wins: 2048x512 gives min(0.5, 1.0) = 0.5, so it becomes
        // 1024x256.
        final float lScale = Math.min((float) BIG_PICTURE_MAX_WIDTH / pBitmap.getWidth(), (float) BIG_PICTURE_MAX_HEIGHT / pBitmap.getHeight());
        return lScale >= 1 ? pBitmap : scaleImage(pBitmap, Math.max(1, Math.round(pBitmap.getHeight() * lScale)));
    }
}
