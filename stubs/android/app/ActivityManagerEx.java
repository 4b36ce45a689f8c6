// Stand-in for LG's framework class android.app.ActivityManagerEx (multi-window / move-to-display extensions of ActivityManager).
// Compile-only: the build deletes its class file, so at run time it is absent as on a stock system.
package android.app;

public class ActivityManagerEx {

    /** This device has no LG multi-window, so no window is in that mode. */
    public boolean inMultiWindowMode() {
        return false;
    }

    /** There is no second display to move to. */
    public boolean moveToDisplayEx(int displayId) {
        return false;
    }
}
