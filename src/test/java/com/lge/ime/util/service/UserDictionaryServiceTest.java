/*
 * Checks under Robolectric that UserDictionaryService loads the words registered under the user
 * dictionary authority, reloads when a word is added later, and that a word added during an input
 * session shows among the candidates on a later field. Both tests drive time by idling the paused
 * main looper. await polls a condition while running queued main-thread work, and a 150 ms idle
 * after each addWord lets delayed work come due before polling.
 */
package com.lge.ime.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.UserDictionary;

import com.lge.ime.ImeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The user-dictionary words are cached for the engine and reloaded when the dictionary changes. */
@RunWith(RobolectricTestRunner.class)
public class UserDictionaryServiceTest {

    /**
     * Polls up to 200 times, sleeping 10 ms and then running what is due on the main looper each
     * round, so it waits about two seconds at most; the final assertTrue fails the test if the
     * condition never held.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cachesWordsAndReloadsOnChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The row is stored before the service is built, so the first load is expected to return
        // exactly this one word.
        TableProvider provider = TableProvider.register(app, UserDictionary.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(UserDictionary.Words.WORD, "Robolectric");
        provider.put(UserDictionary.Words.CONTENT_URI, row);

        ServiceController<UserDictionaryService> controller =
                Robolectric.buildService(UserDictionaryService.class, new Intent()).create().bind();
        UserDictionaryService service = controller.get();
        // Checking getWords for null as well as the finished flag keeps the equality check below
        // from running on a null list.
        await(() -> service.isLoadFinished() && service.getWords() != null);
        assertEquals(Arrays.asList("Robolectric"), service.getWords());

        // what ThreeItemWordListView's "add to dictionary" writes
        new UserDictionaryAccess(app).addWord("Mockito");
        // idle alone runs only work due now; advancing 150 ms of looper time also runs work posted
        // with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        await(() -> service.isLoadFinished() && service.getWords().size() == 2);
        // Compared as sets because the test does not fix the order of words after a reload.
        assertEquals(new HashSet<>(Arrays.asList("Robolectric", "Mockito")), new HashSet<>(service.getWords()));

        service.setSyncUserDictionary(true);
        controller.destroy();
        // Read after destroy, so the setting must outlast the service's teardown.
        assertTrue(com.lge.ime.util.prefs.Prefs.getBoolean(app, "boolean_SyncUserDIctionary", false));
    }

    // a word added while a suggestion keyboard is up reaches the engine on a later field
    @Test
    public void wordAddedWhileTheKeyboardIsUpIsSuggestedOnALaterField() throws Exception {
        // Runnable::run executes each AsyncTask's background work inline on the thread that starts
        // it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the dictionary loads at once
        TableProvider.register(RuntimeEnvironment.getApplication(), UserDictionary.AUTHORITY);
        ImeSession session = ImeSession.startText();
        new UserDictionaryAccess(session.ime).addWord("Zorblax");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The word was added before this bind, so the check below covers its reaching the engine
        // on the second field.
        session.bind(); // the next field
        session.type("zorb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The candidate list is the failure message, so a failing run shows what was offered.
        assertTrue(session.candidates(), session.candidates().contains("Zorblax"));
        session.finish();
    }
}
