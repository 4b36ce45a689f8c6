/*
 * Checks that FeedbackManager plays key click sounds and haptic feedback according to two boolean
 * prefs, and that the keyboard's sound pref and the system sound setting follow each other in both
 * directions. Two Robolectric shadows intercept AudioManager.playSoundEffect and
 * View.performHapticFeedback and append the requested effect codes to static lists. setUp clears
 * those lists, initialises Prefs and resets the FeedbackManager singleton before each test. The
 * test then presses keys through performFeedback with a proxy IKey, changes one setting at a time,
 * and compares the lists' contents and sizes after each step.
 */
package com.lge.ime.humaninterface.inputview.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.setting.SoundSettingsObserver;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Key sound and vibration follow their prefs, and the sound pref follows the system sound setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FeedbackManagerTest.SoundRecorder.class, FeedbackManagerTest.HapticRecorder.class})
public class FeedbackManagerTest {

    // These lists are static because Robolectric creates the shadow instances, and the shadows
    // have no reference to the test object; entries accumulate until setUp clears them.
    static final List<Integer> sounds = new ArrayList<>();
    static final List<Integer> haptics = new ArrayList<>();

    /** Test host only: records the key click effects played. */
    @Implements(AudioManager.class)
    public static class SoundRecorder extends ShadowAudioManager {
        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            sounds.add(effectType);
        }
    }

    /** Test host only: records the haptic feedback a view performs. */
    @Implements(View.class)
    public static class HapticRecorder extends ShadowView {
        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            // Any haptic request without FLAG_IGNORE_GLOBAL_SETTING fails the test from inside the
            // shadow, before anything is recorded.
            assertEquals(HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING, flags);
            haptics.add(feedbackConstant);
            // Returning true reports the feedback as performed.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Passing this plain view to performFeedback sends its haptic call into HapticRecorder.
    private final View view = new View(app);

    private static IKey key(int code) {
        // The proxy returns code for getFunctionCode and null for every other method, so a call to
        // a method with a primitive return type would throw on unboxing.
        return (IKey) Proxy.newProxyInstance(IKey.class.getClassLoader(), new Class<?>[] {IKey.class},
                (proxy, method, args) -> method.getName().equals("getFunctionCode") ? code : null);
    }

    private void press(int code) {
        // 259 is what a key press asks for: sound and vibration.
        FeedbackManager.getInstance(app).performFeedback(view, key(code), 259);
    }

    private void putPref(String key, boolean value) {
        // Idling the main looper runs any callbacks the pref write posted, so the next press sees
        // the new value.
        assertTrue(Prefs.putBoolean(app, key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        sounds.clear();
        haptics.clear();
        Prefs.init(app.getContentResolver(), app);
        // The singleton is reset so that getInstance in press does not reuse a manager left by an
        // earlier test.
        FeedbackManager.resetInstance();
    }

    @Test
    public void soundAndVibrationFollowTheirSettingsAndTheSystemSound() {
        putPref("boolean_sound_feedback", true);
        putPref("boolean_vibration_feedback", true);

        press('a');
        press(-3);
        press(-10);
        // The three codes give three distinct effects: 'a' the standard click, -3 delete and -10
        // return. With vibration on, each press also records one haptic, which makes three.
        assertEquals(List.of(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE,
                AudioManager.FX_KEYPRESS_RETURN), sounds);
        assertEquals(3, haptics.size());

        // Vibration off: sound only.
        putPref("boolean_vibration_feedback", false);
        press('a');
        assertEquals(4, sounds.size());
        // The sound count goes from 3 to 4, but the haptic count stays at 3.
        assertEquals(3, haptics.size());

        // The system sound setting turned off reaches the keyboard's sound pref.
        String systemSound = app.getString(R.string.pref_system_settings_sound);
        Settings.System.putInt(app.getContentResolver(), systemSound, 0);
        // onChange is called directly rather than waiting for an observer to fire, and the
        // following idle runs any main-thread work it queued before the press.
        new SoundSettingsObserver(app, null).onChange(false);
        shadowOf(Looper.getMainLooper()).idle();
        press('a');
        // The count stays at 4, so the press made no sound after the system setting went to 0.
        assertEquals(4, sounds.size());

        // And the keyboard's pref turned on again writes the system setting.
        SoundSettingsObserver observer = new SoundSettingsObserver(app, null);
        putPref("boolean_sound_feedback", true);
        // onValueChanged is called by hand after the pref write. The -1 default in the next line
        // would show that nothing was written to the system setting.
        observer.onValueChanged("boolean_sound_feedback");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), systemSound, -1));
        press('a');
        // Sound is back, so the count rises to 5.
        assertEquals(5, sounds.size());
    }
}
