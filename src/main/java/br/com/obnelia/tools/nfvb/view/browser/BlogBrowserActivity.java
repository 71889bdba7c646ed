/*
 * Shows a blog post in the in-app browser, with the blogger's name and icon above it and the
 * blogger's post list below. onCreate reads the bean that BlogBrowserStarter put in the intent and
 * fills the header. It then fetches the blogger's feed with a GET request and hands the decoded
 * posts to the adapter. Tapping a listed post opens a new instance of this screen, built from a
 * copy of the current bean.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.http.cookie.Cookie;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.log.model.business.UOLLogType;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.blog.BloggerPostsAdapter;
import br.com.obnelia.tools.nfvb.model.bean.blog.BloggerPostItemBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogContentMetricsTrack;
import br.com.obnelia.tools.request.model.business.BOJsonRequestListener;
import br.com.obnelia.tools.request.model.business.RequestBO;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tools.webview.model.business.BrowserManager;
import br.com.obnelia.tools.webview.view.BrowserActivity;

/**
 * The blog browser: the in-app browser on a post, under its blogger's name and icon, over the
 * blogger's posts (read from the bean's feed), each of which a tap opens here.
 */
public class BlogBrowserActivity extends BrowserActivity {

    private static final String LOG_TAG = "BlogBrowserActivity";

    private final BloggerPostsAdapter mAdapter = new BloggerPostsAdapter();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a BlogBrowserBean under the browser-bean extra; the header, the
        // click handler and the feed request all read from it.
        final BlogBrowserBean bean = (BlogBrowserBean) getIntent().getSerializableExtra(BrowserManager.EXTRA_CONTENT_BROWSER_BEAN);
        ((TextView) findViewById(R.id.blog_browser_name)).setText(bean.getBloggerName());
        // Zero for both the default and the error image leaves the icon view as it is while
        // loading and on failure.
        UOLComm.getInstance().loadImage(bean.getIconUrl(), ImageLoader.getImageListener(findViewById(R.id.blog_browser_icon), 0, 0));

        final RecyclerView posts = findViewById(R.id.blog_browser_posts);
        posts.setLayoutManager(new LinearLayoutManager(this));
        posts.setAdapter(mAdapter);
        mAdapter.addListener((position, post) -> {
            // Cloning keeps the bean this screen shows, and later taps reuse, unchanged while the
            // copy takes the tapped post's address, share data and track; blogger name, icon and
            // feed address carry over.
            final BlogBrowserBean postBean = SerializationUtils.clone(bean);
            postBean.setMobileUrl(post.getPostUrl());
            postBean.setShareUrl(post.getPostUrl());
            postBean.setShareTitle(post.getTitle());
            // The track names the blogger, the tapped post's title and the title of the bean this
            // screen opened with.
            postBean.setMetricsTrack(new BlogContentMetricsTrack(bean.getBloggerName(), post.getTitle(), bean.getTitle()));
            BlogBrowserStarter.openBrowser(postBean, this, getParentActivityClass());
        });

        final RequestBO requestBO = new RequestBO();
        // The answer is decoded as an array of posts, and the Arrays::asList converter turns it
        // into the list the listener receives.
        requestBO.executeJsonRequest(requestBO.createRequest(bean.getFeedUrl(), RequestMethod.GET, LOG_TAG, null),
                new UIRequestListener<List<BloggerPostItemBean>>() {
                    @Override
                    public void onSuccess(final List<BloggerPostItemBean> result, final List<Cookie> cookies, final Map<String, String> headers) {
                        // Success replaces the adapter's items; on error or timeout only a warning
                        // is logged and the list keeps what it had.
                        mAdapter.setItems(result);
                    }

                    @Override
                    public void onError(final int errorCode, final UOLCommRequestException exception) {
                        UOLLog.w(UOLLogType.ALL, LOG_TAG, "Erro ao ler os posts do blog", exception);
                    }

                    @Override
                    public void onTimeout() {
                        UOLLog.w(UOLLogType.ALL, LOG_TAG, "Tempo esgotado ao ler os posts do blog", null);
                    }
                }, (BOJsonRequestListener<BloggerPostItemBean[], List<BloggerPostItemBean>>) Arrays::asList,
                BloggerPostItemBean[].class, null, null, null, false, true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.blog_browser_activity;
    }
}
