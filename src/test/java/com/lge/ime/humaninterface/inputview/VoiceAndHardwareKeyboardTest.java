/*
 * Checks two ways into the input method other than the on-screen keys: the voice command, which
 * must ask the system to switch to an enabled voice input method, and a key press from an
 * alphabetic hardware keyboard, which must leave only the word list shown. recordSwitches uses
 * reflection to swap the service's privileged operations for a proxy that records each
 * setInputMethodAndSubtype call, so the switch can be checked without a system server. tearDown
 * finishes the session each test starts.
 */
package com.lge.ime.humaninterface.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.model.InputViewState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Through the service: the voice key and a hardware keyboard. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndHardwareKeyboardTest {
    private ImeSession session;

    @After
    public void tearDown() {
        session.finish();
    }

    /**
     * Gives the service the system's privileged operations, as the system does when it binds an
     * input method, recording the input methods it switches to.
     */
    private static List<String> recordSwitches(InputMethodService ime) throws Exception {
        List<String> switches = new ArrayList<>();
        // mPrivOps is a private field of InputMethodService, so it is reached by reflection and
        // made accessible.
        Field f = InputMethodService.class.getDeclaredField("mPrivOps");
        f.setAccessible(true);
        Object privOps = f.get(ime);
        // Loaded through the same class loader as the field's object, so the proxy implements the
        // interface that object's set method accepts.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations", true,
                privOps.getClass().getClassLoader());
        // The proxy handles every method of the interface; calls other than
        // setInputMethodAndSubtype do nothing and return null.
        Object recorder = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (p, m, args) -> {
            if (m.getName().equals("setInputMethodAndSubtype")) {
                // Records the input method id and the subtype's mode, such as "<id> voice", then
                // completes the future passed as the third argument so a caller waiting on it
                // returns.
                switches.add(args[0] + " " + ((InputMethodSubtype) args[1]).getMode());
                ((CompletableFuture<Object>) args[2]).complete(null);
            }
            return null;
        });
        // Installs the recorder through set; the switches list fills as the service calls it.
        privOps.getClass().getMethod("set", ops).invoke(privOps, recorder);
        return switches;
    }

    @Test
    public void voiceKeySwitchesToTheVoiceInputMethod() throws Exception {
        session = ImeSession.startText();
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        // Only the package and class name are needed, to give the fake voice input method an id.
        ri.serviceInfo.packageName = "com.example.voice";
        ri.serviceInfo.name = "com.example.voice.VoiceIme";
        // The subtype mode "voice" is what the recorded entry must end with.
        InputMethodSubtype voice = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").build();
        InputMethodInfo voiceIme = new InputMethodInfo(ri, false, null, Arrays.asList(voice), 0, false);
        // The enabled list holds only the voice input method, so it is the one switch target
        // offered.
        shadowOf(session.ime.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(voiceIme));
        List<String> switches = recordSwitches(session.ime);

        InputViewProxy.getInstance(session.ime, null).handleCommand(-21);
        // Exactly one switch must be recorded, to the voice input method with its voice subtype.
        assertEquals(Arrays.asList(voiceIme.getId() + " voice"), switches);
    }

    @Test
    public void hardwareKeyShowsTheStandaloneWordList() throws Exception {
        session = ImeSession.startText();
        // Id 7 matches the device id given to the key event below.
        InputDevice keyboard = InputDeviceBuilder.newBuilder().setId(7).setName("keyboard")
                .setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
        long now = SystemClock.uptimeMillis();
        KeyEvent a = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 7, 30, 0, InputDevice.SOURCE_KEYBOARD);
        // The shadow attaches the device, so the event reports an alphabetic keyboard as its
        // source.
        shadowOf(a).setDevice(keyboard);
        session.ime.onKeyDown(KeyEvent.KEYCODE_A, a);
        // Runs the work the key press posted before the state is read.
        ImeSession.idle();
        assertEquals(InputViewState.WORDLIST_STANDALONE, InputViewProxy.getInstance(session.ime, null).getInputViewState());
        assertFalse(session.keyboardView().isShown());
        assertTrue(session.root().findViewById(R.id.word_list_root_view).isShown());
    }
}
