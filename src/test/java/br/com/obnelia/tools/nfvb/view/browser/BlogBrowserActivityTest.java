/*
 * Opens feed item 5, a blog post, in BlogBrowserActivity. It checks that the web view loads post
 * 1, that the blogger's name and icon are shown, and that the blogger's posts feed fills a list of
 * three. Tapping the second post must start another BlogBrowserActivity whose bean carries post
 * 2's URL, the same blogger and the same posts feed.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.obnelia.tools.TestServer;
import br.com.obnelia.tools.nfvb.NFVBFeed;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.webview.model.business.BrowserManager;

@RunWith(RobolectricTestRunner.class)
public class BlogBrowserActivityTest {

    @Test
    public void showsThePostItsBloggerAndTheBloggersPosts() throws Exception {
        final BlogBrowserActivity activity = Robolectric.buildActivity(BlogBrowserActivity.class, NFVBFeed.open(5)).setup().get();
        final String posts = TestServer.start().getBaseUrl() + "/nfvb/noticia.html?post=";
        // The post URL comes from the bean that OpenHelper put in the intent, not from the posts
        // list.
        assertEquals(posts + "1", shadowOf(activity.<android.webkit.WebView>findViewById(R.id.browser_fragment_webview)).getLastLoadedUrl());
        assertEquals("Blog do Juca", ((TextView) activity.findViewById(R.id.blog_browser_name)).getText().toString());
        // The icon loads from the network, so the test waits until it is a bitmap.
        TestServer.waitFor(() -> ((ImageView) activity.findViewById(R.id.blog_browser_icon)).getDrawable() instanceof BitmapDrawable);

        final RecyclerView list = activity.findViewById(R.id.blog_browser_posts);
        // The list is filled only after the blogger's posts feed arrives, hence the wait.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        // Each row's item view is itself the TextView holding the post title.
        final TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Quem sobe na tabela", second.getText().toString());
        second.performClick();
        final Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogBrowserActivity.class.getName(), post.getComponent().getClassName());
        final BlogBrowserBean bean = (BlogBrowserBean) post.getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN);
        // The next screen keeps the blogger name and feed URL, so it can show the same header and
        // list for the new post.
        assertEquals(posts + "2", bean.getMobileUrl());
        assertTrue(bean.getBloggerName().equals("Blog do Juca") && bean.getFeedUrl().endsWith("/nfvb/blogger-posts.json"));
    }
}
