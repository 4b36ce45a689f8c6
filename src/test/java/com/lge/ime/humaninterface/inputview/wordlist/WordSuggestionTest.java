package com.lge.ime.humaninterface.inputview.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.util.AutoCorrectionSettings;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.prefs.Prefs;
import com.lge.ime.util.service.TableProvider;
import com.lge.ime.util.service.UserDictionaryAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggestions through the running input method, with the texting solution installed:
 * the word list, auto-correction, next-word prediction, tracing, the user dictionary, app
 * completions and the smart toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class WordSuggestionTest {

    private ImeSession session;

    @Before
    public void freshPrefs() {
        PrefsReset.reset();
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
        PrefsReset.reset(); // the smart toolbar and correction level set here stay out of later tests
    }

    /** Lets the word list replace the composing word by the candidates (it waits a second). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private void space() {
        session.tap(session.keyWithCode(-4));
        settle();
    }

    private TextView candidate(int id) {
        return session.root().findViewById(id);
    }

    // candidates for the composing word; space commits the correction; next words follow;
    // known words are kept
    @Test
    public void typedWordShowsCandidatesAndSpaceAutoCorrectsIt() throws Exception {
        session = ImeSession.startText();
        session.type("helo");
        settle();
        assertEquals("Helo", session.text());
        assertEquals("Helo | Hello | Help", session.candidates());
        space();
        assertEquals("Hello ", session.text());
        assertEquals("there", candidate(R.id.candidate_text_center).getText().toString());
        // a word of the English dictionary stays as typed, though the engine's own list lacks it
        session.type("cat");
        space();
        assertEquals("Hello cat ", session.text());
    }

    // the start's strip: after the corrected word, backspace (a key event to the editor) deletes
    // the space
    @Test
    public void backspaceAfterACorrectedWordDeletesTheSpace() throws Exception {
        session = ImeSession.startText();
        session.type("helo");
        space();
        session.tap(session.keyWithCode(-3));
        assertEquals("Hello", session.text());
    }

    // picking a candidate commits it in place of the composing word
    @Test
    public void pickingACandidateCommitsIt() throws Exception {
        session = ImeSession.startText();
        session.type("how");
        settle();
        TextView left = candidate(R.id.candidate_text_left);
        assertEquals("However", left.getText().toString());
        left.performClick();
        settle();
        assertEquals("However", session.text());
        assertEquals("", session.candidates());
    }

    // with the level set to off, space keeps the word as typed
    @Test
    public void autoCorrectionOffKeepsTheTypedWord() throws Exception {
        session = ImeSession.startText();
        Application app = RuntimeEnvironment.getApplication();
        AutoCorrectionSettings.getInstance(app).setAutoCorrectionLevel(
                LanguageManager.getInstance(app).getCurrentLanguage(), 0);
        session.type("helo");
        settle();
        space();
        assertEquals("Helo ", session.text());
    }

    // a trace across h-e-l-o is recognized by the solution and composes its best word
    @Test
    public void traceAcrossKeysComposesTheWord() throws Exception {
        session = ImeSession.startText();
        View view = session.visibleKeyboardView();
        long down = SystemClock.uptimeMillis();
        Rect from = session.keyWithLabel("h").getGraphicalRect();
        float x = from.exactCenterX();
        float y = from.exactCenterY();
        dispatch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (String letter : new String[] {"e", "l", "o"}) {
            Rect to = session.keyWithLabel(letter).getGraphicalRect();
            for (int step = 1; step <= 5; step++) {
                dispatch(view, down, MotionEvent.ACTION_MOVE, x + (to.exactCenterX() - x) * step / 5,
                        y + (to.exactCenterY() - y) * step / 5);
            }
            x = to.exactCenterX();
            y = to.exactCenterY();
        }
        dispatch(view, down, MotionEvent.ACTION_UP, x, y);
        settle();
        assertEquals("Hello", session.text());
        assertEquals("Hello", candidate(R.id.candidate_text_center).getText().toString());
    }

    private static void dispatch(View view, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // an unknown word picked from the strip can be added to the user dictionary with the
    // caption beside it; it is suggested afterwards
    @Test
    public void unknownWordAddedFromTheStripIsSuggestedAfterwards() throws Exception {
        TableProvider.register(RuntimeEnvironment.getApplication(), UserDictionary.AUTHORITY);
        session = ImeSession.startText();
        session.type("qwzx");
        settle();
        candidate(R.id.candidate_text_center).performClick();
        ImeSession.idle();
        View area = session.root().findViewById(R.id.three_item_word_list_add_to_dict_area);
        assertTrue(area.isShown());
        TextView caption = area.findViewById(R.id.three_item_word_list_add_to_dict_area_caption);
        assertEquals("Add to dictionary", caption.getText().toString());
        // tapped where its text is drawn
        ImeSession.touch(area, caption.getLeft() + caption.getPaint().measureText("Add") / 2,
                area.getHeight() / 2f, 60);
        settle();
        assertEquals("Qwzx", session.text());
        assertEquals(Arrays.asList("Qwzx"), new UserDictionaryAccess(session.ime).queryWords());
        space();
        session.type("qwz");
        settle();
        assertTrue(session.candidates(), session.candidates().contains("Qwzx"));
    }

    // completions the editor supplies show in the strip; picking one commits it
    @Test
    public void appCompletionsShowAndPickingOneCommitsIt() throws Exception {
        RuntimeEnvironment.setQualifiers("+land"); // extract (fullscreen) mode, where completions show
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        List<CompletionInfo> committed = new ArrayList<>();
        EditorInfo ei = new EditorInfo();
        InputConnection ic = new InputConnectionWrapper(session.editText.onCreateInputConnection(ei), true) {
            @Override
            public boolean commitCompletion(CompletionInfo text) {
                committed.add(text);
                return super.commitCompletion(text);
            }
        };
        ((InputMethod) session.ime.onCreateInputMethodInterface()).restartInput(ic, ei);
        ImeSession.idle();
        CompletionInfo beta = new CompletionInfo(2, 1, "beta");
        session.ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "alpha"), beta});
        ImeSession.idle();
        View list = session.root().findViewById(R.id.app_completion_list_view);
        assertTrue(list.isShown());
        TextView left = list.findViewById(R.id.candidate_text_left);
        assertEquals("beta", left.getText().toString());
        left.performClick();
        ImeSession.idle();
        assertEquals(Arrays.asList(beta), committed);
    }

    // completions that come while a word is typed cover the word list beneath them
    @Test
    public void completionsCoverTheWordListOfATypedWord() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        session.type("helo");
        session.ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "alpha")});
        settle();
        View list = session.root().findViewById(R.id.app_completion_list_view);
        assertTrue(list.isShown() && candidate(R.id.candidate_text_center).isShown());
        assertEquals(PixelFormat.OPAQUE, list.getBackground().getOpacity());
    }

    // the smart toolbar shows its tools, opens one, and keeps a reordered toolbar
    @Test
    public void smartToolbarOpensAToolAndKeepsItsNewOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.putBoolean(app, "boolean_smart_toolbar_enabled", true);
        session = ImeSession.startText();
        ImeSession.idle();
        ViewGroup tools = session.root().findViewById(R.id.smart_toolbar_group);
        assertTrue(tools.isShown());
        assertEquals("Emoji,SearchGIF,IMESettings,Floating", toolNames(tools));

        // the word list starts clear of the toggle, and its first word commits
        session.type("hi");
        settle();
        TextView first = candidate(R.id.candidate_text_left);
        int[] toggle = new int[2];
        int[] word = new int[2];
        session.root().findViewById(R.id.toggle_layout).getLocationOnScreen(toggle);
        first.getLocationOnScreen(word);
        assertTrue(word[0] >= toggle[0] + session.root().findViewById(R.id.toggle_layout).getWidth());
        first.performClick();
        settle();
        assertEquals("His", session.text());

        tools.getChildAt(0).performClick(); // Emoji
        settle();
        assertTrue(session.root().findViewById(R.id.emoji_view).isShown());
        session.tap(session.keyWithCode(-51)); // back to the letters
        settle();

        // open the extended view, drag Settings onto Emoji, close it again
        View arrow = session.root().findViewById(R.id.extended_candidate_arrow_layout)
                .findViewById(R.id.extended_candidate_arrow);
        arrow.performClick();
        settle();
        View settings = tools.getChildAt(2);
        assertTrue(settings.performLongClick());
        DragEvent enter = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(enter, "mAction", DragEvent.ACTION_DRAG_ENTERED);
        ReflectionHelpers.setField(enter, "mLocalState", settings);
        tools.getChildAt(0).onDragEvent(enter);
        arrow.performClick();
        settle();
        assertEquals("IMESettings,Emoji,SearchGIF,Floating", toolNames(tools));

        session.finish();
        session = ImeSession.startText();
        ImeSession.idle();
        assertEquals("IMESettings,Emoji,SearchGIF,Floating",
                toolNames(session.root().findViewById(R.id.smart_toolbar_group)));
    }

    private static String toolNames(ViewGroup tools) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            names.add(String.valueOf(((SmartToolWrapperLayout) tools.getChildAt(i)).getImageView().getTag()));
        }
        return String.join(",", names);
    }
}
