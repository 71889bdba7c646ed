/*
 * A positive dy is the forward scroll that FloatableLayout hides on.
 */
package br.com.obnelia.tools.views.floatablelayout;

/**
 * Told how far the content scrolled, so a floating view can follow.
 */
public interface FloatableListener {

    void floating(int dy);
}
