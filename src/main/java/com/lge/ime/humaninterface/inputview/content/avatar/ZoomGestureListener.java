/*
 * Turns pinch gestures into a zoom on the avatar, clamped to a fixed range, and redraws after each
 * change. A tap captures the surface in human mode or the animal avatar otherwise. Double taps and
 * pans are ignored.
 */
package com.lge.ime.humaninterface.inputview.content.avatar;

import com.lge.ime.humaninterface.inputview.content.touch.TouchGestureHandler;

class ZoomGestureListener implements TouchGestureHandler.GestureListener {
        float minScale = 1.0f;
        float maxScale = 100.0f;
        /**
         * The running zoom factor, which persists across gestures and always ends each pinch
         * between minScale and maxScale.
         */
        float currentScale = 1.0f;
        float translateX = 0.0f;
        final float zoomStep = 1.2f;
        final AniStickerController recorder;

        ZoomGestureListener(AniStickerController recorder) {
            this.recorder = recorder;
        }

        @Override
        public void onPinchZoom(float x, float y, float value) {
            float scale;

            if (value < 1.0f) {
                // Each pinch value is pushed further by zoomStep. For example, a value of 0.9
                // becomes 0.9/1.2 = 0.75, and a value of 1.1 becomes 1.32.
                scale = value / zoomStep;
            } else {
                scale = value * zoomStep ;
            }

            // Scales compound. Starting at 1.0, two pinches of 1.1 give 1.32 and then about 1.74.
            // The result is then clamped to the range 1 to 100.
            currentScale *= scale;

            if (currentScale >= maxScale) {
                currentScale = maxScale;
            } else if (currentScale <= minScale) {
                currentScale = minScale;
            }

            if (recorder.avatarApi != null) {
                recorder.avatarApi.setTransform(currentScale, 0.0f, translateX, 0.0f);
            }

            // renderFrame is requested after the transform changes so the new zoom is drawn.
            if (recorder.surfaceView != null) {
                recorder.surfaceView.renderFrame();
            }
        }

        @Override
        public void onTap(float x, float y) {
            if (recorder.isHumanMode) {
                recorder.requestSurfaceCapture();
            } else {
                recorder.captureAnimalAvatar();
            }
        }

        @Override
        public void onDoubleTap(float x, float y) {
        }

        @Override
        public void onPan(float x, float y) {
        }
    }
