/*
 * Holds everything one tag registration needs: the context for storage, the server address, the
 * device token, the app and platform names, the tags, the listener for the answer, and whether a
 * success should leave the stored tags alone. The bean is only filled through the nested Builder.
 * Each setter writes straight into one bean instance and returns the builder for chaining, and
 * build returns that same instance.
 */
package br.com.obnelia.tools.push.model.bean;

import android.content.Context;

import java.util.List;

import br.com.obnelia.tools.request.model.business.UIRequestListener;

/**
 * What a tag registration sends, where, and who hears the answer.
 */
public class PushBORegisterParamBean {

    private Context mContext;
    private String mUrl;
    private String mToken;
    private String mApp;
    private String mPlatform;
    /**
     * The setter stores the caller's list itself, not a copy.
     */
    private List<String> mTags;
    private UIRequestListener<RegisterTagsResponseBean> mRequestListener;
    /**
     * Defaults to false, so unless the caller opts out, a successful answer overwrites the stored
     * tags and clears the pending flag.
     */
    private boolean mKeepSubscriptionState;

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getApp() {
        return mApp;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public List<String> getTags() {
        return mTags;
    }

    public UIRequestListener<RegisterTagsResponseBean> getRequestListener() {
        return mRequestListener;
    }

    /**
     * @return true when a successful answer must leave the tags kept on the device as they are
     */
    public boolean isKeepSubscriptionState() {
        return mKeepSubscriptionState;
    }

    public static class Builder {

        /**
         * Each builder owns one bean: calling build twice returns the same object, and setters
         * called after build still change it.
         */
        private final PushBORegisterParamBean mBean = new PushBORegisterParamBean();

        public Builder setContext(final Context pContext) {
            mBean.mContext = pContext;
            return this;
        }

        public Builder setUrl(final String pUrl) {
            mBean.mUrl = pUrl;
            return this;
        }

        public Builder setToken(final String pToken) {
            mBean.mToken = pToken;
            return this;
        }

        public Builder setApp(final String pApp) {
            mBean.mApp = pApp;
            return this;
        }

        public Builder setPlatform(final String pPlatform) {
            mBean.mPlatform = pPlatform;
            return this;
        }

        public Builder setTags(final List<String> pTags) {
            mBean.mTags = pTags;
            return this;
        }

        public Builder setRequestListener(final UIRequestListener<RegisterTagsResponseBean> pRequestListener) {
            mBean.mRequestListener = pRequestListener;
            return this;
        }

        public Builder setKeepSubscriptionState(final boolean pKeepSubscriptionState) {
            mBean.mKeepSubscriptionState = pKeepSubscriptionState;
            return this;
        }

        public PushBORegisterParamBean build() {
            return mBean;
        }
    }
}
