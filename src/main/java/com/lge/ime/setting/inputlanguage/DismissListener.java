/*
 * Callback that the layout-choice adapter calls after saving a layout, so that the host can close
 * its dialog and refresh.
 */
package com.lge.ime.setting.inputlanguage;

public interface DismissListener {
    void dismiss();
}
