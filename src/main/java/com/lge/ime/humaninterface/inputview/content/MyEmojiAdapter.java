/*
 * Cursor adapter for the user's emoji grid. It binds each row's id, name, orientation, MIME type
 * and data path to an item view, and loads the image with ImageLoadTask backed by a
 * BitmapCacheManager. Selection mode keeps a map from list position to image URI in prefs under
 * one key. A marker entry in that map means selection mode is on, so isSelectionMode reloads the
 * map from prefs and getSelectedCount leaves the marker out. bindItem does nothing until
 * onItemBound has supplied the callback holder.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyEmojiAdapter extends ContentCursorAdapter {
    // Also stored in the selection map as the marker for selection mode
    private static final String logTag = "p";

    private boolean selectMode;
    private Context context;
    protected BaseContentView listener;
    /**
     * Resolves each row's URI and is handed to every ImageLoadTask; set by onItemBound.
     */
    protected ContentItemHolder callback;
    protected BitmapCacheManager bitmapCache;
    /**
     * Keys are list positions as decimal strings and values are URI strings, plus the marker
     * entry; null outside selection mode.
     */
    private Map<String, String> selectedItems;

    public MyEmojiAdapter(Context context, BaseContentView listener,
                          Cursor cursor) {
        super(context, R.layout.content_my_emoji_item, cursor, false);
        this.context = context;
        this.listener = listener;
        this.bitmapCache = new BitmapCacheManager();
    }

    /**
     * Column 4. Like the other column getters, any exception is logged by class name only and a
     * default is returned, here null.
     */
    protected String getMimeType(Cursor cursor) {
        try {
            return cursor.getString(4);
        } catch (Exception e) {
            Log.e(logTag, "getMimeType() : "
                    + e.getClass().getSimpleName());
        }
        return null;
    }

    protected String getName(Cursor cursor) {
        String name = null;
        try {
            name = cursor.getString(3);
        } catch (Exception e) {
            Log.e(logTag, "getName() : "
                    + e.getClass().getSimpleName());
        }
        return name;
    }

    /**
     * Column 0. Returns 0 on failure, which bindItem then tags as "asset_type".
     */
    protected long getId(Cursor cursor) {
        long id = 0;
        try {
            id = cursor.getLong(0);
        } catch (Exception e) {
            Log.e(logTag, "getId() : " + e.getClass().getSimpleName());
        }
        return id;
    }

    /**
     * Column 1, applied as the image view's rotation in degrees.
     */
    private int getOrientation(Cursor cursor) {
        int orientation = 0;
        try {
            orientation = cursor.getInt(1);
        } catch (Exception e) {
            Log.e(logTag, "getOrientation() : "
                    + e.getClass().getSimpleName());
        }
        return orientation;
    }

    protected String getData(Cursor cursor) {
        String data = null;
        try {
            data = cursor.getString(5);
        } catch (Exception e) {
            Log.e(logTag, "getData() : " + e.getClass().getSimpleName());
        }
        return data;
    }

    protected void bindItem(View view, Context context, Cursor cursor) {
        if (cursor == null || callback == null
                || listener == null || view == null) {
            return;
        }

        long id = getId(cursor);
        String name = getName(cursor);
        int orientation = getOrientation(cursor);
        String mimetype = getMimeType(cursor);

        String data = getData(cursor);
        Uri uri = callback.resolveUri(id, data);

        ImageView contentView = (ImageView) view.findViewById(R.id.content);
        if (contentView != null) {
            contentView.setTag(R.string.image_id, uri);
            // A positive id tags the image "media_type"; zero, including the 0 from a failed read,
            // tags it "asset_type".
            String type = id > 0 ? "media_type" : "asset_type";
            contentView.setTag(R.string.image_orientation, orientation);
            contentView.setTag(R.string.image_type, type);

            if (bitmapCache != null) {
                // On a cache hit the bitmap shows at once with its rotation; otherwise the view is
                // hidden and unrotated while the task started below loads it.
                Bitmap bitmap = bitmapCache.get(id);
                if (bitmap != null) {
                    contentView.setImageBitmap(bitmap);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setRotation(orientation);
                } else {
                    contentView.setVisibility(View.INVISIBLE);
                    contentView.setRotation(0f);
                }
            }
        }

        // A task starts on every bind, cache hit or not. It is stored as the view's plain tag so
        // cancelLoading can stop it when the view is scrapped.
        ImageLoadTask assetImageLoadTask = new ImageLoadTask(context,
                bitmapCache, contentView, callback);
        assetImageLoadTask.execute(uri);

        // These keyed tags record the row's data on the view; recycleView reads the image_id tag
        // back as the value stored for a selection.
        view.setTag(R.string.image_unique_id, id);
        view.setTag(R.string.image_id, uri);
        view.setTag(R.string.image_name, name);
        view.setTag(R.string.image_mimetype, mimetype);
        view.setTag(R.string.image_data, data);
        view.setTag(assetImageLoadTask);
        view.setContentDescription(name);
        String type = id > 0 ? "media_type" : "asset_type";
        view.setTag(R.string.image_type, type);
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        bindItem(view, context, cursor);
    }

    @Override
    public void onItemBound(ContentItemHolder callback) {
        this.callback = callback;
    }

    @Override
    public void recycleView(View view, int position) {
        if (view == null) return;
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.content_checkbox);

        if (checkbox != null) {
            // Each call flips the checkbox. For example, checking position 3 stores key "3" with
            // the view's URI, and unchecking removes it.
            checkbox.toggle();
            String key = String.valueOf(position);

            if (this.selectedItems != null) {
                if (checkbox.isChecked()) {
                    this.selectedItems.put(key, view.getTag(R.string.image_id).toString());
                } else {
                    this.selectedItems.remove(key);
                }
            }
        }

        // Writes the whole map after each toggle, because isSelectionMode rereads prefs.
        Prefs.putStringMap(context, "stringarray_map_my_emoji_item_selected", this.selectedItems);
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        selectMode = enabled;
        if (enabled == true) {
            // Entering restores any stored selections and adds the marker; leaving writes null
            // under the same key.
            this.selectedItems = Prefs.getStringMap(context, "stringarray_map_my_emoji_item_selected");
            this.selectedItems.put(logTag, logTag);
        } else {
            this.selectedItems = null;
        }

        Prefs.putStringMap(context, "stringarray_map_my_emoji_item_selected", this.selectedItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = View.inflate(this.context, R.layout.content_my_emoji_item, null);
        }

        if (view != null) {
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.content_checkbox);

            if (checkbox != null) {
                // isSelectionMode also reloads selectedItems from prefs, so the lookup below sees
                // the stored state.
                if (isSelectionMode() == true) {
                    checkbox.setVisibility(View.VISIBLE);

                    if (this.selectedItems != null) {
                        String postion = String.valueOf(position);

                        if (this.selectedItems.containsKey(postion) == true) {
                            checkbox.setChecked(true);
                        } else {
                            checkbox.setChecked(false);
                        }
                    }
                } else {
                    checkbox.setVisibility(View.GONE);
                }
            }
        }

        return super.getView(position, view, parent);
    }

    @Override
    public boolean isSelectionMode() {
        // Reloads the map from prefs on every call. A stored marker turns selectMode on; without
        // it, the field keeps its previous value.
        this.selectedItems = Prefs.getStringMap(context, "stringarray_map_my_emoji_item_selected");

        if (this.selectedItems != null && this.selectedItems.containsKey(logTag) == true) {
            selectMode = true;
        }

        return selectMode;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            cancelLoading(view);
        }
    }

    @Override
    public void clearCache() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    @Override
    public int getSelectedCount() {
        // For example, a map holding the marker plus positions 0 and 4 gives 2.
        return this.selectedItems != null
                ? this.selectedItems.size() - (this.selectedItems.containsKey(logTag) ? 1 : 0) : 0;
    }

    @Override
    public List<Uri> getSelectedUris() {
        List<Uri> selectedItemIds = new ArrayList<Uri>();
        int count = getCount();

        if (this.selectedItems != null) {
            // Walks positions 0 to getCount()-1, so URIs come back in list order and stored
            // positions at or beyond the count are skipped.
            for (int index = 0; index < count; index++) {
                String key = String.valueOf(index);

                if (this.selectedItems.containsKey(key) == true) {
                    Uri uri = Uri.parse(selectedItems.get(key));
                    selectedItemIds.add(uri);
                }
            }
        }

        return selectedItemIds;
    }

    /**
     * Acts only when the plain tag is an ImageLoadTask. A task not yet cancelled is cancelled with
     * interruption, and the tag is cleared.
     */
    private void cancelLoading(View view) {
        if (view.getTag() instanceof ImageLoadTask) {
            ImageLoadTask oldTask = (ImageLoadTask) view.getTag();
            if (oldTask != null && !oldTask.isCancelled()) {
                oldTask.cancel(true);
            }
            view.setTag(null);
        }
    }
}
