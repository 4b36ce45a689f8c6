// Stand-in for LG's volume vibrator system service manager com.lge.systemservice.core.VolumeVibratorManager (vendor framework), absent off LG devices.
package com.lge.systemservice.core;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * A plain volume vibrator: it plays a waveform on the device vibrator. It has one volume for every
 * vibration type: full with the system haptic feedback setting on, none with it off.
 */
public class VolumeVibratorManager {

    private final Context context;
    private final Vibrator vibrator;

    VolumeVibratorManager(Context context) {
        this.context = context;
        vibrator = context.getSystemService(Vibrator.class);
    }

    public void vibrate(long[] pattern, int repeat, int[] amplitudes) {
        if (vibrator == null || pattern == null || pattern.length == 0) {
            return;
        }
        vibrator.vibrate(amplitudes == null ? VibrationEffect.createWaveform(pattern, repeat)
                : VibrationEffect.createWaveform(pattern, amplitudes, repeat));
    }

    public int getVibrateVolume(int type) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0 ? 255 : 0;
    }
}
