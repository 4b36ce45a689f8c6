package com.lge.ime.humaninterface.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lge.ime.LgeImeImpl;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

/** K14: the emoji keyboard, driven by touches on the running input method. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class EmojiKeyboardTest {

    private View root;
    private EditText edit;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startIme() throws Exception {
        // Robolectric's list is immutable, and the framework sorts it for getShortcutInputMethodsAndSubtypes
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        LgeImeImpl ime = Robolectric.buildService(LgeImeImpl.class).create().get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new EditText(activity);
        activity.setContentView(edit);
        EditorInfo ei = new EditorInfo();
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
    }

    private static Key key(Keyboard keyboard, int functionCode, String label) {
        for (Row row : keyboard.getRowList()) {
            for (Key key : row.getKeyList()) {
                CharSequence l = key.getKeyLabel(false);
                if (label == null ? key.getFunctionCode() == functionCode : l != null && label.equals(l.toString())) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + functionCode + "/" + label);
    }

    private static void touch(View view, int action, float x, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static void tap(AbsKeyboardView view, Key key) {
        long down = SystemClock.uptimeMillis();
        float x = key.getGraphicalRect().exactCenterX(), y = key.getGraphicalRect().exactCenterY();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(view, MotionEvent.ACTION_UP, x, y, down);
    }

    private EmojiKeyboardView emojiView() {
        return root.findViewById(R.id.emoji_view);
    }

    @Ignore("blocked: key rects from layout.Key/Row layout are off-screen (e.g. q at -1920,-1360), so taps miss; "
            + "the build also lacks the recyclerview library R (android.support.v7.recyclerview.R) for main_frame")
    @Test
    public void emojiKeyboardPicksCommitsAndRemembers() throws Exception {
        startIme();
        InputKeyboardView letters = root.findViewById(R.id.input_view);
        assertNotNull(letters.getKeyboard());
        tap(letters, key(letters.getKeyboard(), -6, null));
        tap(letters, key(letters.getKeyboard(), -44, null));

        EmojiKeyboardView emoji = emojiView();
        assertEquals(View.VISIBLE, emoji.getVisibility());
        EmojiKeyboard keyboard = (EmojiKeyboard) emoji.getKeyboard();
        assertEquals(EmojiCategory.RECENT, keyboard.getCurrentEmojiCategory());

        // waits for the background load of the emoji arrays
        for (int i = 0; i < 5 && keyboard.getEmojiListForTest(EmojiCategory.PEOPLE).isEmpty(); i++) {
            idle();
        }
        tap(emoji, key(keyboard, -54, null));
        assertEquals(EmojiCategory.PEOPLE, keyboard.getCurrentEmojiCategory());
        assertEquals(3, keyboard.getMaxPageNumber());

        tap(emoji, key(keyboard, 0, "\uD83D\uDE00"));
        assertEquals("\uD83D\uDE00", edit.getText().toString());
    }
}
