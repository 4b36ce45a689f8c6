/*
 * Keeps a floating view's screen position separately for portrait and landscape, loading all four
 * coordinates from Prefs at construction with Integer.MIN_VALUE meaning "not set". getLocation
 * picks the point for the current orientation reported by DisplayInfo and returns null while
 * either coordinate is unset. saveLocation records the position for the current orientation,
 * derives a matching position for the other orientation, and writes both points back to Prefs so
 * the constructor can restore them later.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

class FloatingLocationStore {
    private final Context context;

    /**
     * A coordinate still equal to Integer.MIN_VALUE means no position has been saved for that
     * orientation.
     */
    private final Point portraitLocation;
    private final Point landscapeLocation;

    FloatingLocationStore(final Context context) {
        this.portraitLocation = new Point();
        this.landscapeLocation = new Point();
        this.context = context;

        this.portraitLocation.x = Prefs.getInt(this.context,
                "integer_floating_portrait_location_x", Integer.MIN_VALUE);
        this.portraitLocation.y = Prefs.getInt(this.context,
                "integer_floating_portrait_location_y", Integer.MIN_VALUE);
        this.landscapeLocation.x = Prefs.getInt(this.context,
                "integer_floating_landscape_location_x", Integer.MIN_VALUE);
        this.landscapeLocation.y = Prefs.getInt(this.context,
                "integer_floating_landscape_location_y", Integer.MIN_VALUE);
    }

    /**
     * When DisplayInfo is unavailable the orientation counts as undefined, which is treated as not
     * portrait, so the landscape slot is used.
     */
    private boolean isPortrait() {
        final DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        final int orientation = displayInfo != null ? displayInfo
                .getOrientation() : Configuration.ORIENTATION_UNDEFINED;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    Point getLocation() {
        final Point point;
        if (isPortrait()) {
            point = this.portraitLocation;
        } else {
            point = this.landscapeLocation;
        }

        // A match here means no position is saved for this orientation, so null is returned rather
        // than a MIN_VALUE point. The point returned otherwise is the stored field itself.
        if (point == null || point.x == Integer.MIN_VALUE || point.y == Integer.MIN_VALUE) {
            return null;
        }

        return point;
    }

    /**
     * The other orientation's point is derived from this one. Portrait example: widthPixels 1080,
     * left 100, width 800 gives landscape (top, 180), the gap to the right edge, clamped to 0 when
     * negative. Landscape example: heightPixels 1080, top 200, height 600 gives portrait x 280,
     * and portrait y takes left, clamped to 0.
     */
    void saveLocation(final int left, final int top, final int width, final int height) {
        final DisplayMetrics dm = DisplayInfo.getInstance(this.context).getMetrics();

        // Without display metrics nothing is changed, either in memory or in Prefs.
        if (DebugAssert.checkNull(dm)) {
            return;
        }

        if (isPortrait()) {
            this.portraitLocation.x = left;
            this.portraitLocation.y = top;

            this.landscapeLocation.x = top;

            final int rightDistance = dm.widthPixels - (left + width);

            if (rightDistance < 0) {
                this.landscapeLocation.y = 0;
            } else {
                this.landscapeLocation.y = rightDistance;
            }
        } else {
            this.landscapeLocation.x = left;
            this.landscapeLocation.y = top;
            this.portraitLocation.x = dm.heightPixels - (top + height);

            if (left < 0) {
                this.portraitLocation.y = 0;
            } else {
                this.portraitLocation.y = left;
            }
        }

        // Both points are persisted on every save, so each orientation's position survives a
        // restart.
        Prefs.putInt(this.context, "integer_floating_portrait_location_x", this.portraitLocation.x);
        Prefs.putInt(this.context, "integer_floating_portrait_location_y", this.portraitLocation.y);
        Prefs.putInt(this.context, "integer_floating_landscape_location_x",
                this.landscapeLocation.x);
        Prefs.putInt(this.context, "integer_floating_landscape_location_y",
                this.landscapeLocation.y);
    }

}
