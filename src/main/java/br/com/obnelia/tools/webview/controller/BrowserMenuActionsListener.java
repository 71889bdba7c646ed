/*
 * Back, forward and copy actions of the menu, with the checks that tell whether back and forward
 * are possible.
 */
package br.com.obnelia.tools.webview.controller;

/**
 * The browser's navigation, as the external browser's popup menu asks for it.
 */
public interface BrowserMenuActionsListener {

    boolean canGoBack();

    boolean canGoForward();

    void onBackButtonPressed();

    void onForwardButtonPressed();

    void onCopyButtonPressed();
}
