/*
 * Base fragment for toolkit screens. Subclasses pass a root view or BaseViewHolder, plus their
 * content views, to initBaseUI, then switch to the empty or normal state when loading ends; try
 * again resets to loading and calls loadData again. On each resume it adds its screen name to the
 * host activity's flow, calls onResumeUOL and sendMetricsOnResume, and then clears the background
 * and orientation flags. The orientation saved with its state tells whether the fragment was
 * recreated after a rotation.
 */
package br.com.obnelia.tools.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.view.baselayout.BaseViewHolder;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * Base of the toolkit's fragments: a loading, empty (with try again) and normal state over the
 * content views given to {@link #initBaseUI}, {@link #onResumeUOL(boolean)} followed by
 * {@link #sendMetricsOnResume()}, the screen name added to the screen flow, and the ads.
 */
public abstract class AbstractUOLFragment extends Fragment {

    private static final String ORIENTATION_KEY = "br.com.obnelia.tools.ORIENTATION";

    public enum LoadingState {
        LOADING, SUCCESSFULLY_LOADED, ERROR_LOADED
    }

    /**
     * Tracked for subclasses. setLoadingState changes no views, and the empty and normal state
     * methods below don't update it.
     */
    private LoadingState mLoadingState = LoadingState.LOADING;
    private BaseViewHolder mBaseUI;
    /**
     * Starts as an empty array so the state methods have a non-null array before initBaseUI.
     */
    private View[] mContentViews = new View[0];
    private String mScreenName;
    private boolean mStoppedInBackground;
    private boolean mOrientationChanged;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved in portrait (1) and recreated in landscape (2) gives true. A first creation has no
        // saved state and gives false.
        mOrientationChanged = savedInstanceState != null
                && savedInstanceState.getInt(ORIENTATION_KEY) != getResources().getConfiguration().orientation;
    }

    /**
     * A fragment with a content address starts loading it once its view is made.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment without a content address has to start its own loading.
        if (getContentUrl() != null) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ORIENTATION_KEY, getResources().getConfiguration().orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added before the hooks, so metrics sent in sendMetricsOnResume find this screen last in
        // the flow.
        if (mScreenName != null && getUOLActivity() != null) {
            getUOLActivity().addScreenToFlow(mScreenName);
        }
        onResumeUOL(mStoppedInBackground);
        sendMetricsOnResume();
        // Cleared after both hooks have run, so they read the values from before this resume.
        mStoppedInBackground = false;
        mOrientationChanged = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records whether no activity of the app is started when this fragment stops, for use on
        // the next resume.
        mStoppedInBackground = UOLApplication.getInstance() != null && UOLApplication.getInstance().isAppInBackground();
    }

    /**
     * Runs on every resume.
     *
     * @param fromBackground true when the app comes back from background
     */
    protected void onResumeUOL(final boolean fromBackground) {
    }

    /**
     * Sends the fragment's metrics after each resume.
     */
    protected void sendMetricsOnResume() {
    }

    /**
     * Loads the fragment's content; try again calls it too.
     */
    protected void loadData() {
    }

    /**
     * @return the address of the fragment's content, if it has one
     */
    protected String getContentUrl() {
        return null;
    }

    public AbstractUOLActivity getUOLActivity() {
        // Null while detached. A host that is not an AbstractUOLActivity throws
        // ClassCastException.
        return (AbstractUOLActivity) getActivity();
    }

    public void setScreenName(final String screenName) {
        mScreenName = screenName;
    }

    public void setAds(final UOLAds ads) {
        // Without a host the ads are dropped.
        if (getUOLActivity() != null) {
            getUOLActivity().setAds(ads);
        }
    }

    /**
     * Takes the holder of the state views and the content views they stand in for; try again goes
     * back to loading and calls {@link #loadData()}.
     */
    public void initBaseUI(final BaseViewHolder baseUI, final View... contentViews) {
        mBaseUI = baseUI;
        mContentViews = contentViews;
        // Each tap reruns loadData, so loadData may run several times and has to cope with an
        // earlier load.
        baseUI.setTryAgainButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The state is reset before loadData, so a load that finishes at once is not
                // turned back to loading.
                setLoadingState(LoadingState.LOADING);
                baseUI.toLoadingState();
                loadData();
            }
        });
    }

    public void initBaseUI(final View rootView, final View... contentViews) {
        initBaseUI(new BaseViewHolder(rootView), contentViews);
    }

    public void setLoadingState(final LoadingState loadingState) {
        mLoadingState = loadingState;
    }

    public LoadingState getLoadingState() {
        return mLoadingState;
    }

    public void setEmptyLabelText(final String text) {
        // Does nothing before initBaseUI or when the holder has no empty label.
        if (mBaseUI != null && mBaseUI.getEmptyLabel() != null) {
            mBaseUI.getEmptyLabel().setText(text);
        }
    }

    /**
     * Shows the empty label and try again in place of the content.
     */
    public void setUiToEmptyState() {
        if (mBaseUI != null) {
            mBaseUI.toEmptyState();
        }
        UtilsView.updateVisibility(null, mContentViews);
    }

    /**
     * Shows the content and hides the state views.
     */
    public void setUiToNormalState() {
        if (mBaseUI != null) {
            mBaseUI.toNormalState();
        }
        UtilsView.updateVisibility(mContentViews, null);
    }

    public boolean isActivityValid() {
        final Activity activity = getActivity();
        // Checks that the fragment is attached and its screen is not closing before UI work, for
        // example after an asynchronous load.
        return activity != null && !activity.isFinishing() && isAdded();
    }

    /**
     * @return true until the first resume after the screen was recreated in another orientation
     */
    public boolean hasActivityChangedScreenOrientation() {
        // After a rotation this is true from onCreate through onResumeUOL and sendMetricsOnResume,
        // and false once that onResume ends.
        return mOrientationChanged;
    }
}
