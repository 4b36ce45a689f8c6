/*
 * Drives the dictionary update screen against a test dictionary manager whose statuses and
 * progress the test controls, and in one test against the word engine's shipped package. setUp
 * installs the test manager and saves three writing languages: two get an available update and one
 * an up-to-date dictionary. The first test follows a started update through progress to
 * completion, and a failure back to the tap-to-update state. The click helper accepts a data-usage
 * notice when a click shows one, and row locates a row by its language.
 */
package com.lge.ime.setting.dictupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.LgFrameworkResources;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

/**
 * One row per writing language with its dictionary status; an update started from a row runs
 * to 100% through the dictionary manager, and a failed one returns the row to "update available".
 * The word engine's own source installs a language, which its suggestions then use. Contact
 * suggestions need the contacts permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LgFrameworkResources.class)
public class DictionaryUpdateScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installing the test manager also clears its static status and start-count maps, so
        // nothing carries over from an earlier test; the statuses below must therefore be put
        // after this call.
        UpdateServerDictionaryManager.install(app);
        LanguageManager.getInstance(app).saveWritingLanguages(
                Arrays.asList(InputLanguage.English, InputLanguage.Spanish, InputLanguage.Deutsch));
        UpdateServerDictionaryManager.statuses.put(Language.English, DictionaryStatus.UPDATE_AVAILABLE);
        UpdateServerDictionaryManager.statuses.put(Language.Spanish, DictionaryStatus.UPDATE_AVAILABLE);
        UpdateServerDictionaryManager.statuses.put(Language.German, DictionaryStatus.UP_TO_DATE);
    }

    @Test
    public void updateRunsToCompletionAndFailureIsShown() {
        Activity activity = Robolectric.buildActivity(DictionaryUpdateActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(DictionaryUpdateFragment.class.getName());
        // the loading notice closes once the server has answered the connection
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PreferenceCategory rows = (PreferenceCategory) fragment.findPreference("pref_category_update_language");
        // One row per writing language saved in setUp, so three.
        assertEquals(3, rows.getPreferenceCount());
        ListView list = fragment.getView().findViewById(android.R.id.list);
        LanguagePreference english = row(rows, Language.English);
        LanguagePreference spanish = row(rows, Language.Spanish);
        LanguagePreference german = row(rows, Language.German);
        String tapToUpdate = app.getString(R.string.sp_update_word_suggestions_tap_to_update_now);
        assertEquals(tapToUpdate, english.getSummary());
        // A row with an update is enabled and asks to be tapped; an up-to-date row is disabled and
        // shows the last-updated label, a colon and then the date.
        assertTrue(english.isEnabled());
        assertTrue(german.getSummary().toString().startsWith(
                app.getString(R.string.sp_update_word_suggestions_last_updated) + ": "));
        assertFalse(german.isEnabled());

        // an up-to-date row does not start an update
        click(german, fragment);
        // started counts startUpdate calls per language, so null means no update was ever started
        // for German.
        assertNull(UpdateServerDictionaryManager.started.get(Language.German));

        // The row's view is taken before the click, so the same progress bar and cancel button can
        // be checked as the update advances.
        View englishView = english.getView(null, list);
        click(english, fragment);
        // Exactly 1: a single click must start a single update.
        assertEquals(1, (int) UpdateServerDictionaryManager.started.get(Language.English));
        assertEquals(View.VISIBLE, englishView.findViewById(R.id.download_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, englishView.findViewById(R.id.cancel_button).getVisibility());

        // last is the most recently constructed test manager, the one the screen uses; reporting
        // through it calls the screen's event listener as a server would.
        UpdateServerDictionaryManager.last.reportProgress(Language.English, 40);
        // Idling runs whatever the listener posted to the main looper before the views are read.
        ShadowLooper.idleMainLooper();
        ProgressBar bar = englishView.findViewById(R.id.download_progress_bar);
        assertEquals(40, bar.getProgress());
        // The expected label is built with the same format resource applied to 40, so the check
        // follows the resource rather than a fixed string.
        assertEquals(String.format(app.getString(R.string.sp_percentage_progress_symbol), 40),
                ((TextView) englishView.findViewById(R.id.download_progress)).getText().toString());

        // At 100 the test manager marks English up to date before notifying, so the screen sees
        // UP_TO_DATE and the row turns disabled with a last-updated summary and hidden progress.
        UpdateServerDictionaryManager.last.reportProgress(Language.English, 100);
        ShadowLooper.idleMainLooper();
        assertFalse(english.isEnabled());
        assertTrue(english.getSummary().toString().startsWith(
                app.getString(R.string.sp_update_word_suggestions_last_updated)));
        assertEquals(View.GONE, englishView.findViewById(R.id.download_progress_bar).getVisibility());

        View spanishView = spanish.getView(null, list);
        click(spanish, fragment);
        assertEquals(1, (int) UpdateServerDictionaryManager.started.get(Language.Spanish));
        // reportFailure resets the status to UPDATE_AVAILABLE before notifying, so the row must
        // come back enabled with the tap-to-update summary and both progress views hidden.
        UpdateServerDictionaryManager.last.reportFailure(Language.Spanish);
        ShadowLooper.idleMainLooper();
        assertEquals(tapToUpdate, spanish.getSummary());
        assertTrue(spanish.isEnabled());
        assertEquals(View.GONE, spanishView.findViewById(R.id.download_progress_bar).getVisibility());
        assertEquals(View.GONE, spanishView.findViewById(R.id.cancel_button).getVisibility());
    }

    @Test
    public void theShippedSourceInstallsALanguageThatTheEngineThenUses() throws Exception {
        // the word engine as a device has it, with the dictionary source its package ships
        TextSolutionPackage.install(app);
        Activity activity = Robolectric.buildActivity(DictionaryUpdateActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(DictionaryUpdateFragment.class.getName());
        // Idling runs whatever the connection posted to the main looper before the row summaries
        // are read.
        ShadowLooper.idleMainLooper();
        PreferenceCategory rows = (PreferenceCategory) fragment.findPreference("pref_category_update_language");
        LanguagePreference spanish = row(rows, Language.Spanish);
        assertEquals(app.getString(R.string.sp_update_word_suggestions_tap_to_update_now), spanish.getSummary());
        assertTrue(row(rows, Language.English).isEnabled()); // the shipped version 1 has an update

        View view = spanish.getView(null, (ListView) fragment.getView().findViewById(android.R.id.list));
        click(spanish, fragment);
        // After 300 ms of looper time the shipped source has reported 25%; the next two seconds
        // carry the update to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(25, ((ProgressBar) view.findViewById(R.id.download_progress_bar)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(spanish.isEnabled());
        assertTrue(spanish.getSummary().toString().startsWith(
                app.getString(R.string.sp_update_word_suggestions_last_updated)));
        activity.finish();

        // the keyboard's suggestions for Spanish now come from the installed dictionary
        ImeSession keyboard = ImeSession.startText();
        // after the service attached the preferences; the editor is then bound again
        LanguageManager.getInstance(app).setCurrentLanguage(InputLanguage.Spanish);
        keyboard.bind();
        keyboard.type("grac");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the word list waits a second
        // The candidate list is the failure message, so a miss shows what was offered instead.
        assertTrue(keyboard.candidates(), keyboard.candidates().contains("Gracias"));
    }

    @Test
    public void contactSuggestionsAskForTheContactsPermission() {
        Activity activity = Robolectric.buildActivity(DictionaryUpdateActivity.class).setup().get();
        DictionaryUpdateFragment fragment = (DictionaryUpdateFragment) activity.getFragmentManager()
                .findFragmentByTag(DictionaryUpdateFragment.class.getName());
        TwoStatePreference contacts =
                (TwoStatePreference) fragment.findPreference("boolean_wordsuggestion_with_contacts");
        contacts.getView(null, (ListView) fragment.getView().findViewById(android.R.id.list));
        // The switch is forced off so the test starts from a known state whatever value was
        // stored.
        contacts.setChecked(false);
        String[] read = {Manifest.permission.READ_CONTACTS};

        // switching on first asks for the permission; the switch waits for the answer
        contacts.performClick(fragment.getPreferenceScreen());
        // The click leaves the switch off until the permission answer arrives.
        assertFalse(contacts.isChecked());
        // The permission request shows up as an activity started for result with the platform's
        // request-permissions intent, which names the permissions in an extra.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(read, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The answer is delivered by calling the fragment's handler directly, as the platform
        // would after its dialog; a denial keeps the switch off.
        fragment.onRequestPermissionsResult(102, read, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(contacts.isChecked());

        // denied for good: the user is sent to the app's settings instead
        contacts.performClick(fragment.getPreferenceScreen());
        assertFalse(contacts.isChecked());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // The permission is granted to the app first, so a permission check made in the handler
        // also sees it; the granted answer then switches contacts on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        fragment.onRequestPermissionsResult(102, read, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(contacts.isChecked());
    }

    /** Clicks a row, accepting the data-usage notice if one is shown first. */
    private static void click(Preference row, PreferenceFragment fragment) {
        // The latest dialog before the click is kept, so a notice shown by this click can be told
        // apart from an older one such as the loading notice.
        Dialog before = ShadowDialog.getLatestDialog();
        row.performClick(fragment.getPreferenceScreen());
        Dialog notice = ShadowDialog.getLatestDialog();
        // Only a new alert dialog that is showing counts; its positive button accepts the notice
        // so the click can go on.
        if (notice != before && notice instanceof AlertDialog && notice.isShowing()) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs what the click or the accept posted before the caller checks the row.
        ShadowLooper.idleMainLooper();
    }

    private static LanguagePreference row(PreferenceCategory rows, Language language) {
        // A row matches by the language's native name or, failing that, by a title containing the
        // enum constant's name.
        String title = language.getNativeName();
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            LanguagePreference row = (LanguagePreference) rows.getPreference(i);
            if (row.getTitle() != null && (row.getTitle().toString().equals(title)
                    || row.getTitle().toString().contains(language.name()))) {
                return row;
            }
        }
        // Throwing instead of returning null makes a missing row fail with the language named.
        throw new AssertionError("no row for " + language);
    }
}
