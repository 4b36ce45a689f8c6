/*
 * Starts a text session on the running input method, opens the emoji keyboard with two key taps,
 * and checks what it commits, what it remembers in the recent category and what it draws. The drag
 * helper feeds one touch gesture and then calls frames, which draws the whole window twenty times
 * and advances the main looper 50 ms after each draw, so scrolling and page filling driven by
 * drawing finish before the next assertion. The session field links a test to tearDown, which
 * finishes the session only if one was started.
 */
package com.lge.ime.humaninterface.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.model.EmojiCategory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The emoji keyboard, driven by touches on the running input method. */
@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {

    /**
     * Compared with committed text and with the labels of recent keys, so they must equal the
     * keyboard's strings exactly.
     */
    private static final String GRINNING = "\uD83D\uDE00";
    private static final String THUMBS_UP_LIGHT = "\uD83D\uDC4D\uD83C\uDFFB";

    private ImeSession session;

    @After
    public void tearDown() {
        // A test that failed before starting a session leaves this null.
        if (session != null) {
            session.finish();
        }
    }

    /** A finger put down at (x, y), held, moved sideways by dx and lifted; then frames are drawn. */
    private static void drag(View view, float x, float y, long hold, float dx) {
        // Every event of the gesture shares this down time, as the events of one gesture must.
        long down = SystemClock.uptimeMillis();
        ImeSession.touch(view, MotionEvent.ACTION_DOWN, x, y, down, hold);
        // Four equal steps: with x at 0.8 of the width and dx at -0.6 of it, the finger passes
        // 0.65, 0.5, 0.35 and 0.2 of the width.
        for (int i = 1; i <= 4; i++) {
            ImeSession.touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, down, 10);
        }
        ImeSession.touch(view, MotionEvent.ACTION_UP, x + dx, y, down, 100);
        frames(view);
    }

    /** Draws the window as the display does; the pager settles its scroll and pages fill their keys. */
    private static void frames(View view) {
        // The root view is drawn so the pager and every page in the window get frames, not only
        // the view that was touched.
        View root = view.getRootView();
        // Bitmap.createBitmap throws for a zero width or height, so the window must already be
        // laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give one simulated second of drawing and queued work.
        for (int i = 0; i < 20; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private EmojiKeyboard emojiKeyboard() {
        // The cast only holds while the emoji keyboard is current; after returning to letters it
        // would throw.
        return (EmojiKeyboard) session.keyboard();
    }

    @Test
    public void emojiKeyboardPicksCommitsAndRemembers() throws Exception {
        session = ImeSession.startText();
        // Kept so the final assertion can check that the letters mode is restored.
        InputMode letters = session.keyboard().getInputMode();
        // The assertions below rely on codes -6 then -44 opening the emoji view on the recent
        // category.
        session.tap(session.keyWithCode(-6));
        session.tap(session.keyWithCode(-44));
        EmojiKeyboardView view = session.root().findViewById(R.id.emoji_view);
        assertTrue(view.isShown());
        assertEquals(EmojiCategory.RECENT, emojiKeyboard().getCurrentEmojiCategory());

        session.tap(session.keyWithCode(-54));
        assertEquals(EmojiCategory.PEOPLE, emojiKeyboard().getCurrentEmojiCategory());
        // The first key of the first row on the people page, which the assertion below expects to
        // commit GRINNING.
        Key first = emojiKeyboard().getRowList().get(0).getKeyList().get(0);
        session.tap(first);
        // Trimmed because the commit may carry a trailing space, as the check with endsWith below
        // expects.
        assertEquals(GRINNING, session.text().trim());

        // two flicks to the third page, whose first key (thumbs up) has skin tones on long press;
        // the finger slides from the key onto the first tone and lifts
        Rect r = first.getGraphicalRect();
        // Each flick starts at 0.8 of the view's width and ends at 0.2, level with the first key
        // row.
        drag(view, view.getWidth() * 0.8f, r.exactCenterY(), 10, -view.getWidth() * 0.6f);
        drag(view, view.getWidth() * 0.8f, r.exactCenterY(), 10, -view.getWidth() * 0.6f);
        // Held 800 ms, then slid 1.2 key widths to the right from the key's centre, which carries
        // the finger past the key's own right edge.
        drag(view, r.exactCenterX(), r.exactCenterY(), 800, r.width() * 1.2f);
        // The message is the whole text, so a failure shows what was actually committed.
        assertTrue(session.text(), session.text().endsWith(THUMBS_UP_LIGHT + " "));

        // Code -53 selects the recent category; frames then lets its page fill its keys.
        session.tap(session.keyWithCode(-53));
        frames(view);
        List<Key> recent = emojiKeyboard().getRowList().get(0).getKeyList();
        // The newest entry comes first: the thumbs up committed last, then the grinning face.
        assertEquals(THUMBS_UP_LIGHT, recent.get(0).getKeyLabel(false).toString());
        assertEquals(GRINNING, recent.get(1).getKeyLabel(false).toString());

        // Code -51 must bring back the letters input mode recorded at the start.
        session.tap(session.keyWithCode(-51));
        assertEquals(letters, session.keyboard().getInputMode());
    }

    // the emoji keyboard shows its emoji and its category row, the chosen category marked
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiKeyboardShowsEmojiAndCategories() throws Exception {
        session = ImeSession.startText();
        session.tap(session.keyWithCode(-6));
        session.tap(session.keyWithCode(-44));
        session.tap(session.keyWithCode(-54));
        // The whole window is drawn so both the emoji page and the category row have pixels to
        // read.
        frames(session.root());
        Bitmap screen = session.screen();
        // Rects go through session.inWindow because the pixels are read from session.screen().
        Rect emoji = session.inWindow(emojiKeyboard().getRowList().get(0).getKeyList().get(0));
        Rect people = session.inWindow(session.keyWithCode(-54));
        Rect recent = session.inWindow(session.keyWithCode(-53));
        // A drawn emoji makes the key's centre differ from a point 8 px inside its corner, where
        // only key background lies.
        assertNotEquals(screen.getPixel(emoji.left + 8, emoji.top + 8), screen.getPixel(emoji.centerX(), emoji.centerY()));
        // The chosen PEOPLE key must be drawn differently from the unchosen RECENT key at the same
        // 8 px corner offset.
        assertNotEquals(screen.getPixel(recent.left + 8, recent.top + 8), screen.getPixel(people.left + 8, people.top + 8));
    }
}
