/*
 * Watches the display's horizontal density and, when it changes, throws away cached keyboard
 * layout state. The constructor records the current reading and runs an initial reset. Later
 * callers poll checkMetricsChanged(), which compares against that recorded reading and resets
 * again, also releasing DisplayInfo. Reads that fail because the context, resources or metrics are
 * missing yield the sentinel instead of a real density.
 */
package com.lge.ime.entry;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lge.ime.humaninterface.inputview.layout.KeyboardHeightManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.prefs.Prefs;

public class DisplayMetricsMonitor {

    /**
     * Sentinel for "no density reading"; currentXdpi() returns it whenever the context, resources
     * or metrics are unavailable.
     */
    private static final float DEFAULT_XDPI = -2.1474836E09F;

    /**
     * Last density acted on; refreshLayout() only updates it when both the old and new readings
     * are real values.
     */
    private float lastXdpi = DEFAULT_XDPI;
    private Context context;

    public DisplayMetricsMonitor(Context context) {
        this.context = context;
        // Seeded before refreshLayout(false) so the first call compares a real reading with itself
        // and the reset runs once at construction.
        lastXdpi = currentXdpi();
        refreshLayout(false);
    }

    private void refreshLayout(boolean releaseDisplayInfo) {
        float xdpi = currentXdpi();

        // Requires both readings to be real; if either is the sentinel, nothing is reset and
        // lastXdpi keeps its old value.
        if (lastXdpi != DEFAULT_XDPI && xdpi != DEFAULT_XDPI) {
            lastXdpi = xdpi;
            // Saved floating-keyboard positions are tied to the old density, so they are wiped
            // together with the height and layout caches.
            resetFloatingLocations();
            KeyboardHeightManager.reset();
            KeyboardLayoutManager.clearInstance();

            // Only the change path passes true; the constructor keeps the existing DisplayInfo.
            if (releaseDisplayInfo) {
                DisplayInfo.release();
            }
        }
    }

    private void resetFloatingLocations() {
        if (context == null) {
            return;
        }

        // Both portrait and landscape coordinates are overwritten with Integer.MIN_VALUE rather
        // than removed.
        Prefs.putInt(context, "integer_floating_portrait_location_x", Integer.MIN_VALUE);
        Prefs.putInt(context, "integer_floating_portrait_location_y", Integer.MIN_VALUE);
        Prefs.putInt(context, "integer_floating_landscape_location_x", Integer.MIN_VALUE);
        Prefs.putInt(context, "integer_floating_landscape_location_y", Integer.MIN_VALUE);
    }

    private float currentXdpi() {
        float xdpi = DEFAULT_XDPI;

        if (context == null) {
            return xdpi;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return xdpi;
        }

        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics != null) {
            xdpi = metrics.xdpi;
        }

        return xdpi;
    }

    public void checkMetricsChanged() {
        // Exact float comparison, so any change in xdpi, however small, triggers a full refresh.
        if (lastXdpi != currentXdpi()) {
            refreshLayout(true);
        }
    }
}
