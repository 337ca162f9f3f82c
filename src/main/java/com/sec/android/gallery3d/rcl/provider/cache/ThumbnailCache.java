package com.sec.android.gallery3d.rcl.provider.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;

/**
 * Process-wide LRU memory cache of thumbnails; its size limit is in bytes.
 */
public class ThumbnailCache extends LruCache<String, Bitmap> {
    private static final Object DISK_CACHE_LOCK = new Object();

    /**
     * Static, so every new instance replaces the handler used by entryRemoved().
     */
    private static ThumbnailCache mThumbnailCache = null;
    private static Handler mHandler = null;

    private ThumbnailCache(Context context, int maxSize) {
        super(maxSize);
        initHandler(context);
    }

    public static ThumbnailCache getCache(Context context) {
        synchronized (DISK_CACHE_LOCK) {
            if (mThumbnailCache == null) {
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                final int memClass = activityManager.getMemoryClass();
                // One eighth of the memory class, converted from MiB to bytes; for example,
                // memClass 256 gives 33554432.
                final int cacheSize = 1024 * 1024 * memClass / 8;
                mThumbnailCache = new ThumbnailCache(context, cacheSize);
            }
        }
        return mThumbnailCache;
    }

    private void initHandler(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * evictAll() passes every bitmap to entryRemoved(), which leaves evicted ones to their holders.
     * The next getCache() builds a new cache.
     */
    public static void clear() {
        if (mThumbnailCache != null) {
            mThumbnailCache.evictAll();
        }
        mThumbnailCache = null;
    }

    public Bitmap get(String pathStr, long modifiedTime, int resolutionType) {
        final String cacheKey = makeCacheKey(pathStr, modifiedTime, resolutionType);
        return get(cacheKey);
    }

    public void put(String pathStr, long modifiedTime, int resolutionType, Bitmap thumbnail) {
        final String cacheKey = makeCacheKey(pathStr, modifiedTime, resolutionType);
        put(cacheKey, thumbnail);
    }

    private String makeCacheKey(String pathStr, long modifiedTime, int resolutionType) {
        final StringBuffer keyStrBuf = new StringBuffer();
        // Modified time and resolution are part of the key, so an edited file or another size gets
        // its own entry, e.g. "/a.jpg+1000+1".
        keyStrBuf.append(pathStr).append("+").append(modifiedTime).append("+").append(resolutionType);
        return keyStrBuf.toString();
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counted in bytes so that it matches the byte-based maxSize.
        return value.getByteCount();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, final Bitmap oldBitmap, Bitmap newBitmap) {
        // Runs on eviction, removal and replacement. Only a bitmap removed by remove() is recycled,
        // 500 ms later on the main thread: an evicted or replaced one may still be drawn by an
        // earlier caller, and one put again under its key is still cached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!evicted && newBitmap == null && oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
        }, 500);
    }
}
