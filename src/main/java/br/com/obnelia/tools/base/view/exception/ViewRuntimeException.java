/*
 * Unchecked, so view code can throw it without declaring it; the message names what was asked.
 */
package br.com.obnelia.tools.base.view.exception;

/**
 * A view was asked for something it can't build, such as a list row of an unknown type.
 */
public class ViewRuntimeException extends RuntimeException {

    public ViewRuntimeException(final String message) {
        super(message);
    }
}
