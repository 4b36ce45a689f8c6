package com.lge.ime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.AbsKeyboardView;
import com.lge.ime.humaninterface.inputview.InputKeyboardView;
import com.lge.ime.humaninterface.inputview.MainFrame;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.humaninterface.inputview.popup.PopupKey;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Drives the input method in Robolectric the way the system does: creates LgeImeImpl, binds an
 * EditText's InputConnection, shows the window and taps keys with real touch events on the key
 * positions of the keyboard view. Used by the start and by the service tests.
 */
public class ImeSession {

    public final ServiceController<LgeImeImpl> controller;
    public final LgeImeImpl ime;
    public final Activity activity;
    public final EditText editText;

    private ImeSession(int inputType, String privateImeOptions) throws Exception {
        // A phone screen of the density the keyboard's mm sizes are made for.
        RuntimeEnvironment.setQualifiers("+xxhdpi");
        // A list the framework may sort (Robolectric's default one is immutable).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new java.util.ArrayList<>());
        // Services the keyboard binds run as in its process: created on the first bind,
        // destroyed after the last unbind.
        System.setProperty("robolectric.bindRealServices", "true");
        // The word engine as installed on a device (its classes come from the stubs).
        com.lge.ime.solution.text.TextSolutionPackage.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setPrivateImeOptions(privateImeOptions);
        activity.setContentView(editText);
        editText.requestFocus();
        controller = Robolectric.buildService(LgeImeImpl.class).create();
        ime = controller.get();
        bind();
        // The window token the system would give; Robolectric sets none.
        Dialog window = ime.getWindow();
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, new Binder());
        ime.showWindow(true);
        idle();
    }

    /** Starts the IME for an editor of the given input type (InputType constants). */
    public static ImeSession start(int inputType) throws Exception {
        return new ImeSession(inputType, null);
    }

    public static ImeSession start(int inputType, String privateImeOptions) throws Exception {
        return new ImeSession(inputType, privateImeOptions);
    }

    public static ImeSession startText() throws Exception {
        return start(InputType.TYPE_CLASS_TEXT);
    }

    /** Binds the editor's InputConnection as the system does. */
    public void bind() {
        EditorInfo ei = new EditorInfo();
        ei.packageName = activity.getPackageName();
        // The system hands the key events an input method sends to the editor's window; Robolectric
        // drops them (the editor's window has no focus while the input method's is shown).
        InputConnection ic = new InputConnectionWrapper(editText.onCreateInputConnection(ei), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return activity.getWindow().getDecorView().dispatchKeyEvent(event);
            }
        };
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, ei);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public View root() {
        return ime.getWindow().getWindow().getDecorView();
    }

    public MainFrame mainFrame() {
        return find(root(), MainFrame.class);
    }

    public InputKeyboardView keyboardView() {
        return find(root(), InputKeyboardView.class);
    }

    /** The keyboard of the visible panel, or null. */
    public Keyboard keyboard() {
        MainFrame frame = mainFrame();
        return frame != null ? frame.getVisibleKeyboard() : null;
    }

    public String text() {
        return editText.getText().toString();
    }

    /** Finds the key whose unshifted or shifted label is the given text. */
    public Key keyWithLabel(String label) {
        Keyboard kb = keyboard();
        if (kb == null) {
            return null;
        }
        for (IKey k : kb.getSortedKeys()) {
            for (boolean shifted : new boolean[] {false, true}) {
                CharSequence l = k.getKeyLabel(shifted);
                if (l != null && l.toString().equals(label)) {
                    return (Key) k;
                }
            }
        }
        return null;
    }

    public Key keyWithCode(int functionCode) {
        Keyboard kb = keyboard();
        if (kb == null) {
            return null;
        }
        for (IKey k : kb.getSortedKeys()) {
            if (k.getFunctionCode() == functionCode) {
                return (Key) k;
            }
        }
        return null;
    }

    /** Taps the key: a down and an up touch at the centre of its rectangle in the panel view. */
    public void tap(Key key) {
        if (key == null) {
            throw new IllegalArgumentException("no such key on " + keyboard());
        }
        Rect r = key.getGraphicalRect();
        View view = visibleKeyboardView();
        touch(view, r.exactCenterX(), r.exactCenterY(), 60);
    }

    /** Holds the key for the given time (a long press). */
    public void hold(Key key, long millis) {
        Rect r = key.getGraphicalRect();
        touch(visibleKeyboardView(), r.exactCenterX(), r.exactCenterY(), millis);
    }

    /** Holds the key until its popup shows, slides to the popup key of this function code and lifts there. */
    public void choose(Key key, int functionCode) {
        choose(key, k -> (int) ReflectionHelpers.callInstanceMethod(k, "getFunctionCode") == functionCode);
    }

    /** Holds the key until its popup shows, slides to the shown popup key that matches and lifts there. */
    public void choose(Key key, java.util.function.Predicate<PopupKey> which) {
        View view = visibleKeyboardView();
        Rect r = key.getGraphicalRect();
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), down, 1000);
        for (PopupKey k : findAll(view.getRootView(), PopupKey.class)) {
            if (k.isShown() && which.test(k)) {
                int[] at = new int[2];
                int[] origin = new int[2];
                k.getLocationOnScreen(at);
                view.getLocationOnScreen(origin);
                float x = at[0] - origin[0] + k.getWidth() / 2f;
                float y = at[1] - origin[1] + k.getHeight() / 2f;
                touch(view, MotionEvent.ACTION_MOVE, x, y, down, 50);
                touch(view, MotionEvent.ACTION_UP, x, y, down, 100);
                return;
            }
        }
        touch(view, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), down, 100);
        throw new IllegalArgumentException("no such popup key on " + key);
    }

    public static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down, holdMillis);
        touch(view, MotionEvent.ACTION_UP, x, y, down, 100);
    }

    /** One touch event of a gesture that went down at {@code down}; then the main looper runs {@code after} ms. */
    public static void touch(View view, int action, float x, float y, long down, long after) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
    }

    /** Types the text by tapping one key per character (a-z, digits, space, symbols shown). */
    public void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            Key key = " ".equals(c) ? keyWithCode(-4) : keyWithLabel(c);
            if (key == null) {
                key = keyWithLabel(c.toLowerCase());
            }
            tap(key);
        }
    }

    public AbsKeyboardView visibleKeyboardView() {
        View root = root();
        for (AbsKeyboardView v : findAll(root, AbsKeyboardView.class)) {
            if (v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /** The rows of the visible keyboard as labels; function keys show as {code}. */
    public String describeKeyboard() {
        Keyboard kb = keyboard();
        if (kb == null) {
            return "(no keyboard)";
        }
        StringBuilder sb = new StringBuilder(kb.getInputMode() + " " + kb.getLanguage() + " "
                + kb.getWidth() + "x" + kb.getHeight() + "\n");
        for (Row row : kb.getRowList()) {
            sb.append(" ");
            for (Key k : row.getKeyList()) {
                CharSequence l = k.getKeyLabel(false);
                sb.append(' ').append(l != null && l.length() > 0 ? l : "{" + k.getFunctionCode() + "}");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** The window drawn as the display shows it (for tests with native graphics). */
    public android.graphics.Bitmap screen() {
        View root = root();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** The key's rectangle in the window. */
    public Rect inWindow(Key key) {
        int[] at = new int[2];
        visibleKeyboardView().getLocationInWindow(at);
        Rect r = new Rect(key.getGraphicalRect());
        r.offset(at[0], at[1]);
        return r;
    }

    /** Texts shown in the word list (candidate strip). */
    public String candidates() {
        View root = root().findViewById(R.id.word_list_root_view);
        StringBuilder sb = new StringBuilder();
        if (root != null) {
            for (TextView t : findAll(root, TextView.class)) {
                if (t.isShown() && t.getText().length() > 0) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
                }
            }
        }
        return sb.toString();
    }

    public void finish() {
        controller.destroy();
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> java.util.List<T> findAll(View v, Class<T> cls) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (cls.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(findAll(g.getChildAt(i), cls));
            }
        }
        return out;
    }
}
