/*
 * Caches bitmaps by long id in an LRU cache that is measured in bytes, and builds that cache only
 * when the heap has room for its whole budget. When the heap is short, cache and keys stay null
 * and every public method returns early or returns null. The keys list records each id stored
 * through put, and BitmapLruCache reads it to decide which removed bitmaps to recycle.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * BitmapCacheManager caches bitmaps by id, only when enough heap is free.
 */
public class BitmapCacheManager {
    private static final String TAG = "c";

    /**
     * Byte budget: it is compared against free heap bytes and passed as the LruCache max size,
     * which BitmapLruCache measures with getByteCount.
     */
    private static final int MAX_MEMORY_SIZE = 33816576;

    private final int maxSize;
    private LruCache<Long, Bitmap> cache;
    List<Long> keys;

    public BitmapCacheManager() {
        maxSize = MAX_MEMORY_SIZE;
        // Returning here leaves cache and keys null, which put, get and clear each check for.
        if (hasEnoughMemory() == false) {
            return;
        }
        keys = new ArrayList<Long>();
        cache = new BitmapLruCache(this, maxSize);
    }

    private boolean hasEnoughMemory() {
        Runtime runtime = Runtime.getRuntime();
        long appMaxMemory = runtime.maxMemory();
        // Available heap is the max heap minus what is currently in use (total minus free), not
        // just freeMemory.
        long appUsedMemory = runtime.totalMemory() - runtime.freeMemory();
        long appAvailableMemory = appMaxMemory - appUsedMemory;
        if (appAvailableMemory < maxSize) {
            Log.d(TAG, "[BitmapCacheManager]not allocatable");
            return false;
        }
        return true;
    }

    public void put(long id, Bitmap bitmap) {
        if (cache == null) {
            return;
        }
        // An id that is already cached is ignored, so a second bitmap for the same id is never
        // stored and never replaces the first.
        if (get(id) == null) {
            keys.add(id);
            cache.put(id, bitmap);
        }
    }

    public Bitmap get(long id) {
        if (cache == null) {
            return null;
        }
        return cache.get(id);
    }

    /**
     * Evicting all entries runs entryRemoved for each one, which recycles the bitmaps and empties
     * keys.
     */
    public void clear() {
        if (cache == null) {
            return;
        }
        if (cache.size() > 0) {
            cache.evictAll();
        }
    }
}
