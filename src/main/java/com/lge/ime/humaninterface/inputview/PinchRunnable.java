/*
 * Finish callback for the split animation. It commits the split setting matching the final
 * direction and logs it (1 split, 0 whole), shows the keyboard view, disposes of the animator,
 * and, when heights differed, sends -122 for splitting while docked or -118 otherwise. It then
 * resets the owner's direction and distance.
 */
package com.lge.ime.humaninterface.inputview;

import android.view.View;

import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;

class PinchRunnable implements Runnable {
    final PinchGestureHandler owner;

    PinchRunnable(PinchGestureHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(owner.context, owner.inputState);

        if (owner.pinchAction == PinchListener.PinchAction.PINCH_ACTION_IN) {
            layoutManager.setSplitKeyboard(false);
            LDBLoggerManager.sendMessage(owner.context, LDBLogEvent.EVENT_SPLIT, 0);
        } else if (owner.pinchAction == PinchListener.PinchAction.PINCH_ACTION_OUT) {
            layoutManager.setSplitKeyboard(true);
            LDBLoggerManager.sendMessage(owner.context, LDBLogEvent.EVENT_SPLIT, 1);
        }

        if (owner.keyboardView != null) {
            owner.keyboardView.setVisibility(View.VISIBLE);

            if(owner.needsRelayout == true) {
                owner.keyboardView.setAlpha(1);
            }
        }

        // finishAnimation posts this runnable once more; if no new pinch has begun by then,
        // pinchAction is NONE and that pass changes no layout.
        if (owner.splitAnimator != null) {
            owner.splitAnimator.finishAnimation();
            owner.splitAnimator = null;
        }

        if (owner.needsRelayout && owner.inputState != null) {
            switch (owner.pinchAction) {
                case PINCH_ACTION_IN:
                    owner.inputState.handleCommand(-118);
                    break;
                case PINCH_ACTION_OUT:
                    DockController dockController = DockController.getInstance(owner.context,owner.inputState);

                    if (dockController != null && dockController.isDocked()) {
                        owner.inputState.handleCommand(-122);
                    } else {
                        owner.inputState.handleCommand(-118);
                    }
                    break;
            }
        }

        owner.pinchAction = PinchListener.PinchAction.PINCH_ACTION_NONE;
        owner.pinchDistance = 0;
    }
}
