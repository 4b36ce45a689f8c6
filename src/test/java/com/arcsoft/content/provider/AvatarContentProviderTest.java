/*
 * Exercises the avatar content provider through the application's ContentResolver under
 * Robolectric. Avatars and productions are inserted through their table URIs, and the generated
 * ids are parsed back from the returned URIs. They are then read through row URIs and selections
 * and removed through row URIs. One test follows the cascade from an avatar to its productions,
 * and the other shows that a URI outside the provider's paths yields a null type and a delete
 * count of -1.
 */
package com.arcsoft.content.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The avatar provider stores avatars and their productions and deletes them again. */
@RunWith(RobolectricTestRunner.class)
public class AvatarContentProviderTest {

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    private long insertAvatar(String name) {
        ContentValues v = new ContentValues();
        v.put(AvatarProfile.AvatarColumns.NAME, name);
        v.put(AvatarProfile.AvatarColumns.THUMBNAIL, new byte[] {1, 2, 3});
        // parseId takes the last path segment of the URI that insert returns, which is the new
        // row's id.
        return ContentUris.parseId(resolver.insert(AvatarProfile.AVATAR_URI, v));
    }

    private long insertProduction(long avatarId) {
        ContentValues v = new ContentValues();
        v.put(AvatarProfile.ProductionColumns.AVATAR_ID, avatarId);
        v.put(AvatarProfile.ProductionColumns.STREAM, new byte[] {9});
        return ContentUris.parseId(resolver.insert(AvatarProfile.AVATAR_PRODUCTION_URI, v));
    }

    /**
     * The cursor is closed by try-with-resources; with no selection the varargs array is simply
     * empty.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertQueryAndDeleteAvatarsAndProductions() {
        long cat = insertAvatar("cat");
        long dog = insertAvatar("dog");
        insertProduction(cat);
        insertProduction(cat);
        long dogProd = insertProduction(dog);

        // A row URI selects a single avatar, so moveToFirst lands on dog's row.
        try (Cursor c = resolver.query(AvatarProfile.buildAvatarRowUri(dog), null, null, null, null)) {
            c.moveToFirst();
            assertEquals("dog", c.getString(c.getColumnIndexOrThrow(AvatarProfile.AvatarColumns.NAME)));
        }
        // The ? placeholder is bound to cat's id as a string; two of the three productions belong
        // to cat.
        assertEquals(2, count(AvatarProfile.AVATAR_PRODUCTION_URI,
                AvatarProfile.ProductionColumns.AVATAR_ID + "=?", String.valueOf(cat)));

        // Deleting an avatar also removes its productions (delete trigger).
        assertEquals(1, resolver.delete(AvatarProfile.buildAvatarRowUri(cat), null, null));
        // Only dog's avatar remains.
        assertEquals(1, count(AvatarProfile.AVATAR_URI, null));
        // Of the three productions, cat's two went with it (3 − 2 = 1), leaving dogProd.
        assertEquals(1, count(AvatarProfile.AVATAR_PRODUCTION_URI, null));

        // A production row URI deletes exactly that row.
        assertEquals(1, resolver.delete(AvatarProfile.buildProductionRowUri(dogProd), null, null));
        assertEquals(0, count(AvatarProfile.AVATAR_PRODUCTION_URI, null));
    }

    @Test
    public void unknownUriIsRejected() {
        // The authority is the provider's own, but the path "other" matches none of its URIs.
        Uri other = Uri.parse("content://" + AvatarProfile.AUTHORITY + "/other");
        assertNull(resolver.getType(other));
        assertEquals(-1, resolver.delete(other, null, null));
    }
}
