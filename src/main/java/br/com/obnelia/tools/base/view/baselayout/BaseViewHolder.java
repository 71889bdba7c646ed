/*
 * Wraps the state views of a layout in a BaseView built from the given root, and forwards each
 * state switch (loading, empty, normal) and the try-again listener to it, so a subclass can
 * override any of them. Only hideLoading adds logic of its own.
 */
package br.com.obnelia.tools.base.view.baselayout;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state views of a fragment's layout, held by a {@link BaseView}; a fragment's own holder can
 * change each state and name its own loading indicator.
 */
public class BaseViewHolder {

    private final BaseView mBaseView;

    public BaseViewHolder(final View rootView) {
        mBaseView = new BaseView(rootView);
    }

    public TextView getEmptyLabel() {
        return mBaseView.getEmptyLabel();
    }

    public ProgressBar getLoading() {
        return mBaseView.getLoading();
    }

    /**
     * The loading view is null when the layout has none, so the check avoids a crash; INVISIBLE
     * keeps the space the view takes.
     */
    public void hideLoading() {
        if (getLoading() != null) {
            getLoading().setVisibility(View.INVISIBLE);
        }
    }

    public void setTryAgainButtonClickListener(final View.OnClickListener listener) {
        mBaseView.setTryAgainButtonClickListener(listener);
    }

    public void toEmptyState() {
        mBaseView.toEmptyState();
    }

    public void toLoadingState() {
        mBaseView.toLoadingState();
    }

    public void toNormalState() {
        mBaseView.toNormalState();
    }
}
