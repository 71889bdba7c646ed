/*
 * Helpers that let Robolectric tests drive the app's screens with the main looper and the
 * choreographer under the test's control. list pauses the choreographer and waits for the feed,
 * after which row, position, rows and text read what the list shows, and drag and endAnimations
 * finish gestures and view animations that no real frames would run. Each step that changes the
 * layout is followed by idle, so posted work and frames run before the next read.
 */
package br.com.obnelia.placaruol.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.nfvb.controller.NFVBAdapter;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;

/** Drives the app's screens in tests: their lists, taps, gestures and animations. */
public final class Screens {

    private Screens() {
    }

    public static Intent next(final Activity activity) {
        // Each call takes the next queued started intent, so repeated calls walk the screens
        // started in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper for half a second, frame by frame. */
    public static void idle() {
        // 25 steps of 20 ms give 500 ms, and stepping lets each frame callback run at its own
        // time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** @return the list of that id, once its feed came */
    public static RecyclerView list(final Activity activity, final int id) throws Exception {
        // Frames come as the clock goes: a spinner would otherwise move the clock on its own.
        ShadowChoreographer.setPaused(true);
        final RecyclerView list = activity.findViewById(id);
        // Rows take no focus, as in touch mode, so that a removed row's focus moves no scroll.
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Waits until the adapter has rows, then idles so they are laid out.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        return list;
    }

    /** @return the row at that position, scrolled to */
    public static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        idle();
        // The holder exists only once the row has been laid out, hence the scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** @return the position of the first row whose item matches, or -1 */
    public static int position(final RecyclerView list, final Predicate<AdapterItemBaseBean> match) {
        final List<AdapterItemBaseBean> items = ((NFVBAdapter) list.getAdapter()).getItems();
        // With no match, indexOf looks for null, which gives -1 as long as the list holds no null
        // item.
        return items.indexOf(items.stream().filter(match).findFirst().orElse(null));
    }

    /** @return the texts shown in the view, each followed by "|" */
    public static String text(final View view) {
        // Hidden or gone views count as no text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            // Empty texts add nothing, so a "|" always follows a text.
            return text.length() > 0 ? text + "|" : "";
        }
        final StringBuilder text = new StringBuilder();
        // The ViewGroup check in the loop condition makes a plain non-text view give "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** @return the texts of every row, the list laid out whole */
    public static List<String> rows(final RecyclerView list) {
        // A 320 wide and 100000 tall exact size lays out every row at once, not only those a
        // screen would show, as long as they fit that height.
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100000);
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** Drags the finger from (x, y) by dy and lifts it; no move is a tap. */
    public static void drag(final View view, final float x, final float y, final float dy) {
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dy zero no move is sent, so down and up at one point make a tap.
        for (int i = 1; dy != 0 && i <= 8; i++) {
            // Eight moves 10 ms apart; with dy 80 the finger goes down 10 each step.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Ends any animation the gesture started, since no frames draw it.
        endAnimations(view);
    }

    /** Runs the view animations under the view to their end, as drawing frames would. */
    public static void endAnimations(final View view) {
        final Animation animation = view.getAnimation();
        if (animation != null) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // The first transformation starts the animation; the second, past its offset and
            // duration, reaches its end state.
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + animation.getStartOffset() + animation.getDuration(), new Transformation());
            view.clearAnimation();
            // Calls the view's protected onAnimationEnd by reflection, as drawing would when the
            // animation finishes.
            ReflectionHelpers.callInstanceMethod(view, "onAnimationEnd");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** @return the text of the snackbar shown, or null */
    public static String snackbar(final Activity activity) {
        // Looks up the Material snackbar's text view in the whole window, since the snackbar is
        // not inside the screen's own layout.
        final TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text != null ? text.getText().toString() : null;
    }
}
