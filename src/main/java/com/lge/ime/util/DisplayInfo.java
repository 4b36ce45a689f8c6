/*
 * A process-wide single instance, bound to the application context, answers display questions for
 * the keyboard: metrics, orientation, resources and which display is current. When DrawingTool
 * reports cover display support, coverState picks between display 0 (internal) and the cover
 * display, and construction registers a cover-state callback and a display listener, both passing
 * this instance. The cover callback is registered through reflection because its signature depends
 * on the SDK level. getInstance builds the instance and rebuilds it when the application context
 * changes; release unregisters both listeners and drops every held reference, and a later
 * getInstance starts over.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.lge.display.DisplayManagerHelper;
import com.lge.ime.util.cliptray.DrawingTool;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.lang.reflect.Method;

public class DisplayInfo {

    /**
     * Replaced by getInstance when a different application context arrives, and set to null by
     * release.
     */
    private static DisplayInfo instance;
    private WindowManager windowManager;
    /**
     * One shared object that getMetrics, getRealMetrics and getCoverMetrics fill in place, so each
     * call overwrites the values an earlier caller got back. getCurrentDisplay and getCoverMetrics
     * allocate it lazily.
     */
    private DisplayMetrics metrics;
    Context context;
    /**
     * Once fetched, both displays stay cached until clearReferences; only refreshCoverDisplay
     * fetches the cover display again.
     */
    private Display internalDisplay;
    private Display coverDisplay;

    InputMethodService inputMethodService;

    private DisplayManagerHelper.CoverDisplayCallback coverCallback;
    private DisplayManager.DisplayListener displayListener;
    private DisplayManager displayManager;
    /**
     * Starts at 1 and falls back to 1 when registration fails; getCurrentDisplay and
     * getOrientation treat 3 as the state that selects the cover display.
     */
    int coverState;
    private DisplayManagerHelper displayHelper;


    private DisplayInfo(Context context) {
        // Set before registerCoverCallback, which may replace it with the state the helper
        // reports.
        coverState = 1;
        if (context != null) {
            // With a null context every lookup that needs it returns null: the managers, the
            // resources and the configuration.
            this.context = context.getApplicationContext();
        }

        registerCoverCallback();
    }

    private void clearReferences() {
        windowManager = null;
        metrics = null;
        context = null;
        inputMethodService = null;
        internalDisplay = null;
        coverDisplay = null;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Cached once found. While context is null it stays null, and each later call tries again.
     */
    private DisplayManager getDisplayManager() {
        if (displayManager != null) {
            return displayManager;
        }
        if(this.context != null) {
            displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        }
        return displayManager;
    }

    private WindowManager getWindowManager() {
        if (windowManager != null) {
            return windowManager;
        }

        if(this.context != null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Fetches the cover display again from the display manager.
     */
    final void refreshCoverDisplay() {
        // Without cover support the cached cover display is left as it is.
        if (!DrawingTool.isCoverDisplaySupported()) {
            return;
        }

        DisplayManager displayManager = getDisplayManager();
        if (displayManager != null) {
            coverDisplay = displayManager.getDisplay(1);
        }
    }

    private void registerCoverCallback() {
        if (!DrawingTool.isCoverDisplaySupported()) {
            return;
        }

        // The registration signature depends on the SDK level. On Q the helper takes only the
        // callback; otherwise it also takes a String tag, this class's name, which
        // unregisterCoverCallback passes again. Any Error or Exception, such as
        // NoSuchMethodException from getMethod, drops the helper and callback and restores state
        // 1.
        try {
            displayHelper = new DisplayManagerHelper(context);
            coverState = displayHelper.getCoverDisplayState();
            coverCallback = new CoverDisplayListener(this);
            if (SdkVersion.isAndroidQ()) {
                Method method = DisplayManagerHelper.class.getMethod(
                        "registerCoverDisplayEnabledCallback", DisplayManagerHelper.CoverDisplayCallback.class);
                if (method != null && displayHelper != null) {
                    method.invoke(displayHelper, coverCallback);
                }
            } else {
                Method method = DisplayManagerHelper.class.getMethod(
                        "registerCoverDisplayEnabledCallback", String.class, DisplayManagerHelper.CoverDisplayCallback.class);
                if (method != null && displayHelper != null) {
                    method.invoke(displayHelper, getClass().getName(), coverCallback);
                }
            }

            displayListener = new DisplayChangeListener(this);
            DisplayManager displayManager = getDisplayManager();
            if (displayManager != null) {
                // A null handler means the listener runs on the Looper of the thread that
                // registers it.
                displayManager.registerDisplayListener(displayListener, null);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
            displayHelper = null;
            coverCallback = null;
            coverState = 1;
        }
    }

    /**
     * Mirrors the registration signatures: on Q the callback is passed, otherwise the class-name
     * tag. This runs even without cover support; with no callback set, the helper calls are
     * skipped.
     */
    private void unregisterCoverCallback() {
        try {
            if (SdkVersion.isAndroidQ()) {
                Method method = DisplayManagerHelper.class.getMethod(
                        "unregisterCoverDisplayEnabledCallback",
                        DisplayManagerHelper.CoverDisplayCallback.class);

                if (method != null && coverCallback != null) {
                    method.invoke(displayHelper, coverCallback);
                }
            } else {
                Method method = DisplayManagerHelper.class.getMethod(
                        "unregisterCoverDisplayEnabledCallback", String.class);
                if (method != null && coverCallback != null) {
                    method.invoke(displayHelper, getClass().getName());
                }
            }
            coverCallback = null;

            DisplayManager displayManager = getDisplayManager();
            if (displayManager != null && displayListener != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
            displayListener = null;
        } catch (Error | Exception e) {
            e.printStackTrace();
            coverCallback = null;
            displayListener = null;
        }
    }

    /**
     * Without cover support the answer is 1, whatever coverState holds.
     */
    public int getCoverState() {
        if (!DrawingTool.isCoverDisplaySupported()) {
            return 1;
        }

        return coverState;
    }

    /**
     * Gives the real size of display 1 in the shared metrics object, or null when that display is
     * absent.
     */
    public DisplayMetrics getCoverMetrics() {
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }
        Display display = getCoverDisplay();
        if (display == null) {
            return null;
        }

        display.getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Allocates the shared metrics object here so that getMetrics and getRealMetrics always have
     * one to fill once a display is found. Without cover support the window manager's default
     * display is used.
     */
    public Display getCurrentDisplay() {
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }

        if (DrawingTool.isCoverDisplaySupported()) {
            // Cover state 3 selects the cover display
            if (coverState == 3) {
                // getDisplayById returns the cover display for any id other than 0.
                return getDisplayById(DrawingTool.getCoverDisplayId());
            } else {
                return getDisplayById(0);
            }
        }

        WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            return null;
        }

        return windowManager.getDefaultDisplay();
    }

    public final DisplayMetrics getMetrics() {
        Display display = getCurrentDisplay();
        if (display == null) {
            return null;
        }

        // getMetrics reports the area available to apps, while getRealMetrics reports the full
        // physical size.
        display.getMetrics(metrics);
        return metrics;
    }

    public int getOrientation() {
        if (!DrawingTool.isCoverDisplaySupported()) {
            Configuration configuration = getConfiguration();
            if (DebugAssert.checkNull(configuration)) {
                return Configuration.ORIENTATION_UNDEFINED;
            } else {
                return configuration.orientation;
            }
        }

        Display display = getDisplayById(coverState == 3 ?
                DrawingTool.getCoverDisplayId() : 0);
        if (display == null) {
            Configuration configuration = getConfiguration();
            if (DebugAssert.checkNull(configuration)) {
                return Configuration.ORIENTATION_UNDEFINED;
            } else {
                return configuration.orientation;
            }
        }

        // Only ROTATION_0 counts as portrait, so ROTATION_90, 180 and 270 all report landscape.
        // For example, a display turned upside down (ROTATION_180) reads as landscape here.
        boolean portrait = (display.getRotation() == Surface.ROTATION_0);
        return portrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public Display getInternalDisplay() {
        if (internalDisplay == null) {
            DisplayManager displayManager = getDisplayManager();
            if (displayManager != null) {
                internalDisplay = displayManager.getDisplay(0);
            }
        }

        return internalDisplay;
    }

    public DisplayMetrics getRealMetrics() {
        Display display = getCurrentDisplay();
        if (display == null) {
            return null;
        }

        display.getRealMetrics(metrics);
        return metrics;
    }

    public Resources getResources() {
        if (context == null) {
            return null;
        }

        return context.getResources();
    }

    public boolean isCoverFolded() {
        return getCoverState() == 3;
    }

    public Configuration getConfiguration() {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }

        return resources.getConfiguration();
    }

    public Display getCoverDisplay() {
        if (coverDisplay == null) {
            DisplayManager displayManager = getDisplayManager();
            if (displayManager != null) {
                coverDisplay = displayManager.getDisplay(1);
            }
        }

        return coverDisplay;
    }

    /**
     * Contexts are compared by identity. A new application context unregisters the old instance's
     * listeners before a new instance registers its own.
     */
    public static DisplayInfo getInstance(Context context) {
        if (context == null) {
            return null;
        }

        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            instance = new DisplayInfo(applicationContext);
        } else {
            if (instance.getContext() != applicationContext) {
                instance.unregisterCoverCallback();
                instance = new DisplayInfo(applicationContext);
            }
        }

        return instance;
    }

    /**
     * The default is used only when there are no resources. An id that resolves to nothing still
     * throws Resources.NotFoundException.
     */
    public int getIntegerOrDefault(int resId, int defaultValue) {
        Resources resources = getResources();
        if (DebugAssert.checkNull(resources)) {
            return defaultValue;
        } else {
            return resources.getInteger(resId);
        }
    }

    public void setInputMethodService(InputMethodService inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    public static void release() {
        if (instance != null) {
            instance.unregisterCoverCallback();
            instance.clearReferences();
        }
        instance = null;
    }

    /**
     * Id 0 maps to the internal display and every other id maps to the cover display.
     */
    public Display getDisplayById(int id) {
        if (id == 0) {
            return getInternalDisplay();
        }

        return getCoverDisplay();
    }

    public int getDimensionPixelSize(int id, int defaultValue) {
        Resources resources = getResources();
        if (resources == null) {
            return defaultValue;
        }

        // Unlike getDimension below, which truncates toward zero (12.7px gives 12), this rounds
        // the dimension to whole pixels.
        return resources.getDimensionPixelSize(id);
    }

    public int getDimension(int id, int defaultValue) {
        Resources resources = getResources();
        if (resources == null) {
            return defaultValue;
        }

        return (int) resources.getDimension(id);
    }

    public DisplayMetrics getDisplayMetrics() {
        return getMetrics();
    }

    public Display getMainDisplay() {
        return getInternalDisplay();
    }

    public Display getSubDisplay() {
        return getCoverDisplay();
    }

    /**
     * The cover state: 1 unless the cover display is supported and reports another state.
     */
    public int getScreenMode() {
        return getCoverState();
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) of the current display.
     */
    public int getLayoutMode() {
        return getOrientation();
    }

    /**
     * True when the current display is at least 600dp wide, so a toolbar has room for one more item.
     */
    public boolean hasExtraMenu() {
        // widthPixels divided by the float density gives width in dp. For example, 1440 px at
        // density 3.0 is 480dp, which returns false, and 2048 px at 2.0 is 1024dp, which returns
        // true.
        DisplayMetrics displayMetrics = getMetrics();
        return displayMetrics != null && displayMetrics.density > 0
                && displayMetrics.widthPixels / displayMetrics.density >= 600;
    }
}
