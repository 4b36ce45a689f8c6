package com.lge.ime.logic.input;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.ime.LgeImeImpl;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.InputKeyboardView;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test host only: the running keyboard service in one writing language and layout, bound to an
 * EditText the way the system binds an editor, with keys pressed on the running input logic.
 */
public class ScriptKeyboardHost {
    public final ServiceController<LgeImeImpl> controller = Robolectric.buildService(LgeImeImpl.class).create();
    public final LgeImeImpl ime = controller.get();
    public final EditText edit;
    public final View root;
    public final InputKeyboardView keys;

    public ScriptKeyboardHost(InputLanguage language, KeyboardType layout, EditorInfo ei) throws Exception {
        // Robolectric's list is immutable, and the framework sorts it for getShortcutInputMethodsAndSubtypes
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // after the service attached the preferences
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        languages.saveWritingLanguages(Collections.singletonList(language));
        languages.setCurrentLanguage(language);
        languages.saveInputMode(language, layout);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new EditText(activity);
        activity.setContentView(edit);
        InputConnection ic = edit.onCreateInputConnection(ei);
        Field window = InputMethodService.class.getDeclaredField("mWindow");
        window.setAccessible(true);
        Object softInputWindow = window.get(ime);
        Method setToken = softInputWindow.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(softInputWindow, new Binder());
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, ei);
        ime.showWindow(true);
        idle();
        root = ime.getWindow().getWindow().getDecorView();
        keys = root.findViewById(R.id.input_view);
        assertNotNull(keys.getKeyboard());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Key key(int functionCode, String label) {
        for (Row row : keys.getKeyboard().getRowList()) {
            for (Key key : row.getKeyList()) {
                CharSequence l = key.getKeyLabel(false);
                if (label == null ? key.getFunctionCode() == functionCode : l != null && label.equals(l.toString())) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + functionCode + "/" + label);
    }

    /** The input logic the service picked for the editor, language and layout. */
    public BaseInputLogic2 logic() throws Exception {
        Field active = InputProxy.class.getDeclaredField("activeInput");
        active.setAccessible(true);
        return (BaseInputLogic2) active.get(InputProxy.getInstance(ime));
    }

    /**
     * Presses the key on the running input logic: the key down and key up the keyboard view
     * reports. (The view's own touch detection is not used: its key rectangles are not laid out
     * on the view yet.)
     */
    public void press(Key key) {
        try {
            BaseInputLogic2 logic = logic();
            logic.onKeyDown(key);
            idle();
            logic.onKeyUp(key);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void release() {
        controller.destroy();
    }

    /** Presses the key of each character (by code point) of text. */
    public void type(String text) {
        text.codePoints().forEach(c -> press(key(0, new String(Character.toChars(c)))));
    }

    /** Taps the first shown candidate with this text and lets the keyboard handle it. */
    public void choose(String candidate) {
        shown(root, candidate).get(0).performClick();
        idle();
    }

    /** Shown text views under view whose text is text. */
    public static List<TextView> shown(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    public static EditorInfo textField() {
        EditorInfo ei = new EditorInfo();
        ei.inputType = android.text.InputType.TYPE_CLASS_TEXT;
        return ei;
    }
}
