/*
 * Checks that FilterView, given one filter option of 30 stage sections with the 20th marked
 * current, scrolls its list to the current stage, styles that row apart from the rest and passes a
 * tapped section to its listener. The test builds a bare activity and attaches the view to it. It
 * feeds the view the data and drains the main looper so the RecyclerView lays out. It then reads
 * the rows by adapter position.
 */
package br.com.obnelia.placaruol.view.myteam.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.golmobile.placaruol.R;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarOptionItemBean;
import br.com.obnelia.placaruol.model.bean.filterbar.FilterbarStageSectionBean;

@RunWith(RobolectricTestRunner.class)
public class FilterViewTest {

    @Test
    public void showsTheStagesFromTheCurrentOneAndReportsATappedOne() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FilterView view = new FilterView(activity);
        activity.setContentView(view);
        final List<FilterbarStageSectionBean> sections = new ArrayList<>();
        // Sections are built as numbers 1 to 30, so the current one (i == 20) sits at list index
        // 19. The assertions show that adapter position p holds list index p−1: position 20 shows
        // "Rodada 20", and position 21 reports sections.get(20).
        for (int i = 1; i <= 30; i++) {
            final FilterbarStageSectionBean section = new FilterbarStageSectionBean("feed-" + i);
            section.setName("Rodada " + i);
            section.setCurrent(i == 20);
            sections.add(section);
        }
        final FilterbarOptionItemBean option = new FilterbarOptionItemBean();
        option.setFeedUrl("feed");
        option.setSections(sections);
        final List<FilterbarStageSectionBean> taps = new ArrayList<>();
        // taps::add records every section the listener receives, so the click below can be checked
        // by count and by identity.
        view.setListener(taps::add);
        view.setItems(option);
        // Layout happens on later looper turns, so the view holders read below exist only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView list = view.findViewById(R.id.filter_view_recycler);
        // A null holder at position 0 shows that the list moved to the current stage and did not
        // start at the top.
        assertNull(list.findViewHolderForAdapterPosition(0));
        final View current = list.findViewHolderForAdapterPosition(20).itemView;
        final View next = list.findViewHolderForAdapterPosition(21).itemView;
        assertEquals("Rodada 20", ((TextView) current.findViewById(R.id.filter_item_view_text)).getText().toString());
        // The current row and the row after it must differ in text color and also in the fill of
        // their GradientDrawable backgrounds.
        assertEquals(activity.getColor(R.color.filter), ((TextView) current.findViewById(R.id.filter_item_view_text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.filter_item_view_unselected_color), ((TextView) next.findViewById(R.id.filter_item_view_text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.black_main_text), ((GradientDrawable) current.getBackground()).getColor().getDefaultColor());
        assertEquals(activity.getColor(R.color.transparent), ((GradientDrawable) next.getBackground()).getColor().getDefaultColor());

        // The click must report exactly once, and must report the same section object that was
        // passed in (assertSame), not an equal one.
        next.performClick();
        assertEquals(1, taps.size());
        assertSame(sections.get(20), taps.get(0));
    }
}
