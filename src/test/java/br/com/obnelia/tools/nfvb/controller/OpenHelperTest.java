/*
 * Opens each sample feed item through NFVBFeed.open and checks which screen starts and what it
 * carries. It covers a news page, the album gallery, blog posts, a column, a video and related
 * content, each with a version that goes to the external browser. It also checks the side effects:
 * the blog manager remembers the opened posts, and the video and related items log their events.
 * An unknown id starts nothing.
 */
package br.com.obnelia.tools.nfvb.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.gallery.controller.GalleryStarter;
import br.com.obnelia.tools.gallery.model.bean.GalleryAlbumDataBean;
import br.com.obnelia.tools.gallery.view.GalleryActivity;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import br.com.obnelia.tools.nfvb.model.business.blog.FavoriteBlogsManager;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.NewsContentMetricsTrack;
import br.com.obnelia.tools.nfvb.view.VideoActivity;
import br.com.obnelia.tools.nfvb.view.browser.BlogBrowserActivity;
import br.com.obnelia.tools.nfvb.view.browser.BlogBrowserBean;
import br.com.obnelia.tools.webview.model.bean.BrowserBean;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.view.BrowserActivity;
import br.com.obnelia.tools.webview.view.external.ExternalBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenHelperTest {

    /**
     * Fails at once if the item starts a different screen, then gives the intent for deeper
     * checks.
     */
    private static Intent opened(final long id, final Class<?> screen) throws Exception {
        final Intent intent = NFVBFeed.open(id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BrowserBean page(final long id, final Class<?> screen) throws Exception {
        // Browser screens carry their page in a BrowserBean under the browser manager's extra.
        return (BrowserBean) opened(id, screen).getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN);
    }

    @Test
    public void opensEachKindOfItemOnItsScreen() throws Exception {
        final String url = TestServer.start().getBaseUrl() + "/nfvb/noticia.html";
        final BrowserBean news = page(1, BrowserActivity.class);
        assertEquals(url, news.getMobileUrl());
        assertEquals("Futebol", news.getTitle());
        assertTrue(news.getTrack() instanceof NewsContentMetricsTrack);
        // The schema is read by reflection from the field mSchema.
        assertEquals("placaruol://noticia", ReflectionHelpers.getField(news, "mSchema"));
        // Items 2, 4 and 8 are the external variants of news, album and video. They go to
        // ExternalBrowserActivity instead.
        assertEquals("Notícias", page(2, ExternalBrowserActivity.class).getTitle());

        final GalleryAlbumDataBean album = (GalleryAlbumDataBean) opened(3, GalleryActivity.class)
                .getSerializableExtra(GalleryStarter.EXTRA_GALLERY_ALBUM);
        // Item 3's featured image 2 is the position that ListGalleryFragmentTest expects the list
        // to land on.
        assertTrue(album.getAlbumUrl().endsWith("/gallery/album.json") && album.getFeaturedImage() == 2);
        assertEquals(url + "?album", page(4, ExternalBrowserActivity.class).getMobileUrl());

        assertEquals("Blog do Juca", ((BlogBrowserBean) page(5, BlogBrowserActivity.class)).getBloggerName());
        // Opening a post or column records its URL with the item's time as opened.
        assertTrue(FavoriteBlogsManager.getInstance().isOpenedPost(url + "?post=1", "2024-05-01T10:00:00"));
        assertEquals(url + "?coluna", page(6, BrowserActivity.class).getMobileUrl());
        assertTrue(FavoriteBlogsManager.getInstance().isOpenedPost(url + "?coluna", "2024-05-02T09:00:00"));

        // The video activity is built from the started intent. Its content root's first child is
        // the VideoView whose URI is checked.
        final ViewGroup video = Robolectric.buildActivity(VideoActivity.class, opened(7, VideoActivity.class)).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(shadowOf((VideoView) video.getChildAt(0)).getVideoURIString().endsWith("/nfvb/video.mp4"));
        // Opening the video must log its event exactly once.
        assertEquals(1, NFVBFeed.events("Vídeo {secao=Futebol, titulo=Melhores momentos"));
        assertEquals(url + "?video", page(8, ExternalBrowserActivity.class).getMobileUrl());

        assertEquals(url + "?tabela", page(9, BrowserActivity.class).getMobileUrl());
        assertEquals(1, NFVBFeed.events("Conteúdo relacionado {titulo=Tabela do campeonato"));
        assertNull(NFVBFeed.open(99));
    }
}
