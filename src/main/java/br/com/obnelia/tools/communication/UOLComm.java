/*
 * Holds one process-wide Volley request queue and an image loader bound to it, behind a lazily
 * created singleton. The queue is built by initialize, or on first use from the toolkit's
 * application object; requests are added, images loaded through the memory cache, and requests
 * cancelled by tag. Re-initializing with another Application stops the old queue and replaces the
 * loader, so its cached images are dropped.
 */
package br.com.obnelia.tools.communication;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import br.com.obnelia.tools.base.UOLApplication;

/**
 * The toolkit's access to the network: one Volley queue, and an image loader with a memory cache.
 */
public class UOLComm {

    /**
     * LruCache's sizeOf isn't overridden, so this counts bitmaps, not bytes: the 51st image put
     * evicts the least recently used one.
     */
    private static final int IMAGE_CACHE_SIZE = 50;

    private static UOLComm sInstance;

    private Application mApplication;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public static synchronized UOLComm getInstance() {
        if (sInstance == null) {
            sInstance = new UOLComm();
        }
        return sInstance;
    }

    /**
     * Creates the queue for the application; calling it again with the same one changes nothing.
     */
    public synchronized void initialize(final Application application) {
        if (application == mApplication) {
            return;
        }
        // Stops the old queue's dispatchers before it is replaced, so they don't keep running
        // alongside the new ones.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mApplication = application;
        mRequestQueue = Volley.newRequestQueue(application);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(final String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(final String url, final Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            initialize(UOLApplication.getInstance());
        }
        return mRequestQueue;
    }

    /**
     * Downloads an image, or takes it from the cache; must run on the main thread, where the
     * listener is called. Without an address the listener hears of an error at once (no container).
     */
    public ImageLoader.ImageContainer loadImage(final String url, final ImageLoader.ImageListener listener) {
        if (url == null) {
            listener.onErrorResponse(new VolleyError("Imagem sem endereço"));
            return null;
        }
        // Called only for its side effect: it creates the queue, and with it mImageLoader, if
        // initialize hasn't run yet.
        getRequestQueue();
        return mImageLoader.get(url, listener);
    }

    public void addRequest(final Request<?> request) {
        getRequestQueue().add(request);
    }

    public void cancelRequests(final String tag) {
        // Before any queue exists there is nothing to cancel, and a null tag is skipped.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
