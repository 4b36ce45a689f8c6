/*
 * Runnable that, when run, unlocks the given DockController and sets its boundaryView's bottom
 * margin to the value stored in delay. Only when built with showHandwriting true, it then calls
 * notifyDockState(true) if docking is not allowed, or else sends command -118 to the controller's
 * inputView.
 */
package com.lge.ime.humaninterface.inputview;

class DeferredStateTask implements Runnable {
    final DockController host;
    final int delay;
    final boolean showHandwriting;

    DeferredStateTask(DockController controller, int damping, boolean isHandwriting) {
        host = controller;
        delay = damping;
        showHandwriting = isHandwriting;
    }

    @Override
    public void run() {
        host.setLocked(false);
        host.setBottomMargin(host.boundaryView, delay);
        if (showHandwriting) {
            if (!host.isDockingAllowed()) {
                host.notifyDockState(true);
            } else {
                host.inputView.handleCommand(-118);
            }
        }
    }
}
