/*
 * Subclasses start through executeAsyncTask, which uses the shared thread pool instead of the
 * default serial executor.
 */
package br.com.obnelia.tools.base.controller;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs in parallel with the others, on the thread pool.
 */
public abstract class AbstractAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    @SafeVarargs
    public final void executeAsyncTask(final P... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
