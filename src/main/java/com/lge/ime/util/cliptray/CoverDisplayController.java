package com.lge.ime.util.cliptray;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import com.lge.ime.util.prefs.Prefs;

/**
 * Shows the dual keyboard on the cover (second) display and tracks whether it is shown. One
 * instance per application context. Showing starts the window holder activity on the cover
 * display; the shown state is published through DisplayUtil.updateCoverState.
 */
public class CoverDisplayController {

    private static final String HOLDER_ACTIVITY = "com.lge.ime.entry.TestActivity";

    private static CoverDisplayController instance;

    private final Context context;
    private boolean enabled = true;
    private boolean suspended;
    private boolean shown;

    private CoverDisplayController(Context context) {
        this.context = context;
    }

    /**
     * Null for a null context. Rebuilt when the application context differs by identity.
     */
    public static CoverDisplayController getInstance(Context context) {
        if (context == null) {
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.context != applicationContext) {
            instance = new CoverDisplayController(applicationContext);
        }
        return instance;
    }

    /**
     * Does nothing while disabled or when no cover display is connected.
     */
    public void show() {
        if (!enabled || !DisplayUtil.isDualScreenConnected(context)) {
            return;
        }
        suspended = false;
        Intent intent = new Intent().setClassName(context, HOLDER_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchDisplayId(DrawingTool.getCoverDisplayId());
        try {
            context.startActivity(intent, options.toBundle());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        updateVisibility(true);
    }

    /**
     * A suspended keyboard comes back when the controller is enabled again.
     */
    public void dismiss(boolean suspend) {
        if (shown) {
            suspended = suspend;
        }
        updateVisibility(false);
    }

    /**
     * Disabling hides the keyboard. Enabling shows it again if it was suspended, or if the dual
     * keyboard is switched on while it is hidden.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            dismiss(shown);
        } else if (!shown && (suspended
                || Prefs.getBoolean(context, "boolean_dual_keyboard_enabled", false))) {
            show();
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            updateVisibility(false);
        }
    }

    public void updateVisibility(boolean visible) {
        shown = visible;
        DisplayUtil.updateCoverState(visible);
    }

    public void release() {
        updateVisibility(false);
        if (instance == this) {
            instance = null;
        }
    }
}
