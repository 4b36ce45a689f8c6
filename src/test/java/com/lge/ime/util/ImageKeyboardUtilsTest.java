/*
 * Tests how ImageKeyboardUtils delivers an image to the current editor, using ContentEditorHost to
 * bind editors the way the system does. The image is committed through commitContent where the
 * editor's content MIME types cover its type. Otherwise it is shared with an ACTION_SEND intent
 * addressed to the editor's package. An image pending from the keyboard's own image activity is
 * committed exactly once, when the target editor starts again.
 */
package com.lge.ime.util;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image goes into the editor as rich content, else is shared; a pending one waits. */
@RunWith(RobolectricTestRunner.class)
public class ImageKeyboardUtilsTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own service and its
     * own list of committed content.
     */
    private final ContentEditorHost host = new ContentEditorHost();
    private final Uri image = Uri.parse("content://com.lge.ime/files/recent/smile.png");

    @After
    public void tearDown() {
        // ImageKeyboardUtils keeps the pending image, input context and activity package in static
        // state, as does the MDM policy; release resets them so one test cannot leak into the
        // next.
        host.release();
    }

    @Test
    public void commitsThroughCommitContentWhereTheEditorAcceptsImages() {
        host.startEditor("com.example.chat", "image/*");
        ImageKeyboardUtils.sendImageToCurrentEditor(host.ime, image, "image/png");
        assertEquals(1, host.committed.size());
        assertEquals(image, host.committed.get(0).getContentUri());
        assertEquals("image/png", host.committed.get(0).getDescription().getMimeType(0));
        // No started activity shows that the share fallback was not also taken.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void sharesWithActionSendWhereTheEditorTakesNoImages() {
        // "text/plain" does not cover "image/png", so the utility must fall back to sharing.
        host.startEditor("com.example.notes", "text/plain");
        ImageKeyboardUtils.sendImageToCurrentEditor(host.ime, image, "image/png");
        assertTrue(host.committed.isEmpty());
        Intent share = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.notes", share.getPackage());
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI it is handed.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void commitsThePendingImageWhenTheTargetEditorStartsAgain() {
        EditorInfo chat = host.startEditor("com.example.chat", "image/*");
        // What the keyboard does when it opens an image activity for this editor.
        ImageKeyboardUtils.setInputContext(host.ime, chat);
        ImageKeyboardUtils.setActivityPackage(null, "com.lge.imageactivity");
        ImageKeyboardUtils.setPendingImage(image, "image/png");
        // This stands in for the image activity's own editor, which belongs to the keyboard's
        // package; nothing is committed there because it is not the stored target.
        host.startEditor(host.app.getPackageName());
        assertTrue(host.committed.isEmpty());

        // Same package and MIME types as the stored input context, so the pending image is
        // committed into it.
        host.startEditor("com.example.chat", "image/*");
        assertEquals(1, host.committed.size());
        assertEquals(image, host.committed.get(0).getContentUri());
        // Committed once: the next start of the same editor finds nothing pending.
        host.startEditor("com.example.chat", "image/*");
        assertEquals(1, host.committed.size());
    }
}
