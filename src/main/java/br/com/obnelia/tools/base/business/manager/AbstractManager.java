/*
 * Gives each manager subclass its own Otto bus. Screens register to receive that manager's events,
 * and the subclass posts them through sendMessage, which always delivers on the main thread.
 */
package br.com.obnelia.tools.base.business.manager;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the toolkit's managers: each has its own Otto bus, on which its messages reach the
 * registered receivers on the main thread.
 */
public abstract class AbstractManager {

    private final Bus mBus = new Bus();
    /**
     * Tracks registered receivers, so a second register, or an unregister of an unknown receiver,
     * never reaches the bus.
     */
    private final Set<Object> mReceivers = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers a receiver of this manager's messages; must run on the main thread.
     */
    public void register(final Object receiver) {
        if (receiver != null && mReceivers.add(receiver)) {
            mBus.register(receiver);
        }
    }

    public void unregister(final Object receiver) {
        if (receiver != null && mReceivers.remove(receiver)) {
            mBus.unregister(receiver);
        }
    }

    /**
     * Posts the message to the receivers, moving to the main thread when called from another.
     */
    protected void sendMessage(final Object message) {
        // The default Otto bus enforces main-thread access, so posts from a worker thread are
        // queued on the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(message);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(message);
                }
            });
        }
    }
}
