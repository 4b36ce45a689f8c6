package com.lge.ime.humaninterface.inputview.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.text.InputType;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lge.ime.ImeSession;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.setting.MainSettingsActivity;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.cliptray.LgSystemServiceHolder;
import com.lge.systemservice.core.CliptrayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/**
 * Long press on a key opens its popup (a letter's characters, the .com key's domains, the settings
 * key's buttons); sliding onto one and lifting chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterPopupTest {

    private ImeSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.finish();
        }
    }

    @Test
    public void longPressSlideCommitsAccentedLetter() throws Exception {
        session = ImeSession.startText();
        View view = session.visibleKeyboardView();
        Rect r = session.keyWithLabel("e").getGraphicalRect();
        // the sizes the layout gives the popup keys
        assertEquals(113, session.keyWithLabel("e").getPopupKeyWidth());
        long down = SystemClock.uptimeMillis();
        ImeSession.touch(view, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), down, 800);

        PopupKey target = null;
        for (PopupKey k : ImeSession.findAll(session.root(), PopupKey.class)) {
            if (k.isShown() && "\u00e9".equalsIgnoreCase(k.getLabel().toString())) {
                target = k;
            }
        }
        int[] key = new int[2];
        int[] kb = new int[2];
        target.getLocationOnScreen(key);
        view.getLocationOnScreen(kb);
        float x = key[0] - kb[0] + target.getWidth() / 2f;
        ImeSession.touch(view, MotionEvent.ACTION_MOVE, x, r.exactCenterY(), down, 10);
        ImeSession.touch(view, MotionEvent.ACTION_UP, x, r.exactCenterY(), down, 100);
        // the editor starts a sentence, so the popup shows capitals
        assertEquals(target.getLabel().toString(), session.text().trim());
    }

    // a web-address editor's keyboard has / and the .com key, which types .com, or the domain chosen on a slide
    @Test
    public void dotComKeyTypesTheChosenDomain() throws Exception {
        session = ImeSession.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        assertNotNull(session.keyWithLabel("/"));
        session.tap(session.keyWithCode(-12)); // a tap types the key's own label
        session.choose(session.keyWithCode(-12), k -> ".net".contentEquals(k.getLabel()));
        assertEquals(".com.net", session.text());
    }

    // the settings key's floating button floats the keyboard
    @Test
    public void settingsKeyFloatingButtonFloatsTheKeyboard() throws Exception {
        session = ImeSession.startText();
        session.choose(session.keyWithCode(-8), k -> k.getFunctionCode() == PopupButton.FLOATING_MODE.getCode());
        assertEquals(KeyboardShape.Floating, session.keyboard().getShape());
    }

    // each button of the settings key's popup sends its own code (clip tray: the tray shows);
    // a tap on the key opens the settings
    @Test
    public void settingsKeyPopupAndTap() throws Exception {
        LgSystemServiceHolder.clearInstance();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.lge.software.cliptray", true);
        session = ImeSession.startText();
        session.choose(session.keyWithCode(-8), k -> k.getFunctionCode() == PopupButton.CLIPTRAY.getCode());
        assertTrue(((CliptrayManager) LgSystemServiceHolder.getInstance(session.ime).getService("cliptray")).isShown());
        session.tap(session.keyWithCode(-8));
        assertEquals(MainSettingsActivity.class.getName(),
                shadowOf(session.ime).getNextStartedActivity().getComponent().getClassName());
    }
}
