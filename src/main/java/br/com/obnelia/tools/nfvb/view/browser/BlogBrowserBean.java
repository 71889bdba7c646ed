/*
 * Extends the browser bean with the blogger's name, icon address and post-feed address, which
 * BlogBrowserActivity shows and fetches. The activity copies it by serialization when a listed
 * post opens, so these fields carry over to the new post's screen.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import br.com.obnelia.tools.webview.model.bean.BrowserBean;

/**
 * A blog post's page with its blogger: name, icon and the address of the blogger's posts.
 */
public class BlogBrowserBean extends BrowserBean {

    private String mBloggerName;
    private String mIconUrl;
    private String mFeedUrl;

    public String getBloggerName() {
        return mBloggerName;
    }

    public void setBloggerName(final String bloggerName) {
        mBloggerName = bloggerName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getFeedUrl() {
        return mFeedUrl;
    }

    public void setFeedUrl(final String feedUrl) {
        mFeedUrl = feedUrl;
    }
}
