/*
 * Binds the sample feed, plus a trailing next-page-loading row, to an NFVBAdapter inside a real
 * RecyclerView. It checks that each item gets the view type of its category, shows its title and
 * loads its thumbnail. It checks that clicks on a card go to the outer listener with view type and
 * position, while the favorite button goes to the internal listener. Finally it checks that a
 * pinned header shows the item mapped to the first row's header id.
 */
package br.com.obnelia.tools.nfvb.controller;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.AdapterItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVBItemBaseBean;
import br.com.obnelia.tools.nfvb.view.viewholder.BaseViewHolder;

import static br.com.obnelia.tools.nfvb.enums.ViewTypeEnum.*;

@RunWith(RobolectricTestRunner.class)
public class NFVBAdapterTest {

    @Test
    public void givesEachItemTheCardOfItsCategory() throws Exception {
        // The feed list is copied so a row can be appended to it.
        final List<AdapterItemBaseBean> items = new ArrayList<>(NFVBFeed.load());
        final NFVBItemBaseBean loading = new NFVBItemBaseBean();
        loading.setCategory(NFVBItemBaseBean.CategoryEnum.NEXT_PAGE_LOADING);
        // The loading row ends up at index 10, after the ten feed items.
        items.add(loading);
        final NFVBAdapter adapter = new NFVBAdapter(items, false);
        adapter.addExtension(new NFVBItemsAdapterExtension());
        final List<String> clicks = new ArrayList<>();
        adapter.addListener((viewType, position, item) -> clicks.add(viewType + " " + position));
        adapter.addInternalListener((viewType, position, item) -> clicks.add("interno " + position));
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // The very tall layout makes every row get a view holder. Off-screen rows would give null
        // from findViewHolderForAdapterPosition.
        list.layout(0, 0, 320, 100000);

        // The expected types follow feed order, items 1 to 10, one per category.
        final Object[] types = {FEED_WITH_PHOTO, FEED_WITHOUT_PHOTO, HIGHLIGHT_WITH_PHOTO, SUPERPHOTO, FEED_BLOG_WITH_PHOTO, HEADLINE_BLOG_WITHOUT_PHOTO,
                HEADLINE_WITH_PHOTO, HIGHLIGHT_WITHOUT_PHOTO, RELATED_FEED, RELATED_HEADLINE};
        // The loop stops before the loading row, which has no title to check.
        for (int i = 0; i < items.size() - 1; i++) {
            assertEquals(types[i], getViewTypeEnum(adapter.getItemViewType(i)));
            final View card = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(((NFVBItemBaseBean) items.get(i)).getTitle(), ((TextView) card.findViewById(R.id.card_title)).getText().toString());
            final ImageView image = card.findViewById(R.id.card_image);
            if (((NFVBItemBaseBean) items.get(i)).getThumb() != null) {
                // Only items with a thumbnail wait for a bitmap, so cards without a photo are not
                // held up.
                TestServer.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            }
            card.performClick();
            // The listener records the int view type and the position, so this also checks that
            // the click reports the row it came from.
            assertEquals(adapter.getItemViewType(i) + " " + i, clicks.get(clicks.size() - 1));
        }
        assertEquals(NEXT_PAGE_LOADING.getValue(), adapter.getItemViewType(10));
        // Row 4 is the blog card, which carries a favorite button. Its click must go only to the
        // internal listener.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.card_favorite).performClick();
        assertEquals("interno 4", clicks.get(clicks.size() - 1));

        items.get(0).setHeaderId(7);
        // The map key 7 matches the header id just set on row 0, so binding the header for
        // position 0 shows item 2, the album.
        adapter.setPinnedHeaderItems(Collections.singletonMap(7L, items.get(2)));
        final BaseViewHolder header = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(header, 0);
        assertEquals("Os gols da rodada", ((TextView) header.itemView.findViewById(R.id.card_title)).getText().toString());
    }
}
