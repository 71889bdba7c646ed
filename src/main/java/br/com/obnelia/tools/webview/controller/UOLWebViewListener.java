/*
 * Callbacks a UOLWebView sends its host about scrolling, over-scrolling, layout changes, touches
 * and clicked links, plus one query that decides how an over-scroll is split.
 */
package br.com.obnelia.tools.webview.controller;

import android.view.ViewGroup;

/**
 * What a {@link br.com.obnelia.tools.webview.view.webview.UOLWebView} tells of itself.
 */
public interface UOLWebViewListener {

    /**
     * @return the part of a vertical over-scroll that moves the WebView instead of its page
     */
    int calculateYOverScroll(int amount);

    void onLayoutParamsChanged(ViewGroup.LayoutParams layoutParams);

    void onLinkClicked(String url);

    void onOverScroll(int deltaY, boolean dragged);

    void onScrollChanged(int currentY);

    void onWebViewLocationSet();

    void onWebViewTouch();
}
