/*
 * Plays key-press sounds and haptic feedback for the keyboard, using one instance per application
 * context. The constructor fixes a sound volume, reads the sound and vibration preferences and
 * resolves a vibration pattern. It also fetches the haptic constants from FeedbackPatternMapper,
 * then registers for preference changes. performFeedback is the entry point: bits of actionFlags
 * choose sound, vibration or both, and the key's function code picks the sound effect and haptic
 * constant. Preference changes update only the two enabled flags; haptic availability is computed
 * once.
 */
package com.lge.ime.humaninterface.inputview.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

public class FeedbackManager implements PrefListener {

    private boolean soundEnabled = false;
    private boolean vibrationEnabled = false;
    /**
     * Set once from feature flags and the vibrator service; vibrateFeedback does nothing while it
     * is false.
     */
    private boolean hapticAvailable = false;
    private final VolumeVibrator volumeVibrator;
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private final Context context;
    private final float soundVolume;
    /**
     * Filled first from the XML config, otherwise from the system property or its string-resource
     * default; stays null if neither gives a non-empty pattern.
     */
    private long[] vibrationPattern;
    private final int defaultHapticCode;
    private final int leftHapticCode;
    private final int rightHapticCode;
    private final int shiftHapticCode;
    private final int deleteHapticCode;
    /**
     * Shared instance, replaced whenever getInstance is called with a different application
     * context.
     */
    private static FeedbackManager instance;

    private FeedbackManager(final Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Resources resources = context.getResources();
        if (resources != null) {
            int level = resources.getInteger(R.integer.pref_defval_sound_feedback_level);
            // The resource level is a percentage: 50 gives 0.5, and anything above 100, such as
            // 150, is capped at 1.0.
            float volume = level / 100.0f;

            this.soundVolume = volume > 1.0f ? 1.0f : volume;
        } else {
            this.soundVolume = 0.0f;
        }

        volumeVibrator = new VolumeVibrator(context);

        loadSoundSetting();
        loadVibrationSetting();

        // Code 100 has no case in FeedbackPatternMapper, so it gets the default constant; codes
        // 101 to 104 each get their own.
        defaultHapticCode = FeedbackPatternMapper.getPatternForCode(100);

        leftHapticCode = FeedbackPatternMapper.getPatternForCode(101);

        rightHapticCode = FeedbackPatternMapper.getPatternForCode(102);

        shiftHapticCode = FeedbackPatternMapper.getPatternForCode(103);

        deleteHapticCode = FeedbackPatternMapper.getPatternForCode(104);

        // Registered after the initial loads; later changes to the two feedback keys arrive
        // through onValueChanged.
        Prefs.addListener(this);
    }

    public static FeedbackManager getInstance(Context context) {
        if (null == context) {
            return null;
        }

        // The application context is compared by identity, so callers from different activities of
        // one app share one instance.
        Context appContext = context.getApplicationContext();
        if (instance != null && appContext == instance.context) {
            return instance;
        } else {
            instance = new FeedbackManager(appContext);
            return instance;
        }
    }

    /**
     * Unlisted codes fall back to the standard key-press sound; for example -10 gives the return
     * sound and -3 the delete sound.
     */
    private int getSoundEffectId(int primaryCode) {
        switch (primaryCode) {
            case -91:
            case -43:
            case -31:
            case -7:
            case -6:
            case -4:
            case -2:
                return AudioManager.FX_KEYPRESS_SPACEBAR;
            case -10:
                return AudioManager.FX_KEYPRESS_RETURN;
            case -3:
                return AudioManager.FX_KEYPRESS_DELETE;
            default:
                return AudioManager.FX_KEYPRESS_STANDARD;
        }
    }

    private void playSound(final int primaryCode) {

        if (!soundEnabled) {
            return;
        }

        if (audioManager != null) {

            int sound = getSoundEffectId(primaryCode);

            // Uses the volume fixed at construction; it is not re-read on each press.
            audioManager.playSoundEffect(sound, soundVolume);
        }
    }

    private boolean hasVibrationSupport() {
        FeatureFlags featureFlags = FeatureFlags.getInstance(context);
        // A missing FeatureFlags instance does not block vibration; only an explicit unsupported
        // answer does.
        if (null != featureFlags && !featureFlags.supportsVibrationFeedback()) {
            return false;
        }

        if (vibrator != null) {
            return vibrator.hasVibrator();
        }

        // With no vibrator service object the check still reports support.
        return true;
    }

