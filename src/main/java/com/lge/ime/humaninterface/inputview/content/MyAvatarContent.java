/*
 * Builds the category strip for the avatar sticker tab and turns a chosen item into a shareable
 * file URI. Each onDataChanged reloads the saved category order and deleted list from Prefs, adds
 * a recent category, one category per stored avatar (only when the avatar app is installed) and
 * one per AppIconList item, then sorts them by the saved order and stores the order again.
 * updateView registers content observers on the avatar and production URIs, and loadContent
 * unregisters them. Deleting a category deletes its avatar row through the ContentResolver, and
 * release drops adapters, caches and listeners before the base release.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.c.AuthorityCursor;
import com.lge.ime.humaninterface.inputview.content.c.AvatarCursor;
import com.lge.ime.humaninterface.inputview.content.c.CursorSource;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.FileCopyUtils;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.prefs.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles the My Avatar tab.
 */
public class MyAvatarContent extends BaseContentView {

    // log tag
    private static final String TAG3 = MyAvatarContent.class.getSimpleName();

    /**
     * Returned as the recent list by getRecentList; cleared and set to null in release.
     */
    private List<String> cachedKeys = new ArrayList<>();

    /**
     * Adapter for DB_BLOB_GIF_TYPE categories, created once by createAdapter and reused for every
     * later load.
     */
    private ContentCursorAdapter gifAdapter;

    /**
     * Adapter for every other media type, created and reused the same way as gifAdapter.
     */
    private ContentCursorAdapter avatarAdapter;

    private ContentDragListener dragListener;

    private DropListener itemDragListener;

    private ItemLongClickListener longClickListener;

    /**
     * Category keywords in display order; filled from Prefs by loadCategoryOrder and rebuilt from
     * the current categories by saveCategoryOrder when it is empty.
     */
    private List<String> categoryOrder = new ArrayList<>();

    /**
     * Keywords of categories marked deleted, mirrored to Prefs by saveDeletedCategories.
     */
    private List<String> deletedCategories = new ArrayList<>();

    /**
     * Decoded avatar thumbnails keyed by avatar id, so rebuilding the strip does not decode the
     * same blob again.
     */
    private BitmapCacheManager bitmapCache;

    /**
     * uriObserver watches AVATAR_URI and avatarObserver watches PRODUCTION_URI; both are
     * registered in updateView and unregistered in loadContent.
     */
    protected ContentObserver uriObserver = new UriObserver(this, new Handler());
    protected ContentObserver avatarObserver = new AvatarObserver(this, new Handler());

    /**
     * resolveCategoryType is called while this field is initialized during construction, so an
     * override in a subclass runs before that subclass's own fields are set.
     */
    private AppIconList categoryLoader = new AppIconList(context, resolveCategoryType());

    /**
     * MyAvatarContent constructor.
     * @param contentContainer       container
     * @param viewContext            input view context
     * @param keyboard               current keyboard type
     */
    public MyAvatarContent(ContentContainer contentContainer, InputViewContext viewContext,
                           Keyboard keyboard) {
        super(contentContainer, viewContext, keyboard);

        // This tab shows a grid, so the grid container is shown and the surface container is
        // hidden.
        if (gridviewContainer != null) {
            gridviewContainer.setVisibility(View.VISIBLE);
        }
        if (surfaceContainer != null) {
            surfaceContainer.setVisibility(View.GONE);
        }

        dragListener = new ContentDragListener(this);
        itemDragListener = new DropListener(this);
        longClickListener = new ItemLongClickListener(this);

        bitmapCache = new BitmapCacheManager();

        if (deleteTouchArea != null) {
            deleteTouchArea.setOnDragListener(dragListener);
        }

        // The create-new entry and its divider are hidden when the avatar app is missing or the
        // creator is not supported, and the click listener is removed so the hidden entry does
        // nothing.
        if (!ImeFeatures.isAvatarInstalled(context) || !isAvatarCreatorSupported()) {
            if (goToCreatedNewView != null) {
                goToCreatedNewView.setVisibility(View.GONE);
                goToCreatedNewView.setOnClickListener(null);
            }
            if (categoryMainBackDivider != null) {
                categoryMainBackDivider.setVisibility(View.GONE);
            }
        }
        // update category UIs
        resetContent();
    }

