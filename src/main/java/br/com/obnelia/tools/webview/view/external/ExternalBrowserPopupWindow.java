/*
 * Drop-down popup with back, forward and copy-link buttons. Each click goes to the
 * BrowserMenuActionsListener the fragment has set, if any, and then dismisses the popup.
 * notifyBrowserHistoryChanged asks the same listener for canGoBack and canGoForward, enables the
 * arrows to match, and hides the navigation row and divider when neither move is possible. While
 * no listener is set, it does nothing.
 */
package br.com.obnelia.tools.webview.view.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import br.com.obnelia.tools.views.util.UtilsView;
import br.com.obnelia.tools.webview.R;
import br.com.obnelia.tools.webview.controller.BrowserMenuActionsListener;

public class ExternalBrowserPopupWindow extends PopupWindow {

    /**
     * Set and cleared by the fragment. While it is null, clicks only dismiss the popup and
     * refreshes are skipped.
     */
    private BrowserMenuActionsListener mBrowserMenuActionsListener;
    private View mCopyLink;
    private View mDivider;
    private ImageView mBack;
    private ImageView mForward;
    private View mNavigationContainer;

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (mBrowserMenuActionsListener != null) {
                mBrowserMenuActionsListener.onBackButtonPressed();
            }
            dismiss();
        }
    }

    private class ForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (mBrowserMenuActionsListener != null) {
                mBrowserMenuActionsListener.onForwardButtonPressed();
            }
            dismiss();
        }
    }

    private class CopyLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mBrowserMenuActionsListener != null) {
                mBrowserMenuActionsListener.onCopyButtonPressed();
            }
            dismiss();
        }
    }

    ExternalBrowserPopupWindow(final Context context) {
        // With a null context nothing is inflated or configured, so the popup has no content and
        // the view fields stay null.
        if (context != null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.external_browser_popup, null, false);

            setContentView(popupView);

            configurePopup(popupView);
        }
    }

    private void configurePopup(final View popupView) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable with a background drawable set, so a touch outside
        // dismisses the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mBack = popupView.findViewById(R.id.external_browser_popup_back);
        mBack.setOnClickListener(new BackClickListener());

        mForward = popupView.findViewById(R.id.external_browser_popup_forward);
        mForward.setOnClickListener(new ForwardClickListener());

        mCopyLink = popupView.findViewById(R.id.external_browser_popup_copy_link);
        mCopyLink.setOnClickListener(new CopyLinkClickListener());

        mDivider = popupView.findViewById(R.id.external_browser_popup_divider);

        mNavigationContainer = popupView.findViewById(R.id.external_browser_popup_navigation_container);

        // The listener is not yet set while the constructor runs, so this call changes nothing.
        // The fragment refreshes the popup after setting it.
        notifyBrowserHistoryChanged();
    }

    public void notifyBrowserHistoryChanged() {
        if (mBrowserMenuActionsListener != null) {
            mBack.setEnabled(mBrowserMenuActionsListener.canGoBack());
            mForward.setEnabled(mBrowserMenuActionsListener.canGoForward());

            // Example: an empty history at index -1 makes both answers false, so only the
            // copy-link entry stays visible.
            boolean showNavigation = mBrowserMenuActionsListener.canGoBack() || mBrowserMenuActionsListener.canGoForward();
            if (showNavigation) {
                UtilsView.updateVisibility(new View[]{
                        mNavigationContainer,
                        mDivider
                }, null, null);
            } else {
                UtilsView.updateVisibility(null, null, new View[]{
                        mNavigationContainer,
                        mDivider
                });
            }
        }
    }

    void setBrowserNavigationListener(final BrowserMenuActionsListener browserMenuActionsListener) {
        mBrowserMenuActionsListener = browserMenuActionsListener;
    }

    public void show(final View anchor) {
        final View contentView = getContentView();
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural width before
        // the popup is laid out.
        contentView.measure(0, 0);
        // A negative x offset shifts the popup left by its extra width so that its right edge
        // lines up with the anchor's. For example, a 300px popup under a 100px anchor gets an
        // offset of -200.
        showAsDropDown(anchor, -(contentView.getMeasuredWidth() - anchor.getWidth()), 0);
    }
}
