/*
 * Runs the keyboard in an ImeSession on a text field with English handwriting installed. It checks
 * that the screen-text receiver is registered with the LG IME permission. The pen pop-up's
 * SCREEN_TEXT broadcast is then sent while the keyboard is hidden, and the window is shown.
 * Afterwards the input mode must be handwriting, the full-screen handwriting view visible and the
 * first-time guide dialog showing its checkbox.
 */
package com.lge.ime.util.screentext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lge.ime.ImeSession;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.humaninterface.inputview.FullScrHandwritingView;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.setting.LgFrameworkResources;
import com.lge.ime.setting.PrefsReset;
import com.lge.ime.solution.handwriting.HandwritingSolutionPackage;
import com.lge.ime.util.SolutionLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pen pop-up's screen-text broadcast opens full-screen handwriting on a text field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LgFrameworkResources.class, LgFrameworkResources.Inflater.class})
public class ScreenTextBroadcastTest {
    // Set in the test and finished in tearDown, so it must be assigned before anything that can
    // fail.
    private ImeSession session;

    @After
    public void tearDown() {
        session.finish();
        // The handwriting and pen settings written here stay in Prefs' cache otherwise.
        PrefsReset.reset();
    }

    @Test
    public void screenTextBroadcastOpensFullScreenHandwriting() throws Exception {
        HandwritingSolutionPackage.install(RuntimeEnvironment.getApplication(), "en");
        // The package and the English dictionary are both installed before the session starts.
        SolutionLoader.getInstance(RuntimeEnvironment.getApplication(), SolutionType.HandWriting)
                .getDictionaryManager().install(Language.English);
        session = ImeSession.startText();
        // Stays false unless a ScreenTextIntentBroadcastReceiver is registered; if several are,
        // the last one found decides.
        boolean guarded = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ScreenTextIntentBroadcastReceiver) {
                guarded = "com.lge.ime.permission.ACCESS_LGEIME".equals(w.broadcastPermission);
            }
        }
        assertTrue(guarded);

        // the request comes while the keyboard is hidden; the system then shows it
        session.ime.hideWindow();
        // The from_penpop extra marks the request as coming from the pen pop-up.
        session.ime.sendBroadcast(new Intent("com.lge.ime.intent.action.SCREEN_TEXT").putExtra("from_penpop", true));
        // Idling after the broadcast and again after showWindow lets each step's posted work run
        // before the next.
        ImeSession.idle();
        session.ime.showWindow(true);
        ImeSession.idle();
        assertEquals(InputMode.HANDWRITING, session.keyboard().getInputMode());
        assertTrue(ImeSession.find(session.root(), FullScrHandwritingView.class).isShown());
        // the first time, with the screen-text guide
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.checkbox).isShown());
    }
}