    /**
     * Builds one category per avatar row, newest first by timestamp. Avatars with no production
     * rows, a missing icon view or a blob that cannot be decoded are skipped. The thumbnail is the
     * blob in column 3, decoded once and kept in bitmapCache by avatar id.
     */
    private void addCursorItems() {
        Cursor cursor = queryAvatarCursor();
        if (cursor == null || categoryGroup == null || categories == null || bitmapCache == null) {
            return;
        }

        final int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            // The cursor starts before the first row, so each moveToNext advances to row i, and
            // the loop stops at getCount.
            cursor.moveToNext();

            // Column 0 holds the avatar id; it becomes the holder keyword, which sorting, deletion
            // and Prefs use.
            int avatarId = cursor.getInt(0);
            // check if any rows with this avatar is here? ( empty project prohibit )
            if (!hasAvatarRows(avatarId)) {
                continue;
            }

            // 1. add category view
            LinearLayout categoryView = createCategoryView();
            if (categoryView == null) {
                continue;
            }

            categoryView.setOnDragListener(itemDragListener);

            ImageView categoryIcon = categoryView.findViewById(R.id.category);
            if (categoryIcon == null) {
                continue;
            }

            // 2. update categroy thumb
            Bitmap bitmap = bitmapCache.get(avatarId);
            if (bitmap == null) {
                byte[] image = cursor.getBlob(3);
                if (image == null) {
                    continue;
                }
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                if (bitmap == null) {
                    continue;
                }
                bitmapCache.put(avatarId, bitmap);
            }
            // update category icon with thumbnail
            categoryIcon.setImageBitmap(bitmap);
            categoryIcon.setOnLongClickListener(longClickListener);
            categoryIcon.setOnClickListener(clickListener);  // bind listener to each category
            // The label number comes from the cursor row index, not from how many categories were
            // added; if row 3 is skipped, the next label still reads 4.
            categoryIcon.setContentDescription(String.format(
                    "%s %s", context.getString(R.string.sp_avatar_sticker_category_create),
                    i + 1));

            // wrap image with holder
            ContentItemHolder holder = new ContentItemHolder(context, categoryView, true, true,
                    MediaType.DB_BLOB_GIF_TYPE, String.valueOf(avatarId));
            holder.updateState(false);
            // Each avatar category gets its own AvatarCursor, and the URI it reports is stored on
            // the holder for loading that category's items.
            CursorSource resolver = new AvatarCursor(context, avatarId);
            holder.setUriResolver(resolver);
            holder.setUri(resolver.getUri());
            categoryView.setTag(holder);
            // add to category list
            categories.add(holder);
        }
        // The cursor is closed only after the loop, so the loop reads every row from one open
        // query.
        cursor.close();
    }

    /**
     * Builds one category per AppIconList item, using the item's icon drawable, its app id as the
     * keyword and an AuthorityCursor built from its package name as the item source.
     */
    private void addAssetItems() {
        if (context == null || categoryLoader == null || categoryLoader == null
                || categoryGroup == null || categories == null) {
            return;
        }
        ArrayList<AppItem> appItems = categoryLoader.getItems();
        if (appItems == null) {
            return;
        }

        final int categoryNum = appItems.size();
        for (int i = 0; i < categoryNum; ++i) {
            final AppItem appItem = appItems.get(i);
            // 1. add category view
            LinearLayout categoryView = createCategoryView();
            if (categoryView == null) {
                continue;
            }

            ImageView categoryIcon = categoryView.findViewById(R.id.category);
            if (categoryIcon == null) {
                continue;
            }

            // update category icon with thumbnail
            categoryIcon.setImageDrawable(appItem.getIcon());
            categoryIcon.setOnLongClickListener(longClickListener);
            categoryIcon.setOnClickListener(clickListener);  // bind listener to each category
            categoryIcon.setContentDescription(String.format(
                    "%s %s", context.getString(R.string.sp_avatar_sticker_category_default),
                    i + 1));

            // set drag listener
            categoryView.setOnDragListener(itemDragListener);

            // wrap image with holder
            ContentItemHolder holder = new ContentItemHolder(context, categoryView, true, false,
                    MediaType.ASSET_ANIMATION_TYPE, appItem.getAppId());
            holder.updateState(false);
            CursorSource resolver = new AuthorityCursor(context, appItem.getPackageName());
            holder.setUriResolver(resolver);
            holder.setUri(resolver.getUri());
            categoryView.setTag(holder);
            // add to category list
            categories.add(holder);
        }
    }

    /**
     * Recent comes first, then avatars, then asset packs; sortCategories later pins recent to the
     * front by its key.
     */
    private void populateCategories() {
        // add last used category
        this.addCategory(CategoryType.AVATAR_RECENT);

        // obtain LG avatars if LG avatar is installed
        if (ImeFeatures.isAvatarInstalled(context)) {
            this.addCursorItems();
        }

        this.addAssetItems();
    }

    /**
     * Returns the avatar row cursor, or null when there is no context or resolver or the query
     * throws; a non-null cursor must be closed by the caller.
     */
    private Cursor queryAvatarCursor() {
        Cursor cursor = null;

        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    return cursor;
                }

                String [] projection = getProjection();
                String selection = getSelection();
                String sortOrder = getSortOrder();

                cursor = resolver.query(AvatarContract.AVATAR_URI, projection,
                        selection, null, sortOrder);

                // for debug
                StringBuilder sb = new StringBuilder();
                sb.append("uri").append(":").append(AvatarContract.AVATAR_URI).append("\n");
                sb.append("projection").append(":").append(projection.toString()).append("\n");
                sb.append("selection").append(":").append(selection).append("\n");
                sb.append("sortOrder").append(":").append(sortOrder).append("\n");
                // getCount is only called when the cursor is non-null, so a null query result logs
                // 0.
                sb.append("count").append(":").append(cursor != null ? cursor.getCount() : 0)
                        .append("\n");

                Log.d(TAG3, sb.toString());
            }
        } catch (Exception e) {
            Log.w(TAG3, e.getMessage());
        }
        return cursor;
    }

    private String getSelection() {
        return null;
    }

    private String[] getProjection() {
        return AvatarContract.AVATAR_COLUMNS;
    }

    private String getSortOrder() {
        // Newest avatars first, which sets the default order before any saved order applies.
        return "timestamp DESC";
    }

    private void restoreState() {
        loadCategoryOrder();
        loadDeletedCategories();
    }

    /**
     * Replaces categoryOrder with the stored array; when nothing is stored the list ends up empty,
     * which makes saveCategoryOrder rebuild and store it.
     */
    private void loadCategoryOrder() {
        // load category order
        String[] orders = Prefs.getStringArray(context, "stringarray_my_avatar_category_order",
                (String[])null);
        if (categoryOrder != null) {
            categoryOrder.clear();
            if (orders != null) {
                for (int i =0; i < orders.length; i++) {
                    categoryOrder.add(orders[i]);
                }
            }
        }
    }

    /**
     * Replaces deletedCategories with the stored array, or leaves it empty when nothing is stored.
     */
    private void loadDeletedCategories() {
        StringBuilder cgDelList = new StringBuilder();
        String[] deletedCategory = Prefs.getStringArray(context,
                "stringarray_my_avatar_deleted_category", (String[])null);
        if (deletedCategories != null) {
            deletedCategories.clear();
            if (deletedCategory != null) {
                for (int i = 0; i < deletedCategory.length; i++) {
                    deletedCategories.add(deletedCategory[i]);
                    cgDelList.append(deletedCategory[i]);
                    if (i < deletedCategory.length - 1) {
                        cgDelList.append(", ");
                    }
                }
            }
        }
    }

    /**
     * Reorders categories as recent first, then saved keywords in saved order, then unknown ones
     * inserted at index 1. Example: categories [recent, A, B, C] with saved order [C, A] gives
     * [recent, C, A], then B goes to index 1, giving [recent, B, C, A]. Because something was
     * added, the saved order is rewritten. Several unknown keywords land at index 1 in HashMap
     * iteration order, so the last one iterated ends up first.
     */
    private void sortCategories() {
        if (categoryOrder == null || categoryOrder.size() == 0) {
            return;
        }
        if (categories == null || categories.size() == 0) {
            return;
        }

        List<ContentItemHolder> orderedList = new ArrayList<>();
        Map<String, ContentItemHolder> categoryMap = new HashMap<>();

        int size = categories.size();
        for (int i = 0; i < size; i++) {
            ContentItemHolder holder = categories.get(i);
            if (holder != null) {
                // Holders with the same keyword collapse to the last one seen, so only that one
                // survives the sort.
                categoryMap.put(holder.getKeyword(), holder);
            }
        }

        ContentItemHolder recentHolder = categoryMap.get(CategoryType.AVATAR_RECENT.getKey());
        if (recentHolder != null) {
            // Removing recent from the map keeps it from also being treated as an unknown category
            // below.
            orderedList.add(recentHolder); // add first always
            categoryMap.remove(CategoryType.AVATAR_RECENT.getKey());
        }

        size = categoryOrder.size();
        for (int i = 0; i < size; i++) {
            String keyword = categoryOrder.get(i);
            if (keyword != null) {
                ContentItemHolder holder = categoryMap.get(keyword);
                if (holder != null) {
                    orderedList.add(holder); //add next
                    // Removing matched keywords leaves only categories the saved order does not
                    // know about in the map.
                    categoryMap.remove(keyword);
                }
            }
        }

        // add ones not found in category order !
        boolean changed = false;

        for (Map.Entry<String, ContentItemHolder> entry : categoryMap.entrySet()) {
            if (entry != null) {
                ContentItemHolder holder = entry.getValue();
                if (holder != null) {
                    // insert right after the first category
                    orderedList.add(1, holder);
                    changed = true;
                }
            }
        }

        // swith to new one
        categories = orderedList;

        // A new category means the stored order is stale, so it is cleared and rebuilt from the
        // sorted list.
        if (changed) {
            resetCategoryOrder();
        }
    }

    /**
     * Writes the order only when the in-memory order is empty; it then rebuilds it from the
     * current categories and stores it. A loaded order is never overwritten here, which is why
     * resetCategoryOrder clears the list first.
     */
    private void saveCategoryOrder() {
        if (context == null || categoryOrder == null) {
            return;
        }

        if (categoryOrder.size() != 0) {
            return;
        }

        fillCategoryOrder(categoryOrder);

        // With no categories the rebuilt list stays empty and nothing is stored.
        if (categoryOrder.size() == 0) {
            return;
        }

        String[] orderArray = categoryOrder.toArray( new String[categoryOrder.size()]);
        Prefs.putStringArray(context, "stringarray_my_avatar_category_order",
                orderArray);
    }

    private void persistCategories() {
        resetCategoryOrder();
        saveDeletedCategories();
    }

    /**
     * Reloads the stored deleted list, then adds the keyword of each selected category not already
     * listed. It writes only when the list is non-empty, so this method never clears the stored
     * entry.
     */
    private void saveDeletedCategories() {
        if (deletedCategories == null || categories == null || context == null) {
            return;
        }

        deletedCategories.clear();
        loadDeletedCategories();

        final int size = categories.size();
        for (int i = 0; i < size; ++i) {
            final ContentItemHolder item = categories.get(i);
            final String keyword = String.valueOf(item.getKeyword());

            if (item.isSelected() && !deletedCategories.contains(keyword)) {
                deletedCategories.add(keyword);
            }
        }
        final int delSize = deletedCategories.size();
        if (delSize > 0) {
            String[] deleteArray = new String[delSize];
            deletedCategories.toArray(deleteArray);
            Prefs.putStringArray(context, "stringarray_my_avatar_deleted_category",
                    deleteArray);
        }
    }

    /**
     * Clearing first makes saveCategoryOrder pass its empty check and store the current category
     * order.
     */
    private void resetCategoryOrder() {
        if (categoryOrder == null) {
            return;
        }
        categoryOrder.clear();
        saveCategoryOrder();
    }

    /**
     * Keywords are added to the categoryOrder field; the only caller passes that same field, so
     * the parameter and the field are one list.
     */
    private void fillCategoryOrder(List<String> categoryOrder) {
        if (categoryOrder == null || categories == null) {
            return;
        }

        final int size = categories.size();
        for (int i = 0; i < size; i++) {
            final ContentItemHolder holder = categories.get(i);
            if (holder == null) {
                continue;
            }
            this.categoryOrder.add(holder.getKeyword());
        }
    }

    /**
     * persist the category order and the deleted categories
     */
    @Override
    public void refreshItems() {
        // Saves the current order and the selected categories as deleted.
        persistCategories();
    }

    /**
     * Counts production rows whose avatar_id matches; any count above 0 returns true. A missing
     * resolver, a null cursor or an exception returns false, which leaves the avatar out of the
     * strip.
     */
    private boolean hasAvatarRows(int avatarId) {
        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    return false;
                }

                Cursor cursor = resolver.query(AvatarContract.PRODUCTION_URI,
                        AvatarContract.STREAM_COLUMNS, "avatar_id = " + avatarId,
                        null, null);

                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG3, e.getMessage());
        }

        return false;
    }

    /**
     * Passed to AppIconList when it is created to choose which asset packs it lists.
     */
    protected String resolveCategoryType() {
        // avatar package name
        return "com.lge.ime.myavatar";
    }

    @Override
    protected String getRecentKey() {
        return "stringarray_recent_used_my_avatar";
    }

    @Override
    protected String getPreferenceKey() {
        return "string_recent_used_my_avatar_category_index";
    }

    @Override
    protected void loadContent() {
        // Only unregisters both observers so no change callbacks arrive; updateView registers them
        // again.
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        if (uriObserver != null) {
             context.getContentResolver().unregisterContentObserver(uriObserver);
        }
        if (avatarObserver != null) {
             context.getContentResolver().unregisterContentObserver(avatarObserver);
        }
    }

    @Override
    protected MediaType getDefaultCategory() {
        return MediaType.DB_BLOB_GIF_TYPE;
    }

    @Override
    protected String getItemKey(View v) {
        // use tag field
        if (v == null) {
            return null;
        }
        // The key is the image name stored as a view tag, and it is null when the tag is absent.
        return (String) v.getTag(R.string.image_name);
    }

    @Override
    public void removeItem(ContentItemHolder item) {
        if (item == null) {
            return;
        }
        int count = isMyEmojiCategory(item.getKeyword());
        if (count > 0) {
            cancelLoad();
            //update view
            reload();
        }
    }

    @Override
    public void release() {
        // Any open drag dialog is dismissed before its listener is dropped.
        if (dragListener != null) {
            DialogController controller = dragListener.getDragHelper();
            if (controller != null) {
                controller.dismissDialog();
            }
            dragListener = null;
        }

        if (cachedKeys != null) {
            cachedKeys.clear();
            cachedKeys = null;
        }

        itemDragListener = null;
        longClickListener = null;

        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        if (categoryOrder != null) {
            categoryOrder.clear();
            categoryOrder = null;
        }

        if (deletedCategories != null) {
            deletedCategories.clear();
            deletedCategories = null;
        }

        if (categoryLoader != null) {
            categoryLoader = null;
        }

        // Detaching the cursor and clearing each adapter's cache happens before the references are
        // dropped; super.release runs last.
        if (gifAdapter != null) {
            gifAdapter.changeCursor(null);
            gifAdapter.clearCache();
            gifAdapter = null;
        }

        if (avatarAdapter != null) {
            avatarAdapter.changeCursor(null);
            avatarAdapter.clearCache();
            avatarAdapter = null;
        }

        super.release();
    }

    @Override
    protected List<String> getRecentList() {
        return this.cachedKeys;
    }

    /**
     * Rebuilds the strip in a fixed order. Prefs are restored before sorting because the sort
     * reads categoryOrder. The views are added only after the sort, and the order is saved after
     * the default category is selected, so the first run stores the order that is shown.
     */
    @Override
    public void onDataChanged() {
        if (categoryGroup != null) {
            categoryGroup.removeAllViews();
        }

        restoreState();
        populateCategories();
        sortCategories();
        addCategoryViews();
        selectDefaultCategory();
        saveCategoryOrder();
        updateCategoryPadding();

        // dismiss coachbubble
        this.hideCoachBubble();
    }

    @Override
    public void onHide() {
        // Only dismisses an open drag dialog; the observers and cached state stay in place.
        if (dragListener != null) {
            DialogController controller = dragListener.getDragHelper();
            if (controller != null) {
                controller.dismissDialog();
            }
        }
    }

    /**
     * Registers each observer only when Prefs reports its provider authority available, with
     * descendant URIs excluded.
     */
    @Override
    protected void updateView() {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        // register observers only for available providers
        if (Prefs.isProviderAvailable(context, AvatarContract.AVATAR_URI.getAuthority())) {
            context.getContentResolver().registerContentObserver(AvatarContract.AVATAR_URI,
                    false, uriObserver);
        }
        if (Prefs.isProviderAvailable(context, AvatarContract.PRODUCTION_URI.getAuthority())) {
            context.getContentResolver().registerContentObserver(AvatarContract.PRODUCTION_URI,
                    false, avatarObserver);
        }

    }

    /**
     * Despite its name, this deletes the avatar row AVATAR_URI/keyword and returns the number of
     * rows removed; for example, keyword "12" deletes AVATAR_URI/12. Any failure, including a
     * non-numeric keyword, logs a warning and returns 0.
     */
    public int isMyEmojiCategory(String keyword) {
        int count = 0;

        try {
            Uri uri = ContentUris.withAppendedId(AvatarContract.AVATAR_URI,
                    Integer.valueOf(keyword));
            count = context.getContentResolver().delete(uri, null, null);
            // The notification names uriObserver as the source of the change.
            context.getContentResolver().notifyChange(AvatarContract.AVATAR_URI, uriObserver);
        } catch (Exception e) {
            Log.w(TAG3, "deleteAvatarProject : failed to delete " + keyword);
        }
        return count;
    }

    @Override
    public void onShow() {
        // nothing to do
    }

    /**
     * Writes the image bytes from the view tag to files/recent_avatar/name, replacing any earlier
     * file. It returns a FileProvider URI for that file even if the write failed. The uri argument
     * is only checked for null.
     */
    private Uri saveAvatarFile(Uri uri, View v) {
        if (uri == null || v == null || context == null) {
            return null;
        }

        byte[] image = (byte[]) v.getTag(R.string.image_data_src_bytes);
        String name = (String) v.getTag(R.string.image_name);

        // check if direcotyr exists
        File dir = new File(context.getFilesDir(), "recent_avatar");
        // mkdir creates only the last directory, which is enough because getFilesDir already
        // exists.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File f = new File(new File(context.getFilesDir(), "recent_avatar"), name);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                // Ignore this exception
            }
        }

        // save gif image as a file
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(image);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FileProvider.getUriForFile(context, "com.lge.ime", f);
    }

    /**
     * The image type tag chooses the path: "type_avatar" writes the tagged bytes, and anything
     * else copies from the source URI.
     */
    @Override
    protected Uri resolveUri(Uri uri, View v) {
        if (uri == null || v == null || context == null) {
            return null;
        }

        String type = (String) v.getTag(R.string.image_type);

        if ("type_avatar".equals(type)) {
            return saveAvatarFile(uri, v);
        } else {
            return createImageUri(uri, v);
        }
    }

    /**
     * Copies the source URI into files/recent_avatar/name, then returns a FileProvider URI under
     * authority "com.lge.ime" for that file.
     */
    private Uri createImageUri(Uri uri, View v) {
        if (uri == null || v == null || context == null) {
            return null;
        }

        String name = (String) v.getTag(R.string.image_name);
        String data = (String) v.getTag(R.string.image_data);

        // save gif image as a file
        FileCopyUtils.copyUriToFiles(context, uri,  "recent_avatar", name);

        File f = new File(new File(context.getFilesDir(), "recent_avatar"), name);
        return FileProvider.getUriForFile(context, "com.lge.ime", f);
    }

    @Override
    protected ContentCursorAdapter createAdapter(Cursor cursor, MediaType type) {
        if (type == MediaType.DB_BLOB_GIF_TYPE) {
            if (gifAdapter == null && context != null) {
                gifAdapter = new MyAvatarCursorAdapter(context, this, cursor);
                gifAdapter.changeCursor(cursor);
            }
            return gifAdapter;
        }

        if (avatarAdapter == null && context != null) {
            avatarAdapter = new AssetGifAdapter(context, this, cursor);
            avatarAdapter.changeCursor(cursor);
        }
        return avatarAdapter;
    }

    @Override
    public void updateCount(int count) {
        if (contentEmptyDescription == null || contentEmptyText == null || currentCategory == null
                || contentEmptyContainer == null) {
            return;
        }

        contentEmptyDescription.setVisibility(View.GONE);
        if (count == 0 && currentCategory.getType() == CategoryType.AVATAR_RECENT) {
            contentEmptyText.setText(R.string.sp_my_avatar_recent_empty_text);
            contentEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            contentEmptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false leaves the touch event for other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // do not handle this callback.
        return false;
    }
}
