/*
 * An LRU cache that weighs each bitmap by its byte count and, on removal, recycles bitmaps whose
 * id is listed in the owner's keys, then drops that id.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<Long, Bitmap> {

    final BitmapCacheManager owner;

    BitmapLruCache(BitmapCacheManager owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Long key, Bitmap value) {
        return value.getByteCount();
    }

    /**
     * The bitmap is recycled while its id is still in keys, because the recycle check needs the id
     * present; already-recycled bitmaps are skipped.
     */
    @Override
    protected void entryRemoved(boolean evicted, Long key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (owner.keys.contains(key)
                && oldValue != null && !oldValue.isRecycled()) {
            oldValue.recycle();
        }

        if (owner.keys.contains(key)) {
            owner.keys.remove(key);
        }
    }
}
