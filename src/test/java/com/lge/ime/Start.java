package com.lge.ime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric the way Android would and prints what it shows.
 * Not a test (no "Test" in its name): run it by name,
 *   mvn -q test -Dtest=Start -Dactivity=com.lge.ime.setting.MainSettingsActivity
 * -Dactivity opens that activity (its view tree is printed, a PNG is saved under target/).
 *
 * The input method: -Dime=text|plain|number|phone|email|password|uri starts LgeImeImpl for an EditText
 * of that input type (bound and shown as the system does); then -Dtype=hello taps the keys of
 * the keyboard view, -Dkeys=SHIFT,SYMBOL,ABC,... presses named function keys (or numeric
 * function codes; SETTINGS/-24 holds the settings key and chooses its button -24 (floating); a code
 * no key has is sent as the settings key's popup or the toolbar sends it; @x:y touches that point
 * of the window, 'text types text), and the editor's text, the candidate strip, the visible
 * keyboard and a dialog shown over it are printed and the window is saved as target/ime.png (a
 * dialog as target/dialog.png). -Dprivate=... sets the editor's private IME options;
 * -Dhandwriting=en installs the handwriting solution for that language; -Dqualifiers=land adds
 * Robolectric qualifiers; -Dprefs=name=value,... stores settings first; -Dlayout=KOREAN_DANMOUM
 * makes that layout's language the one writing language, on that layout; -Dgrant=true grants the
 * permissions the app asks for.
 *   mvn -q test -Dtest=Start -Dime=text -Dtype=hello -Dkeys=SYMBOL
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {com.lge.ime.setting.LgFrameworkResources.class,
        com.lge.ime.setting.LgFrameworkResources.Inflater.class})
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            openActivity(activity);
        }
        String ime = System.getProperty("ime");
        if (ime != null && !ime.isEmpty()) {
            startIme(ime);
        }
    }

    /** Function keys by name, as the keyboards' function codes. */
    static final java.util.Map<String, Integer> KEYS = new java.util.LinkedHashMap<>();
    static {
        KEYS.put("SHIFT", -2);
        KEYS.put("BACKSPACE", -3);
        KEYS.put("SPACE", -4);
        KEYS.put("ALT", -5);
        KEYS.put("SYMBOL", -6);
        KEYS.put("LANGUAGE", -7);
        KEYS.put("SETTINGS", -8);
        KEYS.put("ENTER", -10);
        KEYS.put("LAYOUT", -11);
        KEYS.put("NEXT_PAGE", -42);
        KEYS.put("PREV_PAGE", -41);
        KEYS.put("ABC", -43);
        KEYS.put("EMOJI", -44);
    }

    private static Integer code(String k) {
        k = k.trim().toUpperCase();
        return KEYS.containsKey(k) ? KEYS.get(k) : Integer.valueOf(k);
    }

    static int inputType(String name) {
        switch (name) {
            case "number": return android.text.InputType.TYPE_CLASS_NUMBER;
            case "phone": return android.text.InputType.TYPE_CLASS_PHONE;
            case "email": return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password": return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "plain": return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            case "uri": return android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_URI;
            default: return android.text.InputType.TYPE_CLASS_TEXT;
        }
    }

    private static void startIme(String type) throws Exception {
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            org.robolectric.RuntimeEnvironment.setQualifiers("+" + qualifiers);
        }
        String prefs = System.getProperty("prefs");
        if (prefs != null && !prefs.isEmpty()) {
            // settings as the settings screens store them
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            for (String p : prefs.split(",")) {
                String[] kv = p.trim().split("=", 2);
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    com.lge.ime.util.prefs.Prefs.putBoolean(app, kv[0], Boolean.parseBoolean(kv[1]));
                } else if (kv[1].matches("-?\\d+")) {
                    com.lge.ime.util.prefs.Prefs.putInt(app, kv[0], Integer.parseInt(kv[1]));
                } else {
                    com.lge.ime.util.prefs.Prefs.putString(app, kv[0], kv[1]);
                }
            }
        }
        String handwriting = System.getProperty("handwriting");
        if (handwriting != null && !handwriting.isEmpty()) {
            // the handwriting solution package with its dictionary, as installed on a device
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            com.lge.ime.solution.handwriting.HandwritingSolutionPackage.install(app, handwriting);
            com.lge.ime.util.SolutionLoader.getInstance(app, com.lge.ime.solution.SolutionType.HandWriting)
                    .getDictionaryManager().install(com.lge.ime.definition.Language.get(handwriting));
        }
        if (Boolean.getBoolean("grant")) { // the user allows what the app asks for
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        ImeSession s = ImeSession.start(inputType(type), System.getProperty("private"));
        String layout = System.getProperty("layout");
        if (layout != null && !layout.isEmpty()) {
            // the writing language and its layout, as chosen in the settings; the editor starts again
            com.lge.ime.util.keyboard.KeyboardType kt = com.lge.ime.util.keyboard.KeyboardType.valueOf(layout);
            com.lge.ime.util.LanguageManager languages = com.lge.ime.util.LanguageManager.getInstance(s.ime);
            for (com.lge.ime.util.language.InputLanguage l : com.lge.ime.util.language.InputLanguage.values()) {
                if (java.util.Arrays.asList(l.getKeyboardTypes()).contains(kt)) {
                    languages.saveWritingLanguages(java.util.Collections.singletonList(l));
                    languages.setCurrentLanguage(l);
                    languages.saveInputMode(l, kt);
                    break;
                }
            }
            s.bind();
        }
        System.out.println("input method for a " + type + " editor; keyboard shown: "
                + (s.keyboardView() != null && s.keyboardView().isShown()));
        String text = System.getProperty("type");
        if (text != null && !text.isEmpty()) {
            s.type(text);
        }
        String keys = System.getProperty("keys");
        if (keys != null && !keys.isEmpty()) {
            for (String k : keys.split(",")) {
                k = k.trim();
                if (k.startsWith("@")) { // a touch at x:y of the window, as seen in ime.png
                    String[] xy = k.substring(1).split(":");
                    System.out.println("touch " + k);
                    ImeSession.touch(s.root(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 60);
                    settle();
                    continue;
                } else if (k.startsWith("'")) { // typed text
                    s.type(k.substring(1));
                    continue;
                }
                String[] held = k.split("/");
                Integer code = code(held[0]);
                if (held.length > 1) {
                    System.out.println("hold " + held[0] + " (" + code + "), choose " + held[1]);
                    s.choose(s.keyWithCode(code), code(held[1]));
                    continue;
                }
                System.out.println("press " + k + " (" + code + ")");
                if (s.keyWithCode(code) != null) {
                    s.tap(s.keyWithCode(code));
                } else { // a command of the settings key's popup or the smart toolbar
                    com.lge.ime.humaninterface.inputview.InputViewProxy.getInstance(s.ime, null).handleCommand(code);
                    settle();
                }
            }
        }
        // the word list shows the candidates a second after the last key; delayed guides show
        settle();
        System.out.println("editor text: \"" + s.text() + "\"");
        System.out.println("candidates: " + s.candidates());
        System.out.println("keyboard: " + s.describeKeyboard());
        save(s.root(), "ime");
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog != s.ime.getWindow() && dialog.isShowing()) { // a guide or prompt over the keyboard
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
                save(dialog.getWindow().getDecorView(), "dialog");
            }
        }
    }

    /** Lets a second and a half pass, for the keyboard's timers and for work on other threads (network, images). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Opens the activity as -Dactivity does, with the engines installed, and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity openActivity(String className) throws Exception {
        // the word and handwriting engines as a device has them installed
        com.lge.ime.solution.text.TextSolutionPackage.install(org.robolectric.RuntimeEnvironment.getApplication());
        com.lge.ime.solution.handwriting.HandwritingSolutionPackage.install(org.robolectric.RuntimeEnvironment.getApplication(), "en");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        View root = a.getWindow().getDecorView();
        System.out.println("activity " + className + ":");
        print(root, "  ");
        save(root, className.substring(className.lastIndexOf('.') + 1));
        return a;
    }

    static void print(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = v.getId() > 0 ? " #" + idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }

    static void save(View v, String name) throws Exception {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080;
        int h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + f.getAbsolutePath());
    }
}
