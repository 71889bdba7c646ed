/*
 * Called from RequestBO's parsing; anything it throws becomes a ParseError for onError.
 */
package br.com.obnelia.tools.request.model.business;

/**
 * Turns the bean read from a JSON answer into what the caller wants, off the main thread.
 */
public interface BOJsonRequestListener<B, R> {

    R processResponse(B response) throws Exception;
}
