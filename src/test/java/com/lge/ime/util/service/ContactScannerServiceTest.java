/*
 * Tests ContactScannerService against contacts served by a TableProvider registered under the
 * contacts authority in setUp, holding one display name and one e-mail row. With READ_CONTACTS
 * granted and the contacts-suggestion preference on, the bound service syncs and exposes both
 * values. Those values are then handed to a text engine as user words, so that "Jan" suggests
 * "Jane". Without the permission, creating the service switches the preference off and leaves no
 * names. With a keyboard session running, switching the preference off clears the running
 * scanner's names. UserDictionaryServiceTest.await is reused to wait for background work.
 */
package com.lge.ime.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.lge.ime.ImeSession;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.solution.text.TextSolutionPackage;
import com.lge.ime.solutionproxy.RecordingListener;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Contact names and e-mails are cached while the contacts switch is on and READ_CONTACTS is granted. */
@RunWith(RobolectricTestRunner.class)
public class ContactScannerServiceTest {
    /**
     * Assigned in setUp, which runs before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Rows go in through put, which sends no change notification, so they already exist when
        // the service first queries.
        TableProvider contacts = TableProvider.register(app, ContactsContract.AUTHORITY);
        ContentValues name = new ContentValues();
        name.put("display_name", "Jane Doe");
        // The provider returns only projected columns, so the service has to ask for
        // "display_name" here and "data1" for e-mails to see these values.
        contacts.put(ContactsContract.Contacts.CONTENT_URI, name);
        ContentValues email = new ContentValues();
        email.put("data1", "jane@example.com");
        contacts.put(ContactsContract.CommonDataKinds.Email.CONTENT_URI, email);
    }

    @Test
    public void contactNamesBecomeSuggestions() throws Exception {
        // Granted before the service is created, since creation is where the permission check
        // happens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Prefs.putBoolean(app, "boolean_wordsuggestion_with_contacts", true);

        ContactScannerService service =
                Robolectric.buildService(ContactScannerService.class, new Intent()).create().bind().get();
        // Polls until the background contact sync reports done; reading names before that would
        // see nothing.
        UserDictionaryServiceTest.await(service::wasSyncContacts);
        // Names come first, then e-mails.
        assertEquals(Arrays.asList("Jane Doe", "jane@example.com"), service.getContactNames());

        // what SuggestionInputLogic.bindSuggestionServices hands the engine
        TextSolutionPackage.install(app);
        RecordingListener listener = new RecordingListener();
        Solution solution = SolutionLoader.getInstance(app, SolutionType.Texting).createSolution(null, listener);
        solution.initialize(com.lge.ime.definition.Language.English, null, null);
        // The contact list becomes the engine's user words, as the keyboard does when binding
        // suggestion services.
        solution.resetUserWord(service.getContactNames());
        solution.appendToComposingText("Jan");
        // The expected match sits at index 1 of the candidate list.
        assertEquals("Jane", listener.candidates[1]);
    }

    @Test
    public void losingThePermissionSwitchesContactsOff() {
        Prefs.putBoolean(app, "boolean_wordsuggestion_with_contacts", true);
        // No permission is granted in this test, so creation alone must turn the switch off.
        ContactScannerService service =
                Robolectric.buildService(ContactScannerService.class, new Intent()).create().get();
        // The default of true means only a stored false passes.
        assertFalse(Prefs.getBoolean(app, "boolean_wordsuggestion_with_contacts", true));
        assertEquals(null, service.getContactNames());
    }

    // switching contact suggestions off stops the running keyboard's contact scanner
    @Test
    public void switchingContactsOffStopsTheRunningScanner() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Prefs.putBoolean(app, "boolean_wordsuggestion_with_contacts", true);
        ImeSession session = ImeSession.startText();
        // A one-element array lets the anonymous connection store the service, since a local
        // captured by an inner class must be effectively final.
        ContactScannerService[] scanner = new ContactScannerService[1];
        app.bindService(new Intent(app, ContactScannerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                scanner[0] = ((ContactScannerService.ContactScannerBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Waits for both the connection and a loaded name list; otherwise the later null check
        // could pass trivially.
        UserDictionaryServiceTest.await(() -> scanner[0] != null && scanner[0].getContactNames() != null);
        Prefs.putBoolean(app, "boolean_wordsuggestion_with_contacts", false);
        // Idling lets the preference change reach the scanner before its names are read.
        ImeSession.idle();
        assertNull(scanner[0].getContactNames());
        session.finish();
    }
}
