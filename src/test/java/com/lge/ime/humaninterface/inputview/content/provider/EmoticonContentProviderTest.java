/*
 * Checks the default emoticon content provider, mostly through the application's ContentResolver
 * and once through an instance attached directly. Opening emoticon_02.png must yield a stream that
 * begins with the PNG signature, and a missing asset must give null from openAssetFile. Querying
 * the authority root must list three rows, querying one file must return its display name and
 * asset path, and getType must report image/png.
 */
package com.lge.ime.humaninterface.inputview.content.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** content://com.lge.ime.emoticon.default serves the emoticon_default assets. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Each file URI is this prefix followed by an asset name under emoticon_default.
     */
    private static final String BASE = "content://com.lge.ime.emoticon.default/emoticon_default/";

    @Test
    public void opensAnEmoticonAsset() throws Exception {
        try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(Uri.parse(BASE + "emoticon_02.png"), "r");
             InputStream in = afd.createInputStream()) {
            byte[] head = new byte[8];
            assertEquals(8, in.read(head));
            // These eight bytes are the standard PNG file signature.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        }
    }

    @Test
    public void missingAssetGivesNoDescriptor() {
        EmoticonContentProvider provider = new EmoticonContentProvider();
        // Gives the bare instance the application context, so it can read assets without going
        // through the resolver.
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        assertNull(provider.openAssetFile(Uri.parse(BASE + "none.png"), "r"));
    }

    @Test
    public void listsTheFolderAndDescribesOneFile() {
        try (Cursor all = resolver.query(Uri.parse("content://com.lge.ime.emoticon.default"), null, null, null, null)) {
            // Three rows are expected for the folder's assets.
            assertEquals(3, all.getCount());
        }
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor one = resolver.query(Uri.parse(BASE + "emoticon_01.png"), projection, null, null, null)) {
            one.moveToFirst();
            assertEquals("emoticon_01.png", one.getString(0));
            // The DATA column holds the path relative to the assets, folder and file name
            // together.
            assertEquals("emoticon_default/emoticon_01.png", one.getString(1));
        }
        assertEquals("image/png", resolver.getType(Uri.parse(BASE + "emoticon_03.png")));
    }
}
