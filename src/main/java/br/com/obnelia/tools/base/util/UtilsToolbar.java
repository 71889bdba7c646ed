/*
 * Static helpers that look up the screen's toolbar by id on every call and change its title,
 * overflow tint, navigation icon or logo. On a screen without that toolbar the calls change
 * nothing, except setTitle, which falls back to the window title. A separate helper renders a
 * drawable resource to a bitmap.
 */
package br.com.obnelia.tools.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import br.com.obnelia.base.R;

/**
 * Changes the toolbar (id toolbar) of a screen; a screen without one keeps its title only.
 */
public final class UtilsToolbar {

    private UtilsToolbar() {
    }

    private static Toolbar getToolbar(final Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    public static void setTitle(final Activity activity, final String title) {
        final Toolbar toolbar = getToolbar(activity);
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public static void setOverflowIconColor(final Activity activity, @ColorInt final int color) {
        final Toolbar toolbar = getToolbar(activity);
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            // SRC_ATOP keeps the icon's shape and alpha and paints it fully in the given color.
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setNavigationIcon(final Activity activity, @DrawableRes final int icon) {
        // The resource is resolved through AppCompatResources so that vector icons load on older
        // platform versions.
        setNavigationIcon(activity, AppCompatResources.getDrawable(activity, icon));
    }

    public static void setNavigationIcon(final Activity activity, final Drawable icon) {
        final Toolbar toolbar = getToolbar(activity);
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    public static void setLogo(final Activity activity, @DrawableRes final int logo) {
        setLogo(activity, AppCompatResources.getDrawable(activity, logo));
    }

    public static void setLogo(final Activity activity, final Drawable logo) {
        final Toolbar toolbar = getToolbar(activity);
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
    }

    /**
     * Draws a drawable, vector ones included, at its own size.
     */
    public static Bitmap getBitmapFromVectorDrawable(final Context context, @DrawableRes final int drawableId) {
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // A drawable without an intrinsic size reports -1, which createBitmap rejects; the floor
        // of 1 gives a 1x1 bitmap instead. A 24dp vector on a 3x screen reports 72, which gives a
        // 72x72 bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable covers no area.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
