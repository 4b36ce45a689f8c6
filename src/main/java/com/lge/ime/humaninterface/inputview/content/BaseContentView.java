/*
 * Base for a content panel in the input view that shows media in a grid under a row of category
 * tabs. The constructor looks up its views in the host's root layout and wires listeners.
 * Subclasses build tabs with addCategory, and each tab is a ContentItemHolder that carries a
 * CursorSource. Selecting a tab stores its keyword in Prefs, rebuilds the adapter from that tab's
 * cursor and refreshes the count. Tapping an item resolves its Uri, hands it to the host and moves
 * its key to the front of a recent list kept in Prefs. After release() most references are null
 * and the object should not be reused.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.c.AuthorityCursor;
import com.lge.ime.humaninterface.inputview.content.c.CursorSource;
import com.lge.ime.humaninterface.inputview.content.c.FileListCursor;
import com.lge.ime.humaninterface.inputview.content.c.IdListCursor;
import com.lge.ime.humaninterface.inputview.content.c.MediaImageCursor;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContentView
        implements AdapterView.OnItemClickListener, ContentHost, View.OnClickListener, View.OnTouchListener {

    protected static final String TAG;
    protected ContentCursorAdapter contentAdapter;
    protected ContentClickListener clickListener;
    protected AsyncTask<Void, Void, Cursor> loadTask;
    protected ViewGroup rootLayout;
    protected ContentContainer host;
    protected Context context;
    protected InputViewContext settingsProvider;
    /**
     * Column count applyGridPadding uses for the Floating keyboard shape; other shapes take the
     * count from an integer resource.
     */
    private final int floatingColumnCount = 4;
    protected RelativeLayout contentContainer;
    protected GridView gridView;
    protected LinearLayout categoryContainer;
    protected RelativeLayout categoryMainContainer;
    protected RelativeLayout gridviewContainer;
    protected RelativeLayout surfaceContainer;
    protected LinearLayout landscapeDescriptionContainer;
    protected LinearLayout categoryGroup;
    protected HorizontalScrollView categoryScrollView;
    protected Keyboard keyboard;

    protected ImageView goToKeyboardView;
    protected ImageView goToCreatedNewView;
    protected ImageView goToGalleryView;
    protected ImageView changeDeleteView;
    protected LinearLayout contentEmptyContainer;
    protected TextView contentEmptyText;
    protected LinearLayout coachBubbleContainer;
    protected TextView contentEmptyDescription;
    protected ImageView categoryMainBackDivider;
    protected LinearLayout deleteTouchArea;
    /**
     * Ordered tab list: addCategory appends, addCategoryViews attaches the layouts in the same
     * order, and indexes into it drive selectDefaultCategory and selectItem(null).
     */
    protected List<ContentItemHolder> categories = new ArrayList();
    /**
     * Selected tab; null until selectItem runs, and getCursor, getCategoryType and setupAdapter
     * all depend on it.
     */
    protected ContentItemHolder currentCategory;

    /**
     * The Handler is bound to the looper of the thread that constructs this view, so change
     * callbacks are posted there.
     */
    protected ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means changes this observer triggers itself are delivered too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Plain change: only the item count is refreshed, using a cursor that getCursorCount
            // opens and closes.
            updateCount(getCursorCount());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The changed item is identified by the Uri's id_ query parameter; nothing happens
            // when the recent list is empty or the parameter is absent.
            List<String> recentList = getRecentList();
            String itemKey;
            if (recentList != null && !recentList.isEmpty() && (itemKey = uri.getQueryParameter("id_")) != null) {
                for (String item : recentList) {
                    // Matching is by substring, so the first entry whose text contains the id is
                    // the one dropped.
                    if (item != null && item.contains(itemKey)) {
                        recentList.remove(item);
                        // Breaking right after remove keeps the for-each loop from touching its
                        // iterator again, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                // The list is written back and the view reloaded even when no entry matched.
                Prefs.putStringArray(context, getRecentKey(), recentList.toArray(new String[recentList.size()]));
                reload();
            }
        }

    };

    /**
     * Start index for the fallback search in selectItem(null); with the default 1, the tab at
     * index 0 is never picked that way.
     */
    public int getFirstSelectableIndex() {
        return 1;
    }

    protected abstract void loadContent();

    protected abstract Uri resolveUri(Uri userId, View carrier);

    protected abstract ContentCursorAdapter createAdapter(Cursor cursor, MediaType type);

    protected abstract String getItemKey(View item);

    /**
     * Media type of the selected tab, or the subclass default while nothing is selected.
     */
    MediaType getCategoryType() {
        if (currentCategory != null) {
            return currentCategory.getData();
        }
        return getDefaultCategory();
    }

    protected abstract MediaType getDefaultCategory();

    protected abstract void updateCount(int count);

    protected abstract void onDataChanged();

    /**
     * getcount부터 cursor를 얻어서.. 카운트에서 close 시킴.
     */
    final int getCursorCount() {
        // Each call opens a new cursor just to count it, so counting costs a full query; the
        // result is 0 when there is no tab or no source.
        Cursor c = getCursor();
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * The Floating shape gets no background; every other shape gets the guide color resource.
     */
    private void updateCategoryBackground() {
        if (context == null || keyboard == null || categoryContainer == null) {
            return;
        }
        if (keyboard.getShape() == KeyboardShape.Floating) {
            categoryContainer.setBackground(null);
        } else {
            Resources res = context.getResources();
            if (res != null) {
                categoryContainer.setBackgroundColor(res.getColor(R.color.guide_type_g_color));
            }
        }
    }

    /**
     * Drops the grid's drawing cache and the adapter's bitmaps after the cursor changed.
     */
    void clearCache(GridView grid) {
        // The grid is not null-checked here, unlike the adapter.
        grid.destroyDrawingCache();
        if (contentAdapter != null) {
            contentAdapter.clearCache();
        }
    }

    /**
     * Empties the adapter's cache and cursor, detaches every listener and the adapter from the
     * grid, then drops the grid reference.
     */
    private void releaseGridView() {
        if (gridView == null) return;

        if (gridView.getAdapter() != null) {
            // The cast assumes any adapter on the grid is a ContentCursorAdapter, which is what
            // setupAdapter installs.
            ContentCursorAdapter adapter = (ContentCursorAdapter) gridView.getAdapter();
            if (adapter != null) {
                adapter.clearCache();
                adapter.changeCursor(null);
            }
        }
        gridView.destroyDrawingCache();
        gridView.setOnTouchListener(null);
        gridView.setOnItemClickListener(null);
        gridView.setRecyclerListener(null);
        gridView.setAdapter(null);
        gridView = null;
    }

    /**
     * Does nothing without an adapter. The count is updated first from its own cursor, then a
     * second fresh cursor is swapped in; a null cursor leaves the old one in place.
     */
    private void reloadContent() {
        if (contentAdapter != null) {
            updateCount(getCursorCount());
            Cursor c = getCursor();
            if (c != null) {
                contentAdapter.changeCursor(c);
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Items without a key are never recorded as recent.
     */
    private void saveRecentItem(View item) {
        String uriStr = getItemKey(item);
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        saveRecentList(uriStr, getRecentKey(), getRecentList());
    }

    /**
     * After cancelling any pending task with interruption, loadContent is still called, so
     * subclasses see a load request here as well.
     */
    public void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadContent();
    }

    /**
     * currentCategory must be non-null; selectItem only calls this after checking it. The old
     * adapter's cache and cursor are released before the replacement is made.
     */
    protected void setupAdapter() {
        if (contentAdapter != null) {
            contentAdapter.clearCache();
            contentAdapter.changeCursor(null);
        }
        ContentCursorAdapter adapter = createAdapter(getCursor(), currentCategory.getData());
        contentAdapter = adapter;
        // If createAdapter returns null, contentAdapter becomes null but the grid keeps its
        // previous adapter.
        if (adapter == null) {
            return;
        }
        if (gridView != null) {
            gridView.setAdapter(adapter);
            // The adapter also receives the grid's view recycling callbacks.
            gridView.setRecyclerListener(contentAdapter);
        }
        adapter.onItemBound(currentCategory);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the tab list, then refills the subclass's recent list in place from Prefs before
     * notifying the subclass and recounting.
     */
    protected void resetContent() {
        if (categories != null) {
            categories.clear();
        }
        loadRecentList(getRecentKey(), getRecentList());
        onDataChanged();
        updateCount(getCursorCount());
    }

    @Override
    public void dismiss() {
        // Marks the coach bubble as seen; the flag is written only the first time.
        if (!Prefs.getBoolean(context, "boolean_my_emoji_coach_bubble", false)) {
            Prefs.putBoolean(context, "boolean_my_emoji_coach_bubble", true);
        }
    }

    /**
     * Skips null holders. Each layout can have only one parent, and addView throws if a layout is
     * already attached.
     */
    protected void addCategoryViews() {
        if (categories == null || categoryGroup == null) return;
        int categoryCount = categories.size();
        for (int i = 0; i < categoryCount; i++) {
            ContentItemHolder holder = categories.get(i);
            if (holder != null) {
                categoryGroup.addView(holder.getLayout());
            }
        }
    }

    /**
     * Floating tabs get no start padding; docked tabs get the spacing dimension as start padding,
     * e.g. a 12px dimension gives each tab 12px before it.
     */
    protected void updateCategoryPadding() {
        if ((keyboard == null) || (categoryMainContainer == null)) {
            return;
        }
        boolean isFloatingLayout = keyboard.getShape() == KeyboardShape.Floating;
        DisplayInfo dmi = DisplayInfo.getInstance(context);
        if (dmi == null) {
            return;
        }
        int categoryMargin = dmi.getDimensionPixelSize(R.dimen.ime_content_category_vertical_spacing, 0);
        if (isFloatingLayout) {
            applyCategoryPadding(true, categoryGroup, categoryMargin);
        } else {
            applyCategoryPadding(false, categoryGroup, categoryMargin);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Detaches the adapter's cursor when the view is collected without release() having run.
        if (contentAdapter != null) {
            contentAdapter.changeCursor(null);
        }
    }

    /**
     * updateView runs right after the async load is started, so it sees the state from before that
     * load finishes.
     */
    public void reload() {
        resetContent();
        startLoading();
        updateView();
    }

    @Override
    public InputMethodService getInputMethodService() {
        if (host != null) {
            return host.getInputMethodService();
        }
        return null;
    }

    protected abstract void updateView();

    protected LinearLayout createCategoryView() {
        // With a null root, the XML root's layout params are not applied until the view is added
        // to a parent.
        return (LinearLayout) LinearLayout.inflate(context, R.layout.content_category, null);
    }

    protected void startLoading() {
        // An AsyncTask can execute only once, so each load creates a new task.
        loadTask = new CursorLoadTask(this);
        if (loadTask != null) {
            loadTask.execute();
        }
    }

    /**
     * context and rootLayout come from the host. Without a root layout every view field stays
     * null, and most later methods null-check them.
     */
    public BaseContentView(ContentContainer host, InputViewContext provider, Keyboard keyboard) {
        this.host = host;
        this.settingsProvider = provider;
        this.keyboard = keyboard;
        if (this.host != null) {
            context = this.host.getContext();
        }
        if (this.host != null) {
            rootLayout = this.host.getRootLayout();
        }
        if (rootLayout != null) {
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            contentContainer = rootLayout.findViewById(R.id.content_view_container);
            gridView = rootLayout.findViewById(R.id.content_gridview);
            categoryContainer = rootLayout.findViewById(R.id.category_container);
            categoryMainContainer = rootLayout.findViewById(R.id.category_main_container);
            categoryScrollView = rootLayout.findViewById(R.id.category_scroll_view);
            gridviewContainer = rootLayout.findViewById(R.id.gridview_container);
            surfaceContainer = rootLayout.findViewById(R.id.surfaceview_container);
            landscapeDescriptionContainer = rootLayout.findViewById(R.id.ani_sticker_orientation_landscape_description_container);
            categoryGroup = rootLayout.findViewById(R.id.category_group);
            goToKeyboardView = rootLayout.findViewById(R.id.go_to_keyboard);
            goToCreatedNewView = rootLayout.findViewById(R.id.go_to_created_new);
            goToGalleryView = rootLayout.findViewById(R.id.go_to_gallery);
            changeDeleteView = rootLayout.findViewById(R.id.change_delete);
            contentEmptyContainer = rootLayout.findViewById(R.id.content_empty_container);
            contentEmptyText = rootLayout.findViewById(R.id.content_empty_text);
            coachBubbleContainer = rootLayout.findViewById(R.id.coach_bubble_container);
            contentEmptyDescription = rootLayout.findViewById(R.id.content_empty_description);
            categoryMainBackDivider = rootLayout.findViewById(R.id.category_main_back_divider);
            deleteTouchArea = rootLayout.findViewById(R.id.button_delete_touch_area);

        }

        // The same click listener serves the toolbar buttons and the category icons built in
        // addCategory, so it must exist before any tab is added.
        clickListener = new ContentClickListener(this, this.settingsProvider);

        if (gridView != null) {
            gridView.setOnTouchListener(this);
            gridView.setOnItemClickListener(this);
        }
        if (categoryMainContainer != null) {
            categoryMainContainer.setOnTouchListener(this);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (landscapeDescriptionContainer != null) {
            landscapeDescriptionContainer.setVisibility(View.GONE);
        }
        if (goToKeyboardView != null) {
            goToKeyboardView.setVisibility(View.VISIBLE);
            goToKeyboardView.setOnClickListener(clickListener);
        }
        if (goToCreatedNewView != null) {
            goToCreatedNewView.setVisibility(View.VISIBLE);
            goToCreatedNewView.setOnClickListener(clickListener);
        }
        if (goToGalleryView != null) {
            goToGalleryView.setVisibility(View.GONE);
        }
        if (changeDeleteView != null) {
            changeDeleteView.setVisibility(View.GONE);
        }

        if (categoryMainBackDivider != null) {
            categoryMainBackDivider.setVisibility(View.VISIBLE);
        }

        // The background follows the keyboard shape given here; setKeyboard later updates padding
        // but not the background.
        updateCategoryBackground();
    }

    /**
     * The grid is released first. cancelLoad then calls loadContent while context and host are
     * still set, and only after that are the references cleared.
     */
    public void release() {
        releaseGridView();
        cancelLoad();
        rootLayout = null;
        contentContainer = null;
        gridView = null;

        gridviewContainer = null;
        surfaceContainer = null;

        categoryContainer = null;
        categoryMainContainer = null;
        landscapeDescriptionContainer = null;
        categoryGroup = null;
        categoryScrollView = null;
        // The adapter is detached from its cursor before its own release.
        if (contentAdapter != null) {
            contentAdapter.changeCursor(null);
            contentAdapter.release();
            contentAdapter = null;
        }
        loadTask = null;
        context = null;
        settingsProvider = null;
        host = null;
        goToKeyboardView = null;
        if (categories != null) {
            categories.clear();
        }
        if (deleteTouchArea != null) {
            deleteTouchArea.setOnDragListener(null);
            deleteTouchArea = null;
        }
        clickListener = null;
        currentCategory = null;

        goToCreatedNewView = null;
        goToGalleryView = null;
        changeDeleteView = null;
        contentEmptyContainer = null;
        contentEmptyText = null;
        coachBubbleContainer = null;
        contentEmptyDescription = null;
        keyboard = null;
    }

    /**
     * A fresh cursor from the selected tab's source, or null. getCursorCount closes it, while
     * setupAdapter and reloadContent hand it to the adapter.
     */
    protected Cursor getCursor() {
        if (currentCategory == null) return null;
        CursorSource source = currentCategory.getUriResolver();
        if (source == null) return null;
        return source.getCursor();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        commitContent(view);
    }

    protected void hideCoachBubble() {
        if (coachBubbleContainer != null) {
            coachBubbleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only for the RECENT and AVATAR_RECENT tabs.
     */
    protected boolean isRecentCategory() {
        if (currentCategory == null) return false;
        CategoryType type = currentCategory.getType();
        return (type != null) && type.isRecent();
    }

    /**
     * Feature flag read from a boolean resource; false when no context or resources are available.
     */
    protected boolean isAvatarCreatorSupported() {
        if (context == null) return false;
        Resources res = context.getResources();
        if (res == null) return false;
        return res.getBoolean(R.bool.ime_feature_support_avatar_creator);
    }

    /**
     * Reloads when the stored keyword is non-empty and differs from the selected tab's keyword. It
     * also reloads when MY_EMOJI is stored, items now exist and the empty text is still shown. The
     * count is refreshed in every case.
     */
    public void refreshIfChanged() {
        if (currentCategory != null && context != null && categories != null) {
            String current = currentCategory.getKeyword();
            String keyword = getPreference(getPreferenceKey());
            // current must be non-null here, and contentEmptyText must be set for the MY_EMOJI
            // branch.
            if (!TextUtils.isEmpty(keyword) && !current.equals(keyword)) {
                cancelLoad();
                reload();
            } else if (isMyEmojiCategory(keyword)) {
                if (getCursorCount() > 0 && contentEmptyText.getVisibility() == View.VISIBLE) {
                    cancelLoad();
                    reload();
                }
            }
        }
        updateCount(getCursorCount());
    }

    /**
     * Selects the tab whose keyword matches the stored preference. Failing that, it picks index 1
     * when there are more than two tabs and index 0 otherwise: three tabs with no match select the
     * second, two tabs select the first.
     */
    protected void selectDefaultCategory() {
        if (categories == null) return;

        String current = getPreference(getPreferenceKey());
        int categoryCount = categories.size();
        if (categoryCount == 0) {
            return;
        }
        for (int i = 0; i < categoryCount; i++) {
            ContentItemHolder holder = categories.get(i);
            if (holder != null) {
                if (current.equals(holder.getKeyword())) {
                    selectItem(holder);
                    return;
                }
            }
        }

        if (categoryCount > 2) {
            selectItem(categories.get(1));
        } else {
            selectItem(categories.get(0));
        }
    }

    /**
     * The item view's tags hold its Uri and MIME type, and a tag of any other type makes the casts
     * throw. The host is notified and the item recorded as recent only when both the host and the
     * resolved Uri are non-null.
     */
    private void commitContent(View item) {
        if (item == null) return;
        Uri uri = (Uri) item.getTag(R.string.image_id);
        String type = (String) item.getTag(R.string.image_mimetype);
        Uri itemUri = resolveUri(uri, item);

        if (host != null && itemUri != null) {
            host.onContentPicked(itemUri, type);
            saveRecentItem(item);
        }
    }

    /**
     * Only padding is recomputed for the new keyboard.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        updateCategoryPadding();
    }

    protected abstract List<String> getRecentList();

    protected abstract String getRecentKey();

    @Override
    public List<ContentItemHolder> getItemList() {
        return categories;
    }

    /**
     * Maps a category to a label, an icon, a cursor source and a media type. SETTINGS gets no
     * cursor, AVATAR_RECENT keeps the clock icon, and the search kinds fall to the default branch
     * with icon 0.
     */
    protected void addCategory(CategoryType category) {
        if (context == null || categoryGroup == null || categories == null) return;
        int dr_id = R.drawable.ic_t_clock;
        int category_id = 0;
        CursorSource cursor = null;
        MediaType type = MediaType.MEDIA_ID_NON_ANIMATION_TYPE;
        switch (category) {
            case RECENT:
                category_id = R.string.sp_my_emoji_recent_emoji;
                dr_id = R.drawable.ic_t_clock;
                cursor = new IdListCursor(context, getRecentList());
                type = MediaType.MEDIA_ID_NON_ANIMATION_TYPE;
                break;
            case AVATAR_RECENT:
                category_id = R.string.sp_avatar_sticker_category_recent;
                cursor = new FileListCursor(context, getRecentList(), "com.lge.ime", "recent_avatar");
                type = MediaType.ASSET_ANIMATION_TYPE;
                break;
            case SETTINGS:
                category_id = R.string.sp_settings;
                dr_id = R.drawable.ic_t_setting;
                break;
            case MY_EMOJI:
                dr_id = R.drawable.ic_emoji_new_thumbnail;
                category_id = R.string.sp_my_emoji_my_emoji_list;
                cursor = new MediaImageCursor(context);
                type = MediaType.MEDIA_ID_NON_ANIMATION_TYPE;
                break;
            case DEFAULT_EMOJI:
                dr_id = R.drawable.ic_emoji_thumbnail_01;
                category_id = R.string.sp_my_emoji_my_emoji_default_list;
                cursor = new AuthorityCursor(context, "com.lge.ime.emoticon.default");
                type = MediaType.ASSET_NON_ANIMATION_TYPE;
                break;
            default:
                dr_id = 0;
                break;
        }

        LinearLayout category_recent = createCategoryView();
        if (category_recent == null) return;
        ImageView category_ind = category_recent.findViewById(R.id.category);
        if (category_ind == null) return;
        // The tab is built only when a layout and its icon view exist; otherwise nothing is added
        // to the list.
        category_ind.setContentDescription(context.getString(category_id));
        category_ind.setImageResource(dr_id);
        // The icon is tagged with its CategoryType and the layout with its holder, so shared click
        // handling can tell the tabs apart.
        category_ind.setTag(category);
        category_ind.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        category_ind.setOnClickListener(clickListener);
        // The holder's key is the enum name returned by getKey.
        ContentItemHolder holder = new ContentItemHolder(context, category_recent, false, false, type, category.getKey());
        category_recent.setTag(holder);
        holder.setType(category);
        if (cursor != null) {
            holder.setUriResolver(cursor);
            holder.setUri(cursor.getUri());
        }
        categories.add(holder);

    }

    /**
     * Picks made inside a recent tab leave the order unchanged. Otherwise the stored list is
     * reloaded, any copy of the key is removed and the key is put first: stored [b, a], pick a,
     * gives [a, b]. The list has no size cap here.
     */
    private void saveRecentList(String uri, String categoryKey, List<String> recentList) {
        if (isRecentCategory()) {
            return;
        }

        loadRecentList(categoryKey, recentList);
        if (recentList == null) return;

        boolean contains = recentList.contains(uri);
        if (contains) {
            recentList.remove(uri);
        }
        recentList.add(0, uri);
        String[] newRecentList = new String[recentList.size()];
        recentList.toArray(newRecentList);
        Prefs.putStringArray(context, categoryKey, newRecentList);
    }

    private void loadRecentList(String categoryKey, List<String> recentList) {
        // Prefs is read before the null check. A missing preference leaves the list cleared and
        // empty.
        String[] buffer = Prefs.getStringArray(context, categoryKey, (String[]) null);
        if (recentList == null) return;
        recentList.clear();

        if (buffer == null) {
            return;
        }
        for (int i = 0; i < buffer.length; i++) {
            recentList.add(buffer[i]);
        }
    }

    private void saveStringPref(String prefKey, String value) {
        Prefs.putString(context, prefKey, value);
    }

    protected String getPreference(String prefKey) {
        // The default is "" unless a subclass overrides getDefaultValue.
        return getStringPref(prefKey, getDefaultValue());
    }

    protected String getDefaultValue() {
        return "";
    }

    private String getStringPref(String prefKey, String defValue) {
        return Prefs.getString(context, prefKey, defValue);
    }

    protected abstract String getPreferenceKey();

    @Override
    public void onClick(View v) {

    }

    private boolean isMyEmojiCategory(String current) {
        return (current != null) && current.equals(CategoryType.MY_EMOJI.getKey());
    }

    /**
     * Sets only the start padding of every direct child, leaving the other sides at zero.
     */
    private void applyCategoryPadding(boolean isFloatingMode, LinearLayout categoryRootView, int spaceBetweenCategory) {
        if (categoryRootView == null) {
            return;
        }
        int childCount = categoryRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = categoryRootView.getChildAt(i);
            if (child != null) {
                if (isFloatingMode) {
                    child.setPaddingRelative(0, 0, 0, 0);
                } else {
                    child.setPaddingRelative(spaceBetweenCategory, 0, 0, 0);
                }
            }
        }
    }

    /**
     * The value is applied as the grid's alpha.
     */
    @Override
    public void setOffset(float alpha) {
        if (gridView != null) {
            gridView.setAlpha(alpha);
        }
    }

    public abstract void onShow();

    public abstract void onHide();

    /**
     * Smoothly scrolls the category strip by the given deltas.
     */
    @Override
    public void setSize(int dx, int dy) {
        if (categoryScrollView != null) {
            categoryScrollView.smoothScrollBy(dx, dy);
        }
    }

    /**
     * y is used as a View visibility constant; when it is VISIBLE the delete area is also raised
     * above its siblings.
     */
    @Override
    public void setScrollPosition(int y) {
        if (deleteTouchArea != null) {
            deleteTouchArea.setVisibility(y);
            if (y == View.VISIBLE) {
                deleteTouchArea.bringToFront();
            }
        }
    }

    /**
     * Reselecting the current tab does nothing, and the previous tab is always deselected first.
     * With a null item, the first unselected holder from getFirstSelectableIndex is chosen. If
     * none is found, the previous tab stays current and is marked selected again.
     */
    @Override
    public void selectItem(ContentItemHolder item) {
        if (currentCategory != null && currentCategory == item) return;
        if (currentCategory != null) {
            currentCategory.updateState(false);
        }

        if (item == null) {
            if (categories != null) {
                int categoryCount = categories.size();
                for (int i = getFirstSelectableIndex(); i < categoryCount; i++) {
                    ContentItemHolder holder = categories.get(i);
                    if (holder != null && !holder.isSelected()) {
                        currentCategory = holder;
                        break;
                    }
                }
            }
        } else {
            currentCategory = item;
        }
        if (currentCategory != null) {
            currentCategory.updateState(true);
            if (categoryScrollView != null) {
                categoryScrollView.requestChildFocus(currentCategory.getLayout(), currentCategory.getLayout());
            }
            // The keyword is saved before the adapter is rebuilt, so refreshIfChanged then finds a
            // match.
            saveStringPref(getPreferenceKey(), currentCategory.getKeyword());
            setupAdapter();
            reloadContent();
        }
        // The coach bubble is hidden even when nothing ends up selected.
        hideCoachBubble();
    }

    @Override
    public void removeItem(ContentItemHolder item) {
    }

    /**
     * Floating grids get uniform padding and 4 columns. Other grids get relative padding in the
     * order start, top, end, bottom from the start, top, end and bottom dimensions, whatever the
     * local names say, and a column count from a resource that defaults to 0.
     */
    private void applyGridPadding(GridView gridView) {

        if (keyboard == null || gridView == null) return;
        DisplayInfo dmi = DisplayInfo.getInstance(context);
        if (dmi == null) return;

        int gridPadding = dmi.getDimensionPixelSize(R.dimen.ime_content_grid_view_padding, 0);
        int verticalSpacing = dmi.getDimensionPixelSize(R.dimen.ime_content_grid_view_padding_top, 0);
        int horizontalSpacing = dmi.getDimensionPixelSize(R.dimen.ime_content_grid_view_padding_bottom, 0);
        int bottomSpacing1 = dmi.getDimensionPixelSize(R.dimen.ime_content_grid_view_padding_start, 0);
        int bottomSpacing2 = dmi.getDimensionPixelSize(R.dimen.ime_content_grid_view_padding_end, 0);

        if (keyboard.getShape() == KeyboardShape.Floating) {
            gridView.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
            gridView.setNumColumns(floatingColumnCount);

        } else {
            gridView.setPaddingRelative(bottomSpacing1, verticalSpacing, bottomSpacing2, horizontalSpacing);
            gridView.setNumColumns(dmi.getIntegerOrDefault(R.integer.ime_content_grid_view_num_column, 0));
        }
    }

    /**
     * Category kinds; a kind's key is its enum name.
     */
    public enum CategoryType {
        RECENT,
        AVATAR_RECENT,
        SETTINGS,
        MY_EMOJI,
        DEFAULT_EMOJI,
        SEARCH_GIF_SEARCH,
        SEARCH_GIF_PRESET,
        SEARCH_GIF_INTERNAL;

        public String getKey() {
            return name();
        }

        public boolean isPreset() {
            return (this == SEARCH_GIF_PRESET);
        }

        public boolean isRecent() {
            return (this == RECENT) || (this == AVATAR_RECENT);
        }
    }

    static {
        TAG = MyAvatarContent.class.getSimpleName();
    }
}
