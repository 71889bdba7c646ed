/*
 * Drives the gallery screen that opening feed item 3 starts, with the album served by the test
 * server. The first test waits for the album list to fill. It checks that the list is scrolled so
 * the album's featured photo, position 2, is the last fully visible row, and that exactly one
 * album event was logged. It then taps that row and checks that the photo pager starts at the same
 * position. The second test points the album at a path the server does not serve and waits for the
 * try-again control to show.
 */
package br.com.obnelia.tools.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.controller.GalleryStarter;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.nfvb.NFVBFeed;

@RunWith(RobolectricTestRunner.class)
public class ListGalleryFragmentTest {

    @Test
    public void listsTheAlbumAtItsFeaturedPhotoAndOpensATappedOne() throws Exception {
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, NFVBFeed.open(3)).setup().get();
        // The list view is looked up only once it exists, because it is not there right after
        // setup.
        TestServer.waitFor(() -> activity.findViewById(R.id.gallery_items) != null);
        final RecyclerView list = activity.findViewById(R.id.gallery_items);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        // Item 3's album has featured image 2 (OpenHelperTest asserts this), so the list lands
        // with row 2 as its last fully visible row.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        // Only one matching event may be logged, so a second album track sent on load or scroll
        // would fail here.
        assertEquals(1, NFVBFeed.events("Álbum de fotos {formato=LIST, secao=Futebol, titulo=Os gols da rodada"));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        final Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("br.com.obnelia.tools.gallery.extra.EXTRA_GALLERY_IMAGE_POSITION", -1));
    }

    @Test
    public void offersToTryAgainWhenTheAlbumDoesNotLoad() throws Exception {
        final Intent intent = NFVBFeed.open(3);
        ((GalleryAlbumDataBean) intent.getSerializableExtra(GalleryStarter.EXTRA_GALLERY_ALBUM)).setAlbumUrl(TestServer.start().getBaseUrl() + "/sem-album");
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
    }
}
