/*
 * Runnable that, when run, unlocks the given DockController, sets its boundaryView's bottom margin
 * to 0, marks it docked and saves that state, and calls notifyDockState(false) only if docking is
 * allowed.
 */
package com.lge.ime.humaninterface.inputview;

class DeferredShowTask implements Runnable {
    final DockController host;

    DeferredShowTask(DockController controller) {
        host = controller;
    }

    @Override
    public void run() {
        host.setLocked(false);
        host.setBottomMargin(host.boundaryView, 0);
        host.setDocked(true);
        host.saveDockState(true);
        if (host.isDockingAllowed()) {
            host.notifyDockState(false);
        }
    }
}
