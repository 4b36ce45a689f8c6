package com.lge.ime.humaninterface.inputview.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates an avatar in an external generator app and records its category as the most recent one.
 * onCreate starts the generator for a result, with request code 1 also sent as the "mode" extra.
 * On an OK result with a non-empty "animoji_uri" string, updateAvatar queries that URI and takes
 * the first row's _id as the category index. updateAvatarOrder and updateAnimojiOrder then put
 * that index at the front of their own preference lists and save it as the recently used index.
 * The activity finishes after any result.
 */
public class MyAvatarActivity extends ImageActivity {
    private static final String TAG = MyAvatarActivity.class.getSimpleName();

    /**
     * Appears only in the unused query summary; the real query uses the URI returned by the
     * generator.
     */
    private static final String AVATAR_URI = "content://com.arcsoft.content.provider.avatarcontentprovider/avatar";
    private static final String COLUMN_NAME_AVATAR_ID = "_id";
    private static final String COLUMN_NAME_AVATAR_NAME = "name";
    private static final String COLUMN_NAME_AVATAR_CATEGORY = "category";
    private static final String COLUMN_NAME_AVATAR_THUMBNAIL = "thumbnail";
    private static final String COLUMN_NAME_AVATAR_CONFIG = "config";
    private static final String COLUMN_NAME_AVATAR_MODEL = "model";
    private static final String COLUMN_NAME_AVATAR_TIMESTAMP = "timestamp";
    /**
     * The column order sets the cursor indexes, so COLUMN_INDEX_AVATAR_ID 0 depends on _id staying
     * first.
     */
    public static final String[] AVATAR_PROJECTIONS = {
            COLUMN_NAME_AVATAR_ID,
            COLUMN_NAME_AVATAR_NAME,
            COLUMN_NAME_AVATAR_CATEGORY,
            COLUMN_NAME_AVATAR_THUMBNAIL,
            COLUMN_NAME_AVATAR_CONFIG,
            COLUMN_NAME_AVATAR_MODEL,
            COLUMN_NAME_AVATAR_TIMESTAMP
    };

    private static final int COLUMN_INDEX_AVATAR_ID = 0;

    private static final String AVATAR_GENERATOR_PACKAGE = "com.arcsoft.app.humanavatar";
    private static final String AVATAR_GENERATOR_ACTIVITY = "com.arcsoft.app.humanavatar.ui.MainActivity";
    private static final String REQUEST_KEY = "mode";
    private static final String RESPONSE_AVATAR_URI = "animoji_uri";

    private static final int REQUEST_CODE_AVATAR_CREATE = 1;
    private static final int LATEST_INDEX = 1;

    /**
     * Returns null when there is no ContentResolver or the query throws; only the exception's
     * class name is logged. A non-null cursor belongs to the caller, which must close it.
     */
    private Cursor getCategoryCursor(Uri uri) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                String[] categoryProjection = AVATAR_PROJECTIONS;
                cursor = contentResolver.query(
                        uri,
                        categoryProjection,
                        null,
                        null,
                        null);
                // Query summary; built but not written anywhere.
                StringBuilder logUrlBuilder = new StringBuilder();
                logUrlBuilder.append("uri:" + AVATAR_URI).append("\n");
                logUrlBuilder.append("projection:" + categoryProjection.toString()).append("\n");
                logUrlBuilder.append("selection:" + null).append("\n");
                logUrlBuilder.append("sortOrder:" + null).append("\n");
                logUrlBuilder.append("count:" + ((cursor != null) ? cursor.getCount() : 0)).append("\n");
            }
        } catch(Exception e) {
            Log.w(TAG, e.getClass().getSimpleName());
        }
        return cursor;
    }

    /**
     * Prepends the index to the saved order. For example, a stored ["3","1"] and index 1 become
     * ["1","3","1"], because existing entries are kept as they are. A missing array starts a
     * one-item list.
     */
    private void updateAnimojiOrder(int categoryIndex) {
        List<String> order = new ArrayList<>();
        order.add(String.valueOf(categoryIndex));
        String[] categoryOrder = Prefs.getStringArray(this, "stringarray_my_animoji_category_order_new", null);
        if (null != categoryOrder)
            order.addAll(Arrays.asList(categoryOrder));
        categoryOrder = order.toArray(new String[order.size()]);
        Prefs.putStringArray(this, "stringarray_my_animoji_category_order_new", categoryOrder);
        Prefs.putString(this, "string_recent_used_my_animoji_category_index",
                String.valueOf(categoryIndex));
    }

    /**
     * Same prepend-and-save as updateAnimojiOrder, but on the avatar preference keys. Both methods
     * are called with the same index.
     */
    private void updateAvatarOrder(int categoryIndex) {
        List<String> order = new ArrayList<>();
        order.add(String.valueOf(categoryIndex));
        String[] categoryOrder = Prefs.getStringArray(this, "stringarray_my_avatar_category_order", null);
        if (null != categoryOrder)
            order.addAll(Arrays.asList(categoryOrder));
        categoryOrder = order.toArray(new String[order.size()]);
        Prefs.putStringArray(this, "stringarray_my_avatar_category_order", categoryOrder);
        Prefs.putString(this, "string_recent_used_my_avatar_category_index",
                String.valueOf(categoryIndex));
    }

    /**
     * Uri.parse does not validate the string. A bad URI shows up as a null cursor from
     * getCategoryCursor, and the preferences stay unchanged.
     */
    private void updateAvatar(String filePath) {
        final Uri avatarCategoryUri = Uri.parse(filePath);
        final Cursor avatarCategoryCursor = getCategoryCursor(avatarCategoryUri);
        int categoryIndex = 0;
        if (avatarCategoryCursor != null) {
            if(avatarCategoryCursor.getCount() > 0) {
                // Moves from before the first row to row 0. Only that row is read, even if the
                // query returns more.
                avatarCategoryCursor.moveToNext();
                categoryIndex = avatarCategoryCursor.getInt(COLUMN_INDEX_AVATAR_ID);
                updateAvatarOrder(categoryIndex);
                updateAnimojiOrder(categoryIndex);
            }
            // Closed whether or not a row was read, since getCategoryCursor leaves the cursor to
            // the caller.
            avatarCategoryCursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a different request code skips the preference update but still finishes
        // below.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_AVATAR_CREATE) {
            if (data != null) {
                String avatarUri = data.getStringExtra(RESPONSE_AVATAR_URI);
                // TextUtils.isEmpty treats both null and "" as empty, so a missing extra never
                // reaches Uri.parse.
                if (!TextUtils.isEmpty(avatarUri))
                    updateAvatar(avatarUri);
            }
        }
        finishAndRemoveTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated while the other app is open, its result still comes here; it is not
        // opened again.
        if (savedInstanceState != null) {
            return;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setClassName(AVATAR_GENERATOR_PACKAGE, AVATAR_GENERATOR_ACTIVITY);
            intent.putExtra(REQUEST_KEY, REQUEST_CODE_AVATAR_CREATE);
            startActivityForResult(intent, REQUEST_CODE_AVATAR_CREATE);
        } catch (Exception e) {
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
