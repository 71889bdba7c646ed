package br.com.obnelia.tools.base.view;

/**
 * A fragment that handles the back key before its screen does.
 */
public interface BackKeyPressListener {

    /**
     * @return true when the key was handled and the screen must not go back
     */
    boolean onBackKeyPressed();
}
