/*
 * Turns camera2 capture results into autofocus updates on the shared PoiCamera. Partial and
 * complete results both go through one handler. It posts a FocusStateRunnable to the camera's
 * callback handler only when the AF state changes, and sets flashEnabled for the four active or
 * passive focused or unfocused states. When ready is also set, it runs the pending action.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {


    final PoiCamera owner;

    CaptureResultCallback(PoiCamera camera) {
        this.owner = camera;
    }

    private void handleCaptureResult(CaptureRequest request, CaptureResult result) {
        CameraControl.AfState focusState;

        final Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // Partial results without the AF key are skipped; only complete results fall back to a
        // default.
        if (afState == null && !(result instanceof TotalCaptureResult)) {
            return;
        }
        // A complete result without an AF state counts as INACTIVE, so fromValue always receives an int.
        final int focusStateIndex = (afState == null) ? CaptureResult.CONTROL_AF_STATE_INACTIVE : afState;
        if (owner.afState != (focusState = CameraControl.AfState.fromValue(focusStateIndex))) {
            owner.postToCallbackHandler(new FocusStateRunnable(this, focusState));
        }

        owner.flashEnabled = (focusState == CameraControl.AfState.ACTIVE_FOCUSED ||
                focusState == CameraControl.AfState.ACTIVE_UNFOCUSED ||
                focusState == CameraControl.AfState.PASSIVE_FOCUSED ||
                focusState == CameraControl.AfState.PASSIVE_UNFOCUSED);

        if (owner.ready && owner.flashEnabled) {
            owner.runPendingAction(owner.pendingAction);
            // Clearing ready makes the pending action run at most once until ready is set again.
            owner.ready = false;
        }


        // Stored after the comparison above, so each transition is posted only once.
        owner.afState = focusState;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        handleCaptureResult(request, result);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        super.onCaptureProgressed(session, request, result);
        handleCaptureResult(request, result);
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
    }
}
