/*
 * A checked exception, so code that can get a failed request must catch or declare it.
 */
package br.com.obnelia.tools.communication.request.exception;

/**
 * A request failed; the message tells why.
 */
public class UOLCommRequestException extends Exception {

    public UOLCommRequestException(final String message) {
        super(message);
    }
}
