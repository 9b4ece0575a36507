/*
 * Keeps one lazily built request queue and image loader for the whole app. getInstance creates
 * them on its first call, requests are tagged when they are queued, and that tag later cancels
 * them.
 */
package obbera.sy.premium.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import obbera.sy.premium.PremiumApplication;

/**
 * The one request queue of the app, with an image loader that keeps recent images in memory.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleySingleton() {
        // Built from the application context, so the queue outlives any single screen.
        mRequestQueue = Volley.newRequestQueue(PremiumApplication.getAppContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The default sizeOf counts entries, so at most 32 bitmaps stay cached, and the least
            // recently used one is evicted first.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(32);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling it for the first time at once still get one
     * instance.
     */
    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * Cancels every pending request queued under this tag.
     */
    public void cancelPendingRequests(Object tag) {
        // Volley rejects a null tag, so a null tag cancels nothing.
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
