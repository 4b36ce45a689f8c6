/*
 * Runs handwriting through a started text session, with LG framework resources shadowed and the
 * handwriting solution package and its English dictionary installed before the session starts. The
 * tests switch modes with handleCommand on the InputViewProxy instance for the session's service,
 * or by tapping keys. They feed the handwriting views real touch strokes and then run the main
 * looper for a second, so recognition and clearing finish before anything is checked. One test
 * checks committed text and candidates, one the full-screen area and its first-use guide, and one
 * counts pixels of the pen colour in drawn bitmaps.
 */
package com.lge.ime.humaninterface.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.layout.MultiKeyProvider;
import com.lge.ime.setting.LgFrameworkResources;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.handwriting.HandwritingSolutionPackage;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.prefs.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Handwriting through the service, with the handwriting solution package installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LgFrameworkResources.class, LgFrameworkResources.Inflater.class})
public class HandwritingInputTest {
    private ImeSession session;

    @Before
    public void setUp() throws Exception {
        // Installed before the session starts, so the service already finds the package when it
        // starts.
        HandwritingSolutionPackage.install(RuntimeEnvironment.getApplication(), "en");
        // The English handwriting dictionary, as downloaded through the solution.
        SolutionLoader.getInstance(RuntimeEnvironment.getApplication(), SolutionType.HandWriting)
                .getDictionaryManager().install(Language.English);
        // Started last, after the package and dictionary are in place.
        session = ImeSession.startText();
    }

    @After
    public void tearDown() {
        session.finish();
        // The handwriting and pen settings written here stay in Prefs' cache otherwise.
        PrefsReset.reset();
    }

    private InputViewProxy proxy() {
        // Looked up on each use; tests call handleCommand on it directly instead of pressing popup
        // buttons.
        return InputViewProxy.getInstance(session.ime, null);
    }

    /** Draws a stroke from (x0,y0) to (x1,y1) with real touch events in steps. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // One down time for the whole gesture; moves follow at 10 ms steps and the lift comes 120
        // ms after the down.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // At step i the point is i tenths of the way along; for a stroke from y = 20 to y = 220,
        // step 1 is at y = 40.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        // One simulated second lets recognition run and the candidates appear before the caller
        // checks them.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The shown word-list text view with the given text. */
    private TextView candidate(String text) {
        // Only shown views count, so hidden word-list entries with the same text are skipped.
        for (TextView t : ImeSession.findAll(session.root().findViewById(R.id.word_list_root_view), TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        // The message lists the session's candidates so a failed lookup shows what was offered.
        throw new AssertionError("no candidate " + text + " in " + session.candidates());
    }

    // with the code of the settings key's Handwriting button (its popup still sends -1 for it)
    @Test
    public void strokesAreRecognisedAndACandidateCommits() {
        // Handwriting must be one of the popup choices of the key with code -8 before its command
        // is sent.
        assertTrue(((MultiKeyProvider) session.keyWithCode(-8)).getMultiKeys().contains(PopupButton.HANDWRITING));
        proxy().handleCommand(PopupButton.HANDWRITING.getCode());
        assertEquals(InputMode.HANDWRITING, session.keyboard().getInputMode());
        HandwritingView area = ImeSession.find(session.root(), HandwritingView.class);
        assertTrue(area.isShown());
        Rect r = area.getDrawingAreaRect();
        // A vertical stroke down the centre of the drawing area, 20 px inside its top and bottom
        // edges.
        stroke(area, r.centerX(), r.top + 20, r.centerX(), r.bottom - 20);
        // The top result is committed as soon as the stroke is recognised; for this vertical line
        // the test expects "1".
        assertEquals("1", session.text());
        TextView l = candidate("l");
        ImeSession.touch(l, l.getWidth() / 2f, l.getHeight() / 2f, 60);
        // Picking "l" replaces the committed "1" instead of adding to it.
        assertEquals("l", session.text());
        session.tap(session.keyWithCode(-25)); // the handwriting row's back-to-keypad key, with one language
        // With one writing language, this key must lead to a full keyboard layout.
        assertTrue(session.keyboard().getInputMode().isFullKeyboard());
    }

    // the toggle key shows the full-screen area, the first time with its guide; -110 finishes it
    @Test
    public void toggleKeyShowsFullScreenHandwriting() {
        // Command -23 is sent first; the key with code -26 is then looked up on the keyboard that
        // results.
        proxy().handleCommand(-23);
        session.tap(session.keyWithCode(-26));
        FullScrHandwritingView full = ImeSession.find(session.root(), FullScrHandwritingView.class);
        assertTrue(full.isShown());
        // The latest dialog is the guide, shown because this is the first opening of the
        // full-screen area.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // button1 is the dialog's positive button; clicking it must dismiss the guide.
        guide.findViewById(android.R.id.button1).performClick();
        assertFalse(guide.isShowing());
        // The pref defaults to true and must now be false, so the guide does not show again.
        assertFalse(Prefs.getBoolean(session.ime, "boolean_screen_text_guide_popup", true));
        proxy().handleCommand(-110);
        // GONE, not INVISIBLE, so the area no longer takes space in the layout.
        assertEquals(View.GONE, full.getVisibility());
    }

    /** Draws a left-to-right stroke and returns the view as drawn before the stroke ends. */
    private static Bitmap inkOf(HandwritingView area) {
        Rect r = area.getDrawingAreaRect();
        long down = SystemClock.uptimeMillis();
        float y = r.centerY();
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.left + 50, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 20 px from r.left + 50 end at r.left + 450, where the lift lands; i
            // % 2 shifts alternate points one pixel down.
            area.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, r.left + 50 + i * 20, y + i % 2, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, r.left + 450, y, 0));
        Bitmap b = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn right after the lift and before the looper runs, so the ink is still on the view.
        area.draw(new Canvas(b));
        // The stroke ends and the area clears before the next one.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return b;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels of another shade are not
                // included.
                if (b.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    // ink: the view draws with the pen colour, size and type of the settings
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void penSettingsChangeTheInk() {
        // The pen colour is written before handwriting is opened, so the first stroke already uses
        // red.
        Prefs.putInt(session.ime, "integer_handwriting_pen_color_ui51", Color.RED);
        proxy().handleCommand(-23);
        // Lets the mode switch and layout finish before the view is looked up.
        ImeSession.idle();
        HandwritingView area = ImeSession.find(session.root(), HandwritingView.class);
        Bitmap red = inkOf(area);
        assertTrue(count(red, Color.RED) > 0);
        Prefs.putInt(session.ime, "integer_handwriting_pen_color_ui51", Color.BLUE);
        // Each pref change is followed by an idle before the next stroke, so the view can pick up
        // the change.
        ImeSession.idle();
        Bitmap blue = inkOf(area);
        int thin = count(blue, Color.BLUE);
        assertTrue(thin > 0);
        // No red may remain, which shows both the colour change and the clearing of the earlier
        // stroke.
        assertEquals(0, count(blue, Color.RED));
        Prefs.putInt(session.ime, "integer_handwriting_pen_width", 15);
        ImeSession.idle();
        Bitmap wide = inkOf(area);
        // Width 15 must give more than 1.5 times the blue pixels of the earlier stroke; with thin
        // = 400 that means over 600.
        assertTrue(count(wide, Color.BLUE) > thin * 3 / 2);
        Prefs.putString(session.ime, "string_handwriting_pen_type_new", "BRUSH_PEN");
        ImeSession.idle();
        Bitmap brush = inkOf(area);
        // With colour and width unchanged, the brush pen must still change at least one pixel.
        assertFalse(brush.sameAs(wide));
    }
}
