/*
 * Shows a recent category followed by one category for each entry of an AppIconList keyed by a
 * package name read from resources. Each entry's category reads through an AuthorityCursor built
 * from the entry's package name, and the recent category lists file names under files/recent_sp
 * through a FileListCursor. A chosen item is copied into recent_sp and shared as a FileProvider
 * URI, which is the folder the recent category reads. Loading, observing, show, hide and touch
 * handling are no-ops here.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.content.c.AuthorityCursor;
import com.lge.ime.humaninterface.inputview.content.c.CursorSource;
import com.lge.ime.humaninterface.inputview.content.c.FileListCursor;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.FileCopyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialContentView extends BaseContentView {

    private AppIconList categoryList;
    private ContentCursorAdapter cursorAdapter;
    private List<String> itemIds = new ArrayList<String>();
    /**
     * Fallback used when context or resources are missing; loadPackageName replaces it from a
     * string resource.
     */
    private String packageName = "com.lge.ime.content.special";

    public SpecialContentView(ContentContainer container, InputViewContext provider,
            Keyboard keyboard) {
        super(container, provider, keyboard);

        // Must run before the AppIconList is built below, because resolveCategoryType returns
        // packageName.
        loadPackageName();

        if (gridviewContainer != null) {
            gridviewContainer.setVisibility(View.VISIBLE);
        }
        if (surfaceContainer != null) {
            surfaceContainer.setVisibility(View.GONE);
        }

        categoryList = new AppIconList(context, resolveCategoryType());

        // Hidden and stripped of its listener, so the create-new entry has no effect in this view.
        if (goToCreatedNewView != null) {
            goToCreatedNewView.setVisibility(View.GONE);
            goToCreatedNewView.setOnClickListener(null);
        }

        if (rootLayout != null && categoryMainBackDivider != null) {
            categoryMainBackDivider.setVisibility(View.GONE);
        }

        resetContent();
    }

    /**
     * Every item, whatever its type, is copied from its source URI into files/recent_sp under its
     * image_name, and a com.lge.ime FileProvider URI for the copy is returned. Null input gives
     * null.
     */
    @Override
    protected Uri resolveUri(Uri uri, View v) {
        if (uri == null || v == null || context == null) {
            return null;
        }
        String fileName = (String) v.getTag(R.string.image_name);
        FileCopyUtils.copyUriToFiles(context, uri, "recent_sp", fileName);
        File filesDir = context.getFilesDir();
        File imagePath = new File(filesDir, "recent_sp");
        Uri contentUri = FileProvider.getUriForFile(context, "com.lge.ime",
                new File(imagePath, fileName));
        return contentUri;
    }

    @Override
    protected void loadContent() {
        // do nothing
    }

    /**
     * Keys items by file name only, the same names that resolveUri writes into recent_sp; a view
     * without the tag gives null.
     */
    @Override
    protected String getItemKey(View view) {
        if (view == null) {
            return null;
        }
        Object name = view.getTag(R.string.image_name);
        return (String) name;
    }

    @Override
    protected String getDefaultValue() {
        return packageName;
    }

    @Override
    protected MediaType getDefaultCategory() {
        return MediaType.ASSET_NON_ANIMATION_TYPE;
    }

    @Override
    protected String getPreferenceKey() {
        return "string_category_index";
    }

    @Override
    protected String getRecentKey() {
        return "stringarray_recent";
    }

    @Override
    protected List<String> getRecentList() {
        return itemIds;
    }

    @Override
    protected void updateView() {
        // do nothing
    }

    /**
     * The description is always hidden. An empty RECENT category shows a message, while an empty
     * app category shows nothing at all.
     */
    @Override
    public void updateCount(int count) {
        if (contentEmptyDescription == null || contentEmptyText == null || currentCategory == null
                || contentEmptyContainer == null) {
            return;
        }

        contentEmptyDescription.setVisibility(View.GONE);
        if (count != 0) {
            contentEmptyContainer.setVisibility(View.GONE);
        } else if (currentCategory.getType() == CategoryType.RECENT) {
            contentEmptyText.setText(R.string.sp_my_emoji_recent_empty_text);
            contentEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            contentEmptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Recent comes first, then one category per app entry; unlike the emoji view, no coach bubble
     * is handled here.
     */
    @Override
    protected void onDataChanged() {
        if (categoryGroup != null) {
            categoryGroup.removeAllViews();
        }
        addRecentCategory();
        addCategories();
        addCategoryViews();
        selectDefaultCategory();
        updateCategoryPadding();
    }

    /**
     * Keeps a single ContextAssetGifAdapter and swaps in each new cursor; contentType is not used.
     */
    @Override
    protected ContentCursorAdapter createAdapter(Cursor cursor, MediaType contentType) {
        if (cursorAdapter == null) {
            cursorAdapter = new ContextAssetGifAdapter(context, this, cursor);
        }

        cursorAdapter.changeCursor(cursor);
        return cursorAdapter;
    }

    @Override
    public void onShow() {
        // do nothing
    }

    @Override
    public void onHide() {
        // do nothing
    }

    /**
     * Runs the base release first, then detaches the cursor before releasing the adapter.
     */
    @Override
    public void release() {
        super.release();
        if (cursorAdapter != null) {
            cursorAdapter.changeCursor(null);
            cursorAdapter.release();
            cursorAdapter = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void refreshItems() {
        // do nothing
    }

    /**
     * Adds one category per app entry in list order. Each holder is keyed by the entry's app id
     * and reads through an AuthorityCursor on the entry's package name. Entries whose layout or
     * icon view cannot be found are skipped, and nothing runs if the list or categories is null.
     */
    private void addCategories() {
        if (context == null || categoryList == null || categories == null) {
            return;
        }
        ArrayList<AppItem> items = categoryList.getItems();
        if (items == null) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AppItem item = items.get(i);
            LinearLayout categoryLayout = createCategoryView();
            if (categoryLayout == null) {
                continue;
            }
            ImageView category = (ImageView) categoryLayout.findViewById(R.id.category);
            if (category != null) {
                category.setImageDrawable(item.getIcon());
                category.setOnClickListener(clickListener);
                category.setContentDescription(context
                        .getString(R.string.sp_my_emoji_my_emoji_default_list));
                ContentItemHolder holder = new ContentItemHolder(context, categoryLayout, true,
                        false, MediaType.ASSET_NON_ANIMATION_TYPE, item.getAppId());
                holder.updateState(false);
                CursorSource cursorSource = new AuthorityCursor(context, item.getPackageName());
                holder.setUriResolver(cursorSource);
                holder.setUri(cursorSource.getUri());
                categoryLayout.setTag(holder);
                categories.add(holder);
            }
        }
    }

    /**
     * The RECENT holder reads the file names from getRecentList under recent_sp, the folder
     * resolveUri copies into. The icon's tag holds the CategoryType, and the layout's tag holds
     * the holder.
     */
    private void addRecentCategory() {
        CursorSource cursorSource = new FileListCursor(context, getRecentList(),
                "com.lge.ime", "recent_sp");
        MediaType contentType = MediaType.ASSET_NON_ANIMATION_TYPE;
        CategoryType categoryType = CategoryType.RECENT;
        LinearLayout categoryLayout = createCategoryView();
        if (categoryLayout == null) {
            return;
        }
        ImageView category = (ImageView) categoryLayout.findViewById(R.id.category);
        if (category == null) {
            return;
        }
        category.setContentDescription(context.getString(
                R.string.sp_my_emoji_recent_emoji));
        category.setImageResource(R.drawable.ic_t_clock);
        category.setTag(categoryType);
        category.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        category.setOnClickListener(clickListener);
        ContentItemHolder holder = new ContentItemHolder(context, categoryLayout, false,
                false, contentType, categoryType.getKey());
        categoryLayout.setTag(holder);
        holder.setType(categoryType);
        holder.setUriResolver(cursorSource);
        holder.setUri(cursorSource.getUri());
        categories.add(holder);
    }

    /**
     * Overrides the default package name only when both context and resources exist.
     */
    private void loadPackageName() {
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                packageName = resources.getString(R.string.pacakge_name_special_contents);
            }
        }
    }

    protected String resolveCategoryType() {
        return packageName;
    }
}
