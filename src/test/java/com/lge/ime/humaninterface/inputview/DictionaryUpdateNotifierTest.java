/*
 * Drives DictionaryUpdateNotifier on Robolectric's application, with Wi-Fi reported as connected
 * and English plus Korean saved as writing languages, then reads the notifications it posts from
 * the shadow NotificationManager. setUp clears Prefs' static read cache, installs
 * UpdateServerDictionaryManager and fakes the network before any notifier exists. Each test sets
 * the English status it wants in UpdateServerDictionaryManager.statuses before building the
 * notifier, passes the same language list to every checkForUpdates call, and unregisters the
 * notifier's locale receiver at the end so that no receiver carries into the next test.
 */
package com.lge.ime.humaninterface.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lge.ime.definition.Language;
import com.lge.ime.setting.KoreanInputKeyboardActivity;
import com.lge.ime.setting.WordSuggestionActivity;
import com.lge.ime.setting.dictupdate.UpdateServerDictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * After enough keyboard calls on Wi-Fi the update notice appears when the dictionary manager
 * reports an update, and opens word suggestions; the Korean layout notice is posted once.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUpdateNotifierTest {
    /**
     * The notifier posts under this tag; tag plus id picks out one notification, -65534 for the
     * update notice and -65535 for the Korean layout notice, as the assertions below use them.
     */
    private static final String TAG = "lgeime_DictionaryUpdateNotifier";

    private Application app;
    private NotificationManager notifications;
    private List<InputLanguage> languages;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Prefs keeps its read cache in a static observer, which outlives an earlier test's
        // application: the call counter and last check time must be read afresh
        Object observer = ReflectionHelpers.getStaticField(Prefs.class, "observer");
        // If no observer exists yet, there is no cache that could hold stale values.
        if (observer != null) {
            ((Map<?, ?>) ReflectionHelpers.getField(observer, "cache")).clear();
        }
        notifications = app.getSystemService(NotificationManager.class);
        UpdateServerDictionaryManager.install(app);
        // Sets an active, connected TYPE_WIFI network on the shadow ConnectivityManager, the
        // network state under which every test here runs its checks.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same list is saved here and passed to each checkForUpdates call; Korean is in it for
        // the Korean layout notice test.
        languages = Arrays.asList(InputLanguage.English, InputLanguage.Korean);
        LanguageManager.getInstance(app).saveWritingLanguages(languages);
    }

    @Test
    public void updateNoticeOpensWordSuggestions() {
        // Set before the notifier is built, so that when the server is asked it reports an update
        // for English.
        UpdateServerDictionaryManager.statuses.put(Language.English, DictionaryStatus.UPDATE_AVAILABLE);
        DictionaryUpdateNotifier notifier = new DictionaryUpdateNotifier(app);
        // the 10th call is due and connects to the server; the 11th asks it
        for (int call = 1; call <= 10; call++) {
            notifier.checkForUpdates(languages);
            // Runs posted work after each call, so a connection started on the 10th call has
            // completed before the 11th.
            ShadowLooper.idleMainLooper();
            // The message names the call, so an early notice shows when it appeared.
            assertNull("posted at call " + call, shadowOf(notifications).getNotification(TAG, -65534));
        }
        // No idle follows, so the notice must be posted within this 11th call itself.
        notifier.checkForUpdates(languages);
        Notification notice = shadowOf(notifications).getNotification(TAG, -65534);
        assertNotNull(notice);
        // The shadow of the notice's PendingIntent returns the Intent it was made from, which
        // holds the target component and extras.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(WordSuggestionActivity.class.getName(), open.getComponent().getClassName());
        // The extra must be present and true; if it were missing, the false default would fail the
        // check.
        assertTrue(open.getBooleanExtra("update", false));
        notifier.unregisterLocaleReceiver();
    }

    @Test
    public void noUpdateNoNotice() {
        // With UP_TO_DATE, two calls past the 10th, by which point the server has been asked, must
        // still post nothing.
        UpdateServerDictionaryManager.statuses.put(Language.English, DictionaryStatus.UP_TO_DATE);
        DictionaryUpdateNotifier notifier = new DictionaryUpdateNotifier(app);
        for (int call = 1; call <= 12; call++) {
            notifier.checkForUpdates(languages);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(notifications).getNotification(TAG, -65534));
        notifier.unregisterLocaleReceiver();
    }

    @Test
    public void koreanLayoutNoticeIsPostedOnce() {
        DictionaryUpdateNotifier notifier = new DictionaryUpdateNotifier(app);
        notifier.checkForUpdates(languages);
        Notification notice = shadowOf(notifications).getNotification(TAG, -65535);
        assertNotNull(notice);
        assertEquals(KoreanInputKeyboardActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting the notice turns this pref off (its default is true), which is why the second
        // call below posts nothing.
        assertFalse(Prefs.getBoolean(app, "boolean_korean_keyboard_layout_noti_enabled", true));

        // Cancelling everything clears the shadow's record, so any second posting would show up as
        // a new entry.
        notifications.cancelAll();
        notifier.checkForUpdates(languages);
        assertNull(shadowOf(notifications).getNotification(TAG, -65535));
        notifier.unregisterLocaleReceiver();
    }
}
