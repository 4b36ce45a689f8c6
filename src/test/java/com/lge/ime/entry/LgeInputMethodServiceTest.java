/*
 * Drives the real input method service through ImeSession under Robolectric: each test starts a
 * session for an editor of a given input type, sometimes with private IME options or prefs written
 * beforehand, then taps keys, sends function codes through InputViewProxy, fires broadcasts or
 * touches the window, and checks the keyboard's mode, shape, language and height, the editor's
 * text, dialogs shown or prefs stored. Prefs are reset before every test and the session finished
 * after it. Tests that save LanguageManager state put English and its QWERTY layout back in
 * finally blocks. The main looper is advanced by hand wherever delayed work must run before an
 * assertion.
 */
package com.lge.ime.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.HeightChangeBarView;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.layout.MultiKeyProvider;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.humaninterface.inputview.popup.DoubleTabCursorPopupKeyboardView;
import com.lge.ime.setting.LgFrameworkResources;
import com.lge.ime.setting.MainSettingsActivity;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.handwriting.HandwritingSolutionPackage;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

import java.util.Arrays;

/**
 * The input method through the service: the keyboard shows for an editor and follows its input
 * type, keys typed by touch reach the editor, and function keys switch keyboards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LgFrameworkResources.class, LgFrameworkResources.Inflater.class})
public class LgeInputMethodServiceTest {

    // The running test's session; tearDown finishes only the one held here, so a test that starts
    // a second session must finish the first itself.
    private ImeSession session;

    /** A text editor that asks for no suggestions, so the word list stays empty. */
    private static final int PLAIN_TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    @Before
    public void freshPrefs() {
        // Several tests write prefs that decide the starting shape or which guide shows, so every
        // test starts from a reset.
        PrefsReset.reset();
    }

    @After
    public void tearDown() {
        // Null when a test fails before any session starts.
        if (session != null) {
            session.finish();
        }
    }

    @Test
    public void keyboardShowsForTextEditor() throws Exception {
        session = ImeSession.startText();
        assertTrue(session.keyboardView().isShown());
        assertTrue(session.keyboard().getInputMode().isFullKeyboard());
        assertNotNull(session.keyWithLabel("q"));
    }

    // the keyboard follows the editor's input type
    @Test
    public void keyboardFollowsInputType() throws Exception {
        session = ImeSession.start(InputType.TYPE_CLASS_PHONE);
        InputMode phone = session.keyboard().getInputMode();
        assertTrue(phone.isNumberKeyboard());
        // A phone editor must get a number keyboard that has a key labelled 5.
        assertNotNull(session.keyWithLabel("5"));
        // Finished here because the field is about to be replaced and tearDown would only see the
        // second session.
        session.finish();
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only inequality is checked: the password editor's mode just has to differ from the phone
        // mode.
        assertNotEquals(phone, session.keyboard().getInputMode());
    }

    // an editor's private option sets the keyboard's opacity: view 80%
    @Test
    public void opacityOptionFadesTheKeyboard() throws Exception {
        // The value 80:50 yields alpha 0.8 on the visible keyboard view, so the first number is
        // read as a percentage.
        session = ImeSession.start(PLAIN_TEXT, "com.lge.ime.opacity.new=80:50");
        assertEquals(0.8f, session.visibleKeyboardView().getAlpha(), 0.001f);
    }

    // an option value the keyboard does not know is ignored: the keyboard still shows and types
    @Test
    public void unknownPrivateOptionValuesAreIgnored() throws Exception {
        // The keyboard does not know this value; the test passes as long as startup still
        // completes and typing works.
        session = ImeSession.start(PLAIN_TEXT, "com.lge.android.keyboard.key_and_char_size=Klingon");
        session.type("hi");
        assertEquals("hi", session.text().toLowerCase());
    }

    @Test
    public void typingByTappingKeysReachesTheEditor() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        // Compared in lower case so an automatic capital at the start of the field does not
        // matter.
        session.type("hi");
        assertEquals("hi", session.text().toLowerCase());
        // -3 is the backspace code; one tap removes the last character, so "hi" becomes "h".
        session.tap(session.keyWithCode(-3));
        assertEquals("h", session.text().toLowerCase());
    }

    // symbol page and back with ABC
    @Test
    public void symbolKeyShowsSymbolsAndAbcReturns() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        // The starting letter mode is kept so the return through ABC (-43) can be compared to it,
        // whatever mode that is.
        InputMode letters = session.keyboard().getInputMode();
        // -6 is the symbol key's code.
        session.tap(session.keyWithCode(-6));
        assertEquals(InputMode.SYMBOLIC, session.keyboard().getInputMode());
        Key abc = session.keyWithCode(-43);
        session.tap(abc);
        assertEquals(letters, session.keyboard().getInputMode());
    }

    // the language key moves to the next enabled language and its layout
    @Test
    public void languageKeySwitchesToNextLanguage() throws Exception {
        LanguageManager languages = LanguageManager.getInstance(RuntimeEnvironment.getApplication());
        // Saved before the session starts, so the first keyboard already cycles between English
        // and German.
        languages.saveWritingLanguages(Arrays.asList(InputLanguage.English, InputLanguage.Deutsch));
        try {
            session = ImeSession.start(PLAIN_TEXT);
            Language before = session.keyboard().getLanguage();
            // The language key (-7) is labelled with the current language: EN before the tap, DE
            // after it.
            assertEquals("EN", session.keyWithCode(-7).getKeyLabel(false).toString());
            session.tap(session.keyWithCode(-7));
            assertNotEquals(before, session.keyboard().getLanguage());
            assertNotNull(session.keyWithLabel("z"));
            assertEquals("DE", session.keyWithCode(-7).getKeyLabel(false).toString());
        } finally {
            // Puts back a single English writing language so later sessions do not start on
            // German.
            languages.saveWritingLanguages(Arrays.asList(InputLanguage.English));
            languages.setCurrentLanguage(InputLanguage.English);
        }
    }

    // a locale change re-creates the notification channel under the new language
    @Test
    public void localeChangeRecreatesNotificationChannel() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        NotificationManager nm = session.ime.getSystemService(NotificationManager.class);
        // Deleted first so the assertion can only pass if the locale broadcast created the channel
        // again.
        nm.deleteNotificationChannel("lgeime_DictionaryUpdateNotifier");
        session.ime.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Runs the receiver's work on the main looper before the check.
        ImeSession.idle();
        assertNotNull(nm.getNotificationChannel("lgeime_DictionaryUpdateNotifier"));
    }

    // the height-change private option puts the height bar above the keyboard; keys still
    // type, and dragging the bar's arrow down makes the keyboard lower (touches through the window)
    @Test
    public void heightChangeOptionShowsTheHeightBar() throws Exception {
        session = ImeSession.start(PLAIN_TEXT, "com.lge.android.keyboard.heightChange");
        // The option has no value; with it, the bar must be found in the main frame and be shown.
        HeightChangeBarView bar = ImeSession.find(session.mainFrame(), HeightChangeBarView.class);
        assertNotNull(bar);
        assertTrue(bar.isShown());
        int[] at = new int[2];
        session.visibleKeyboardView().getLocationInWindow(at);
        Rect q = session.keyWithLabel("q").getGraphicalRect();
        // Key rects are in keyboard-view coordinates, so the view's window position is added to
        // touch q through the root window.
        ImeSession.touch(session.root(), at[0] + q.exactCenterX(), at[1] + q.exactCenterY(), 60);
        assertEquals("q", session.text().toLowerCase());
        // Height before the drag, compared with the height after it.
        int height = session.keyboard().getHeight();
        View arrow = bar.findViewById(R.id.arrow_top);
        arrow.getLocationInWindow(at);
        float x = at[0] + arrow.getWidth() / 2f;
        float y = at[1] + arrow.getHeight() / 2f;
        // All three events share one down time so the view sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        ImeSession.touch(session.root(), MotionEvent.ACTION_DOWN, x, y, down, 50);
        // The arrow is dragged 100 px down before release; the keyboard must then be lower than
        // before.
        ImeSession.touch(session.root(), MotionEvent.ACTION_MOVE, x, y + 100, down, 50);
        ImeSession.touch(session.root(), MotionEvent.ACTION_UP, x, y + 100, down, 100);
        assertTrue(session.keyboard().getHeight() < height);
    }

    @Test
    public void settingsCommandOpensMainSettings() throws Exception {
        session = ImeSession.startText();
        session.mainFrame();
        // -8 is the settings key's code; handled as a command it starts the main settings
        // activity, which the shadow records as the next started activity.
        InputViewProxy.getInstance(session.ime, null).handleCommand(-8);
        Intent started = shadowOf(session.ime).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    // the app private command switches the next start to handwriting
    @Test
    public void appPrivateCommandSwitchesToHandwriting() throws Exception {
        // The handwriting package and its English dictionary are both installed before the session
        // so handwriting is available to switch to.
        HandwritingSolutionPackage.install(RuntimeEnvironment.getApplication(), "en");
        SolutionLoader.getInstance(RuntimeEnvironment.getApplication(), SolutionType.HandWriting)
                .getDictionaryManager().install(Language.English);
        session = ImeSession.start(PLAIN_TEXT);
        Bundle data = new Bundle();
        data.putBoolean("handwriting", true);
        // The private command only records the request; the mode changes on the next start, hence
        // bind() before the check.
        session.ime.onAppPrivateCommand("com.lge.ime.changeInputMode", data);
        session.bind();
        assertEquals(InputMode.HANDWRITING, session.keyboard().getInputMode());
    }

    // the layout command offers the language's layouts; choosing one changes the keyboard
    @Test
    public void layoutCommandOffersLayoutsAndTheChoiceChangesTheKeyboard() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        try {
            // -127 is sent as the layout command; it shows an AlertDialog whose ListView lists the
            // current language's layouts.
            proxy().handleCommand(-127);
            AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = ImeSession.find(popup.getWindow().getDecorView(), ListView.class);
            ListAdapter layouts = list.getAdapter();
            // Row 1 of English's list is the phonepad layout; clicking the view the adapter builds
            // for that row chooses it.
            assertEquals(KeyboardType.ENGLISH_PHONEPAD, layouts.getItem(1));
            layouts.getView(1, null, list).performClick();
            ImeSession.idle();
            assertEquals(InputMode.PHONEPAD, session.keyboard().getInputMode());
            // Choosing a layout also closes the popup.
            assertFalse(popup.isShowing());
        } finally {
            // The choice is saved for English, so QWERTY is saved back to keep later sessions on
            // the usual layout.
            LanguageManager.getInstance(session.ime).saveInputMode(InputLanguage.English, KeyboardType.ENGLISH_QWERTY);
        }
    }

    // holding space opens the cursor popup; its arrow moves the editor's cursor
    @Test
    public void spaceLongPressCursorPopupMovesTheCursor() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        session.type("abc");
        // The editor's window has focus, as the app's window has on a device, so key events reach it.
        ReflectionHelpers.callInstanceMethod(session.editText.getViewRootImpl(), "windowFocusChanged",
                ClassParameter.from(boolean.class, true));
        // -4 is space; a down with no up, followed by a second of looper time, counts as a long
        // press.
        Rect r = session.keyWithCode(-4).getGraphicalRect();
        long down = SystemClock.uptimeMillis();
        // Dispatched straight to the keyboard view, so the key rect's own coordinates are used
        // without a window offset.
        session.visibleKeyboardView().dispatchTouchEvent(MotionEvent.obtain(down, down,
                MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        idleFor(1000);
        DoubleTabCursorPopupKeyboardView popup = ImeSession.find(session.root(), DoubleTabCursorPopupKeyboardView.class);
        assertTrue(popup.isShown());
        // After typing three letters the cursor sits at 3; the left arrow must move it below that.
        popup.findViewById(R.id.arrow_left).performClick();
        ImeSession.idle();
        assertTrue(session.editText.getSelectionStart() < 3);
    }

    // one-handed mode puts the keyboard on one side; the side button switches and stores it
    @Test
    public void oneHandButtonSwitchesSideAndStoresIt() throws Exception {
        // A stored one-hand status of 16 starts the keyboard on the west side; after switching, 32
        // is stored for east.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_one_handed_gesture", true);
        Prefs.putInt(RuntimeEnvironment.getApplication(), "integer_one_hand_keyboard_status", 16);
        session = ImeSession.start(PLAIN_TEXT);
        assertEquals(KeyboardShape.OnehandWest, session.keyboard().getShape());
        View right = session.mainFrame().findViewById(R.id.one_hand_right_btn);
        assertTrue(right.isShown());
        // The right-side button moves the keyboard east and writes the new status.
        right.performClick();
        ImeSession.idle();
        assertEquals(KeyboardShape.OnehandEast, session.keyboard().getShape());
        assertEquals(32, Prefs.getInt(session.ime, "integer_one_hand_keyboard_status", 0));
    }

    // a sideways fling moves the one-handed keyboard to the other side; the keys type right after
    @Test
    public void flingSwitchesTheOneHandedSideAndKeysStillType() throws Exception {
        // Only the gesture is enabled; the side comes from the default status, so the fling
        // direction below is taken from the starting shape.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_one_handed_gesture", true);
        session = ImeSession.start(PLAIN_TEXT);
        KeyboardShape before = session.keyboard().getShape();
        View view = session.visibleKeyboardView();
        Rect g = session.keyWithLabel("g").getGraphicalRect();
        // Starting 150 px to one side of g and moving 20 px per step for 15 steps crosses 300 px
        // over g toward the other side; from east, say, g's centre plus 150 down to minus 150.
        float x = before == KeyboardShape.OnehandEast ? g.exactCenterX() + 150 : g.exactCenterX() - 150;
        float step = before == KeyboardShape.OnehandEast ? -20 : 20;
        long down = SystemClock.uptimeMillis();
        // an ordinary brisk flick: 300 px in 80 ms
        ImeSession.touch(view, MotionEvent.ACTION_DOWN, x, g.exactCenterY(), down, 5);
        for (int i = 1; i <= 15; i++) {
            // Each move continues the same gesture, 20 px further than the last.
            ImeSession.touch(view, MotionEvent.ACTION_MOVE, x + step * i, g.exactCenterY(), down, 5);
        }
        // The release comes at the last move's point, so the whole 300 px counts as the fling.
        ImeSession.touch(view, MotionEvent.ACTION_UP, x + step * 15, g.exactCenterY(), down, 100);
        assertNotEquals(before, session.keyboard().getShape());
        // Typing right after the fling shows taps reach keys again once the side has changed.
        session.type("hi");
        assertEquals("hi", session.text().toLowerCase());
    }

    // the floating command floats the keyboard; the settings key then offers docking instead
    @Test
    public void floatingCommandFloatsTheKeyboardAndSettingsKeyOffersDock() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        // The floating button's slot in the settings key's popup list is kept, to check that the
        // same slot later holds the dock button.
        int slot = settingsKeyButtons().indexOf(PopupButton.FLOATING_MODE);
        assertTrue(slot >= 0);
        proxy().handleCommand(PopupButton.FLOATING_MODE.getCode());
        ImeSession.idle();
        assertEquals(KeyboardShape.Floating, session.keyboard().getShape());
        // Once floating, that slot offers DOCK_MODE instead.
        assertEquals(PopupButton.DOCK_MODE, settingsKeyButtons().get(slot));
        // Docking returns the keyboard to the normal shape.
        proxy().handleCommand(PopupButton.DOCK_MODE.getCode());
        ImeSession.idle();
        assertEquals(KeyboardShape.Normal, session.keyboard().getShape());
    }

    // with split on, the landscape keyboard is split (the first time with the split guide;
    // each row's keys side by side, with a wide gap between the halves); turning it off joins it again
    @Test
    public void splitSettingSplitsTheLandscapeKeyboard() throws Exception {
        // Split is turned on both through its gesture flag and through its stored status.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_split_keyboard_gesture_from_ui_6_1", true);
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_split_keyboard_status", true);
        // the go-to-help prompt, which comes first, was answered before
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_gotohelp_popup", false);
        // The split applies to the landscape keyboard, so the qualifier is added before the
        // session starts.
        RuntimeEnvironment.setQualifiers("+land");
        session = ImeSession.start(PLAIN_TEXT);
        assertEquals(KeyboardShape.Split, session.keyboard().getShape());
        for (Row row : session.keyboard().getRowList()) {
            int widestGap = 0;
            // Gaps are measured between neighbouring keys of one row; no pair may overlap, so each
            // gap is at least 0.
            for (int i = 1; i < row.getKeyList().size(); i++) {
                int gap = row.getKeyList().get(i).getGraphicalRect().left - row.getKeyList().get(i - 1).getGraphicalRect().right;
                assertTrue(gap >= 0);
                widestGap = Math.max(widestGap, gap);
            }
            // Each row's widest gap must exceed a tenth of the keyboard width, e.g. more than 200
            // px on a keyboard 2000 px wide, which only the split between halves gives.
            assertTrue(widestGap > session.keyboard().getWidth() / 10);
        }
        // The guide shows after a delay; 1100 ms of looper time lets it appear.
        idleFor(1100);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        // button1 is the dialog's positive button; pressing it must store false for the split
        // guide so it does not show again.
        guide.findViewById(android.R.id.button1).performClick();
        assertFalse(Prefs.getBoolean(session.ime, "boolean_split_keyboard_guide_popup", true));
        // Split is turned off through the layout manager, and the keyboard must join back to the
        // normal shape.
        KeyboardLayoutManager.getInstance(session.ime, proxy()).setSplitKeyboard(false);
        ImeSession.idle();
        assertEquals(KeyboardShape.Normal, session.keyboard().getShape());
    }

    // a pressed letter shows its preview bubble above the key
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pressedKeyShowsItsPreviewBubble() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        Key g = session.keyWithLabel("g");
        // Offsetting g's window rect 4 px right and a quarter of its height up picks a point just
        // above the key, where the bubble is drawn.
        Rect above = session.inWindow(g);
        above.offset(4, -above.height() / 4);
        // Before the press the pixel must differ from the value checked below, so the later
        // equality can only come from the preview.
        assertNotEquals(0xFFE3F2FD, session.screen().getPixel(above.left, above.top));
        // A down without an up keeps g pressed while the screen is read.
        ImeSession.touch(session.visibleKeyboardView(), MotionEvent.ACTION_DOWN, g.getGraphicalRect().exactCenterX(),
                g.getGraphicalRect().exactCenterY(), SystemClock.uptimeMillis(), 50);
        assertEquals(0xFFE3F2FD, session.screen().getPixel(above.left, above.top));
    }

    // the first-use guide for password fields under touch exploration; "don't show" is kept
    @Test
    public void speakPasswordGuideShowsOnceAndRemembersTheChoice() throws Exception {
        AccessibilityManager am = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class);
        // Accessibility and touch exploration are both turned on before a password editor starts,
        // the case this guide is for.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 600 ms of looper time lets the delayed guide show.
        idleFor(600);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Ticking the check box and then confirming must store false under
        // boolean_speak_password_popup.
        guide.findViewById(R.id.donotshow_checkBox).performClick();
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImeSession.idle();
        assertFalse(Prefs.getBoolean(session.ime, "boolean_speak_password_popup", true));
    }

    // the number-row setting adds a row; mini-view mode takes the keyboard out of one-hand
    @Test
    public void keyboardLookFollowsItsSettings() throws Exception {
        // With the number row the keyboard has five rows, one of them holding a 1 key.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_extend_row_keyboard", true);
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_one_handed_gesture", true);
        Prefs.putInt(RuntimeEnvironment.getApplication(), "integer_one_hand_keyboard_status", 16);
        session = ImeSession.start(PLAIN_TEXT);
        // The one-hand status 16 still places the keyboard west alongside the extra row.
        assertEquals(5, session.keyboard().getRowList().size());
        assertNotNull(session.keyWithLabel("1"));
        assertEquals(KeyboardShape.OnehandWest, session.keyboard().getShape());
        // Changed while the session runs; after idling, the stored setting alone must bring the
        // shape back to normal.
        Prefs.putBoolean(session.ime, "boolean_mini_view_mode", true);
        ImeSession.idle();
        assertEquals(KeyboardShape.Normal, session.keyboard().getShape());
    }

    // the landscape margin setting keeps the landscape keyboard's keys off the edges
    @Test
    public void landscapeMarginSettingMovesTheKeysInFromTheEdges() throws Exception {
        // The margin applies to the landscape keyboard, so the qualifier is added before the
        // session starts.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "boolean_keyboard_landscape_margin", true);
        RuntimeEnvironment.setQualifiers("+land");
        session = ImeSession.start(PLAIN_TEXT);
        // The margin must be positive, and q, first in its row, must start at or past it.
        int margin = session.keyboard().getLandscapeMargin();
        assertTrue(margin > 0);
        assertTrue(session.keyWithLabel("q").getGraphicalRect().left >= margin);
    }

    // a loaded SIM makes the default languages be worked out again
    @Test
    public void simLoadedReevaluatesDefaultLanguages() throws Exception {
        session = ImeSession.start(PLAIN_TEXT);
        // A Korean locale is stored first so the reevaluation shows: after the SIM broadcast it
        // must be replaced by en_US in this environment.
        Prefs.putString(session.ime, "string_current_locale", "ko_KR");
        // The broadcast carries ss=LOADED as its state.
        session.ime.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        // 1100 ms of looper time lets the delayed work after the broadcast run.
        idleFor(1100);
        assertEquals("en_US", Prefs.getString(session.ime, "string_current_locale", null));
    }

    // The proxy for the running service; commands sent through it act on the keyboard currently
    // shown.
    private InputViewProxy proxy() {
        return InputViewProxy.getInstance(session.ime, null);
    }

    private List<PopupButton> settingsKeyButtons() {
        // The settings key (-8) is a MultiKeyProvider; its multi keys are the buttons of its
        // popup, in slot order.
        return ((MultiKeyProvider) session.keyWithCode(-8)).getMultiKeys();
    }

    // Advances the main looper's clock by the given time and runs what falls due, without sleeping
    // the thread.
    private static void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
