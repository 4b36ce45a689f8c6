package com.lge.ime.humaninterface.inputview.popup;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lge.ime.ImeSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Long press on a letter opens its popup characters; sliding onto one and lifting commits it. */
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
}
