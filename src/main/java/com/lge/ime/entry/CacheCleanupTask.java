/*
 * Runnable that releases the cover display controller and then records the cover as inactive;
 * nothing happens when no controller instance is available for the service context.
 */
package com.lge.ime.entry;

import android.content.Context;

import com.lge.ime.util.cliptray.CoverDisplayController;
import com.lge.ime.util.cliptray.DisplayUtil;

class CacheCleanupTask implements Runnable {

    final LgeInputMethodService service;

    CacheCleanupTask(LgeInputMethodService service) {
        this.service = service;
    }

    @Override
    public void run() {
        CoverDisplayController pc = CoverDisplayController.getInstance((Context) service);
        if (pc != null) {
            pc.release();
            // Cover state is cleared only after release, so it is never marked inactive while the
            // controller is still held.
            DisplayUtil.updateCoverState(false);
        }
    }
}
