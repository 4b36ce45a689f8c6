/*
 * Wraps the Camera2 integer control constants in enums so camera code passes typed values: AfState
 * turns the integer read from a capture result back into a constant, while AfMode and AeMode only
 * hand their integer out through getValue for building requests. The enum names do not always echo
 * the platform names, so the mapping in each constant's argument is the one to trust.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

import android.hardware.camera2.CameraMetadata;

/**
 * Camera2 control values as enums: the auto-focus state reported in capture results and the
 * auto-focus and auto-exposure modes set on requests.
 */
public interface CameraControl {

    /**
     * Each state carries its CameraMetadata integer, and ACTIVE_FOCUSED and ACTIVE_UNFOCUSED stand
     * for the locked states FOCUSED_LOCKED and NOT_FOCUSED_LOCKED.
     */
    enum AfState {
        INACTIVE(CameraMetadata.CONTROL_AF_STATE_INACTIVE),
        PASSIVE_SCAN(CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN),
        PASSIVE_FOCUSED(CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED),
        ACTIVE_SCAN(CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN),
        ACTIVE_FOCUSED(CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED),
        ACTIVE_UNFOCUSED(CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED),
        PASSIVE_UNFOCUSED(CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED);

        private final int value;

        AfState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state for a CaptureResult.CONTROL_AF_STATE value; unknown values count as INACTIVE. */
        public static AfState fromValue(int value) {
            // A linear scan over the seven states that returns the first whose integer matches, so
            // a caller cannot tell an unmatched value from a real inactive report.
            for (AfState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return INACTIVE;
        }
    }

    /**
     * There is no reverse lookup here, so a mode read back from a result cannot be turned into
     * this enum.
     */
    enum AfMode {
        OFF(CameraMetadata.CONTROL_AF_MODE_OFF),
        AUTO(CameraMetadata.CONTROL_AF_MODE_AUTO),
        MACRO(CameraMetadata.CONTROL_AF_MODE_MACRO),
        CONTINUOUS_VIDEO(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO),
        CONTINUOUS_PICTURE(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        private final int value;

        AfMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * AUTO maps to CONTROL_AE_MODE_ON, which is auto exposure with the flash left off, while the
     * two flash modes also run auto exposure.
     */
    enum AeMode {
        OFF(CameraMetadata.CONTROL_AE_MODE_OFF),
        AUTO(CameraMetadata.CONTROL_AE_MODE_ON),
        AUTO_FLASH(CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH),
        ALWAYS_FLASH(CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);

        private final int value;

        AeMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
