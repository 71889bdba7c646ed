/*
 * Exercises one page of the full-screen photo pager. The gallery manager loads a two-photo album
 * from the test server, and the gallery singleton is primed with the tapped position and a gray
 * placeholder drawable. The pager activity then builds one PhotoItemView per photo. The test
 * checks the number, credit and caption texts. It checks that the first photo ends as a bitmap and
 * the second as a GradientDrawable, with both progress bars gone. It then checks that taps toggle
 * the caption area and reach the item listener, that a drag moves the caption, and that after a
 * fling a drag inside the caption text is consumed.
 */
package br.com.obnelia.tools.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.gallery.GallerySingleton;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.model.business.GalleryManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoItemViewTest {

    private static String text(final View page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper 10 ms first, so each event has a later uptime and any posted work has
     * run. The event sits at x 10 and the given y, with downTime 0 and meta state 0. The result
     * tells whether the view consumed it.
     */
    private static boolean touch(final View view, final int action, final int y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void showsAPhotoWithItsCaption() throws Exception {
        GalleryManager.getInstance().loadAlbum(TestServer.start().getBaseUrl() + "/gallery/album-teste.json", null);
        // Both photos must be in the manager before the activity is built, so the pager has its
        // two pages from the start.
        TestServer.waitFor(() -> GalleryManager.getInstance().getGalleryData().size() == 2);
        // The first photo was tapped: its thumbnail stands in front until the photo comes.
        GallerySingleton.getInstance().setPosition(0);
        GallerySingleton.getInstance().setImageDrawable(new ColorDrawable(Color.GRAY));
        final PhotoViewPagerActivity activity = Robolectric.buildActivity(PhotoViewPagerActivity.class).setup().get();
        // The pager is taken as the first child of the content root rather than found by id.
        final ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.waitFor(() -> pager.getChildCount() == 2);
        final PhotoItemView first = (PhotoItemView) pager.getChildAt(0);
        assertEquals("1/2", text(first, R.id.photo_view_item_photo_number));
        assertEquals("Foto: Ana Lima", text(first, R.id.photo_view_item_photo_credit));
        assertTrue(text(first, R.id.photo_view_item_photo_caption).startsWith("O goleiro"));
        final ImageView photo = first.findViewById(R.id.photo_view_item_photo);
        TestServer.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, first.findViewById(R.id.photo_view_item_image_progress_bar).getVisibility());
        final ImageView missing = pager.getChildAt(1).findViewById(R.id.photo_view_item_photo);
        TestServer.waitFor(() -> missing.getDrawable() instanceof GradientDrawable);
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.photo_view_item_image_progress_bar).getVisibility());

        // A one-element array lets the lambda count taps.
        final int[] taps = {0};
        first.setOnItemClickListener(() -> taps[0]++);
        final View caption = first.findViewById(R.id.photo_view_item_caption_area);
        assertEquals(View.VISIBLE, caption.getVisibility());
        // Each click on the photo flips the caption area and also calls the item listener. So two
        // clicks leave the caption visible again and the count at 2.
        photo.performClick();
        assertEquals(View.GONE, caption.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals(2, taps[0]);

        // The collapsed top margin is the baseline for the drag check below.
        final int collapsed = ((RelativeLayout.LayoutParams) caption.getLayoutParams()).topMargin;
        touch(caption, MotionEvent.ACTION_DOWN, 400);
        touch(caption, MotionEvent.ACTION_MOVE, 370);
        touch(caption, MotionEvent.ACTION_MOVE, 360);
        // The finger moves up 40 px, from 400 to 360, yet the margin is expected to shrink by only
        // 20. The test pins that exact amount.
        assertEquals(collapsed - 20, ((RelativeLayout.LayoutParams) caption.getLayoutParams()).topMargin);

        // A fling up opens the caption whole; a drag inside its text then scrolls the text.
        touch(caption, MotionEvent.ACTION_DOWN, 300);
        touch(caption, MotionEvent.ACTION_MOVE, 200);
        touch(caption, MotionEvent.ACTION_UP, 100);
        // The fling leaves an expand animation on the caption. Asking for its transformation at
        // its start and again one duration later runs it to its end without drawing frames.
        final Animation expand = caption.getAnimation();
        expand.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        expand.getTransformation(AnimationUtils.currentAnimationTimeMillis() + expand.getDuration(), new Transformation());
        // Touches are placed relative to the scroll area's top so they land inside the caption
        // text.
        final int top = caption.findViewById(R.id.photo_view_item_caption_area_scroll).getTop();
        touch(caption, MotionEvent.ACTION_DOWN, top + 30);
        touch(caption, MotionEvent.ACTION_MOVE, top + 20);
        // Only the last move has to be consumed, once the text scroll has taken the drag.
        assertTrue(touch(caption, MotionEvent.ACTION_MOVE, top + 10));
    }
}