    private void loadSoundSetting() {
        if (DebugAssert.checkNull(context)) {

            return;
        }

        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources)) {
            return;
        }

        soundEnabled = Prefs.getBooleanResource(context,
                "boolean_sound_feedback",
                R.bool.pref_defval_sound_feedback);
    }

    private void loadVibrationSetting() {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources)) {
            return;
        }

        vibrationEnabled = Prefs.getBooleanResource(context,
                "boolean_vibration_feedback",
                R.bool.pref_defval_vibration_feedback);

        // The pattern is resolved before hapticAvailable is set, and neither is recomputed when a
        // preference changes later.
        ensurePattern();

        hapticAvailable = hasVibrationSupport();
    }

    private void ensurePattern() {
        // isPatternLoaded also fills vibrationPattern from the XML config as a side effect, so the
        // property fallback runs only when the config yields nothing.
        if (!isPatternLoaded()) {
            loadPatternString();
        }
    }

    private void loadPatternString() {
        // The system property takes precedence and the string resource is only its default; if
        // both are empty, vibrationPattern is left as it was.
        String pattern =
                SystemProperties.get("ime_vibration_pattern",
                        (context != null) ? context.getResources().getString(
                                R.string.pref_defval_vibration_feedback_pattern) : null);
        if (!TextUtils.isEmpty(pattern)) {
            vibrationPattern = parsePattern(pattern);
        }
    }

    private boolean isPatternLoaded() {
        int[] patterns = readConfigPattern();
        if (patterns == null) {
            return false;
        }
        int length = patterns.length;
        if (length == 0) {
            return false;
        }
        // An already set pattern is kept; the config is still re-read on each call, only to decide
        // the return value.
        if (vibrationPattern == null) {
            try {
                vibrationPattern = new long[length];
                for (int i = 0; i < length; i++) {
                    vibrationPattern[i] = patterns[i];
                }
            } catch (Exception e) {
                e.printStackTrace();
                vibrationPattern = null;
                return false;
            }
        }

        return true;
    }

    private static int[] readConfigPattern() {
        ConfigReader configReader = new ConfigReader();
        configReader.loadConfig();
        return configReader.getPatterns();
    }

    public static void resetInstance() {
        instance = null;
    }

    // Parses a colon-separated list of durations.
    private long[] parsePattern(String pattern) {
        long[] vibPattern = null;
        if (!TextUtils.isEmpty(pattern)) {
            String[] vibStrings = pattern.split(":");
            int length = vibStrings.length;
            if (length > 0) {
                vibPattern = new long[length];
                for (int i = 0; i < length; i++) {
                    try {
                        vibPattern[i] = Long.parseLong(vibStrings[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // One bad element discards the whole pattern: "0:x:20" yields {0, 6}, and
                        // an empty middle element as in "10::20" fails the same way, while split
                        // drops trailing empties so "10:20:" gives {10, 20}.
                        return new long[]{0, 6};
                    }
                }
            }
        }
        return vibPattern;
    }

    public void performFeedback(View view, IKey key, int actionFlags) {

        if (DebugAssert.checkNull(key)) {
            return;
        }

        // Bit 0 of actionFlags requests sound and bit 1 requests vibration, so a value of 3 does
        // both.
        if (KeyFlags.hasFlagOne(actionFlags)) {
            playSound(key.getFunctionCode());
        }

        if (KeyFlags.hasFlagTwo(actionFlags)) {
            vibrateFeedback(view, key.getFunctionCode(), actionFlags);
        }
    }

    public void vibrateFeedback(View view, final int code, final int flags) {

        if (!hapticAvailable) {
            return;
        }

        if (!vibrationEnabled) {
            return;
        }

        if (view == null) {
            return;
        }

        // FLAG_IGNORE_GLOBAL_SETTING lets the view vibrate even when the system touch-feedback
        // setting is off, leaving this class's own preference in control.
        view.performHapticFeedback(pickHapticCode(code, flags), HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    private int pickHapticCode(final int code, final int flags) {
        int pattern = defaultHapticCode;
        switch (code) {
            case -4:
                // For -4 and -3 the mode flag (second byte of flags equal to 0x04) selects between
                // two constants; every other code uses the default.
                pattern = KeyFlags.hasModeFlag(flags) ? deleteHapticCode : leftHapticCode;
                break;
            case -3:
                pattern = KeyFlags.hasModeFlag(flags) ? shiftHapticCode : rightHapticCode;
                break;
            default:
        }

        return pattern;
    }

    @Override
    public void onValueChanged(String key) {
        if (DebugAssert.checkNull(context)) {
            return;
        }

        if ("boolean_sound_feedback".equals(key)) {
            // The current value serves as the default, so a missing preference leaves the flag
            // unchanged.
            soundEnabled = Prefs.getBoolean(context,
                    key,
                    soundEnabled);
        } else if ("boolean_vibration_feedback".equals(key)) {
            vibrationEnabled = Prefs.getBoolean(context,
                    key,
                    vibrationEnabled);
        }
    }


}
