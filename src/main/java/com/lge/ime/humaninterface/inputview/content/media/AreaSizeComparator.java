package com.lge.ime.humaninterface.inputview.content.media;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by pixel area. Different shapes with equal area compare as equal.
 */
public class AreaSizeComparator implements Comparator<Size> {

    @Override
    public int compare(Size lhs, Size rhs) {
        // We cast here to ensure the multiplications won't overflow
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                (long) rhs.getWidth() * rhs.getHeight());
    }
}
