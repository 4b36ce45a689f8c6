/*
 * Drives a keyboard GIF panel: a strip of category buttons (search, recent, an optional device
 * gallery, then preset keywords) sits above a staggered grid whose adapter is swapped for each
 * category. The constructor looks up views in the host's root layout and builds the search
 * presenter and three adapters, and refreshing rebuilds the strip through setupCategories. Clicks
 * go through CategoryClickListener to selectContent, which marks the chosen holder, checks
 * connectivity for preset categories and then shows recent files, local gifs, trending or a
 * keyword search. Network pages come back through showGifs and showEmptyState and are chained by
 * the stored next token, while a notice board replaces or overlays the grid for offline, empty and
 * not-found states. destroy stops the adapters and drops most held references.
 */
package com.lge.ime.humaninterface.inputview.gifpanel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gif.recent.model.GifRVItem;
import app.search.view.SearchView2;
import app.search.presenter.SearchPresenter;
import app.search.presenter.impl.SearchPresenterImpl;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.content.BaseContentView;
import com.lge.ime.humaninterface.inputview.content.BaseContentView.CategoryType;
import com.lge.ime.humaninterface.inputview.content.ContentItemHolder;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.search.gif.GifAdapter;
import com.lge.ime.humaninterface.inputview.search.gif.RecentGifAdapter;
import com.lge.ime.humaninterface.inputview.search.KeywordProvider;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.FileCopyUtils;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.common.NetworkUtils;
import com.ixdarex.android.core.model.impl.Result;
import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.util.AbstractListUtils;
import com.ixdarex.android.core.widget.adapter.AbstractRVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Panel for tenor gif search view
 * 
 */
public class GifSearchPanel implements SearchView2, ContentListener {

    private static final String TAG = "e";

    /**
     * Subdirectory of the app's files directory; getRecentSearches returns the names of the files
     * inside it, and showRecent hands those names to the recent adapter.
     */
    private static final String FILES_DIR = "recent_search";

    /**
     * Values for the mode field. Only MODE_SEARCH and MODE_TRENDING let showMessage register a
     * share with the presenter.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SEARCH = 1;
    public static final int MODE_TRENDING = 2;
    public static final int MODE_RECENT = 3;
    public static final int MODE_INTERNAL = 4;

    /**
     * Holders for the category strip, in the order setupCategories adds them; selectCategory falls
     * back to index 0 when no type matches.
     */
    protected List<ContentItemHolder> items;
    protected ViewGroup rootLayout;
    /**
     * Holder currently marked selected. selectContent compares it by reference so that clicking
     * the same category twice does nothing.
     */
    protected ContentItemHolder selectedItem;
    protected InputViewContext actionListener;
    protected Keyboard keyboard;
    protected HorizontalScrollView categoryScroll;
    int mode = MODE_NONE;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Query of the latest search, set to "" by loadTrending; showMessage sends it along with a
     * share registration.
     */
    String searchQuery;
    /**
     * Cleared by showGifs once a page has been inserted.
     */
    boolean loadingMore;
    private Context context;
    private GifPanelCallback host;
    private LinearLayout noticeBoard;
    private LinearLayout contentsView;
    private ImageView goToKeyboardButton;
    private LinearLayout categoryGroup;
    private TextView noticeText;
    private View.OnClickListener clickListener;
    private SearchPresenter searchRequester;
    private app.gif.recent.RecentGifAdapter<GifSearchPanel> searchAdapter;
    private RecentGifAdapter gifAdapter;
    private GifAdapter internalAdapter;
    private RecyclerView resultsView;
    private LinearLayout categoryContainer;
    /**
     * Paging token taken from the last response. "" starts from the first page, and every
     * non-appending load resets it before requesting.
     */
    private String nextToken = "";
    /**
     * Attached to the results grid in the constructor and removed again in destroy.
     */
    RecyclerView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    /**
     * Creates the gif search panel
     * 
     * @param host the gif category
     * @param actionListener the input view context
     * @param keyboard the current keyboard
     */
    public GifSearchPanel(GifPanelCallback host, InputViewContext actionListener,
            Keyboard keyboard) {
        // Created first because every category button and the go-to-keyboard button share this one
        // listener.
        clickListener = new CategoryClickListener(this);
        this.host = host;
        context = this.host.getContext();
        items = new ArrayList<>();
        this.actionListener = actionListener;
        this.keyboard = keyboard;
        // Views are looked up only when the host supplies a root layout; otherwise the view fields
        // stay null and the view methods skip them through their null checks.
        if (this.host != null) {
            this.rootLayout = this.host.getRootLayout();
        }

        if (rootLayout != null) {
            categoryScroll = (HorizontalScrollView) rootLayout
                    .findViewById(R.id.category_scroll_view);
            resultsView = (RecyclerView) rootLayout
                    .findViewById(R.id.search_main_recyclerview);
            categoryContainer = (LinearLayout) rootLayout
                    .findViewById(R.id.search_gif_category_container);
            categoryGroup = (LinearLayout) rootLayout.findViewById(R.id.category_group);
            contentsView = (LinearLayout) rootLayout.findViewById(R.id.main_contents_view);
            noticeBoard = (LinearLayout) rootLayout.findViewById(R.id.notice_board);
            noticeText = (TextView) rootLayout.findViewById(R.id.notice_text);
            goToKeyboardButton = (ImageView) rootLayout.findViewById(R.id.go_to_keyboard);
            // setup default state
            showMainContents();
        }

        if (goToKeyboardButton != null) {
            goToKeyboardButton.setOnClickListener(clickListener);
        }

        // The presenter receives this panel as its view, so its answers arrive through showGifs,
        // showEmptyState and showMessage.
        searchRequester = new SearchPresenterImpl(this);
        searchAdapter = new app.gif.recent.RecentGifAdapter<>(this, this.host);
        gifAdapter = new RecentGifAdapter(getContext(),
                this.host);
        internalAdapter = new GifAdapter(getContext(), this.host);
        // Built after the keyboard field is assigned, because the column count depends on the
        // keyboard shape.
        layoutManager = createLayoutManager(getContext());
        if (resultsView != null) {
            // apply default layout
            resultsView.setLayoutManager(layoutManager);
            resultsView.addOnScrollListener(scrollListener);
        }
        // The category background is chosen once here from the keyboard shape; setKeyboard does
        // not call this again.
        updateBackground();
    }

    /**
     * Adds the gallery button. The image view is tagged with the category type and the inflated
     * row with its holder; CategoryClickListener reads the holder from the clicked view's parent,
     * so this works only while the image sits directly inside the row.
     */
    private void addInternalStorageCategory() {
        LinearLayout category = this.createCategoryView();
        ImageView imageView = (ImageView) category.findViewById(R.id.category);

        imageView.setContentDescription(getContext().getString(R.string.sp_recent));
        imageView.setImageResource(R.drawable.ic_t_gallery);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(clickListener);
        imageView.setTag(BaseContentView.CategoryType.SEARCH_GIF_INTERNAL);
        ContentItemHolder holder =
                new ContentItemHolder(context, category, false,
                        false, MediaType.SEARCH_GIF_INTERNAL_STORAGE, "");

        holder.setType(BaseContentView.CategoryType.SEARCH_GIF_INTERNAL);
        category.setTag(holder);

        if (items != null) {
            items.add(holder);
        }

        if (categoryGroup != null) {
            categoryGroup.addView(category);
        }
    }

    /**
     * Adds one text button per non-empty preset keyword. For keywords ["cats", "", "dogs"] two
     * rows appear, labelled "CATS" and "DOGS". The content description and the holder keep the
     * original casing, which selectContent later compares against the trending string.
     */
    private void addPresetKeywordCategories() {
        List<String> categories = getPresetKeywords();
        if (categories == null || categories.size() == 0) {
            return;
        }
        String keyword;
        int n = categories.size();
        for (int i = 0; i < n; i++) {
            keyword = categories.get(i);
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }

            LinearLayout category = this.createKeywordView();
            TextView keywordTextView = (TextView) category.findViewById(R.id.keyword_label);

            keywordTextView.setContentDescription(keyword);
            keywordTextView.setText(keyword.toUpperCase());
            keywordTextView.setOnClickListener(clickListener);
            ContentItemHolder holder = new ContentItemHolder(context, category,
                    false, false,
                    MediaType.SEARCH_GIF_INTERNAL_STORAGE, keyword);

            // This type makes selectContent switch to the search adapter and start a search or
            // trending load for the holder's keyword.
            holder.setType(BaseContentView.CategoryType.SEARCH_GIF_PRESET);
            category.setTag(holder);

            if (items != null) {
                items.add(holder);
            }

            if (categoryGroup != null) {
                categoryGroup.addView(category);
            }
        }
    }

    /**
     * Adds the recent button; selecting it shows files from the recent_search directory rather
     * than network results.
     */
    private void addRecentCategory() {
        LinearLayout category = createCategoryView();
        ImageView imageView = (ImageView) category.findViewById(R.id.category);
        imageView.setContentDescription(getContext().getString(R.string.sp_recent));
        imageView.setImageResource(R.drawable.ic_t_clock);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(clickListener);
        imageView.setTag(BaseContentView.CategoryType.RECENT);

        ContentItemHolder holder =
                new ContentItemHolder(context, category, false,
                        false, MediaType.SEARCH_GIF_KEYWORD, "");
        holder.setType(BaseContentView.CategoryType.RECENT);
        category.setTag(holder);

        if (items != null) {
            items.add(holder);
        }

        if (categoryGroup != null) {
            categoryGroup.addView(category);
        }
    }

    /**
     * Adds the search button; selecting it only sends a command to the input view context and
     * loads nothing in this panel.
     */
    private void addSearchCategory() {
        LinearLayout category = createCategoryView();
        ImageView imageView = (ImageView) category.findViewById(R.id.category);
        imageView.setContentDescription(
                getContext().getString(R.string.spoken_description_search));
        imageView.setImageResource(R.drawable.ic_t_search);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(clickListener);
        imageView.setTag(CategoryType.SEARCH_GIF_SEARCH);

        ContentItemHolder holder =
                new ContentItemHolder(context, category, false,
                        false, MediaType.SEARCH_GIF_KEYWORD, "");
        holder.setType(CategoryType.SEARCH_GIF_SEARCH);
        category.setTag(holder);

        if (items != null) {
            items.add(holder);
        }

        if (categoryGroup != null) {
            categoryGroup.addView(category);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void onDismiss() {

    }

    /**
     * Uses the provider's keyword list when it returns at least one entry; otherwise it falls back
     * to the resource array, which is read up front in either case.
     */
    private List<String> getPresetKeywords() {
        final String[] c = getContext().getResources()
                .getStringArray(R.array.search_gif_predefined_keyword);
        List<String> ret;
        KeywordProvider provider = KeywordProvider.getInstance(getContext());

        if (provider != null
                && (ret = provider.getKeywords()) != null
                && ret.size() > 0) {
            return ret;
        }
        return Arrays.asList(c);
    }

    /**
     * Reload trending gifs from the start
     */
    public void refreshTrending() {
        loadTrending(false);
    }

    /**
     * Returns null, not an empty list, when the directory is missing or holds no files (listFiles
     * returns null for a missing directory), so callers must check both cases. Names are collected
     * in the order FileCopyUtils.sortFiles leaves the array.
     */
    private ArrayList<String> getRecentSearches() {
        ArrayList<String> keywords = null;
        File dir = new File(getContext().getFilesDir(), FILES_DIR);
        File[] files = dir.listFiles();

        if (files != null && files.length != 0) {
            keywords = new ArrayList<>();
            FileCopyUtils.sortFiles(files);

            for (int i = 0; i < files.length; i++) {
                keywords.add(files[i].getName());
            }
        }

        return keywords;
    }

    /**
     * True only when the recent directory holds at least one file.
     */
    public boolean hasRecentSearches() {
        ArrayList<String> keywords;

        if ((keywords = getRecentSearches()) == null || keywords.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Inflates a category row without a parent and gives it a leading padding taken from
     * DisplayInfo (0 when DisplayInfo is unavailable). A floating keyboard always gets zero
     * padding.
     */
    protected LinearLayout createCategoryView() {
        LinearLayout row = (LinearLayout) LinearLayout.inflate(getContext(),
                R.layout.content_category, null);

        final Context context = this.context;
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int paddingStart = 0;

        if (displayInfo != null) {
            paddingStart = displayInfo.getDimensionPixelSize(
                    R.dimen.ime_content_category_search_gif_item_layout_padding_start,
                    0);
        }

        if (row != null) {
            boolean isFloatingMode =
                    keyboard.getShape() == KeyboardShape.Floating ? true
                            : false;

            if (isFloatingMode) {
                row.setPaddingRelative(0, 0, 0, 0);
            } else {
                row.setPaddingRelative(paddingStart, 0, 0, 0);
            }
        }

        return row;
    }

    protected LinearLayout createKeywordView() {
        return (LinearLayout) LinearLayout.inflate(getContext(),
                R.layout.content_search_gif_category_keyword,
                null);
    }

    /**
     * Starts at 3 columns and doubles to 6 in compact mode; a floating keyboard forces 3
     * regardless, so compact plus floating goes 3, then 6, then back to 3.
     */
    private StaggeredGridLayoutManager createLayoutManager(Context context) {
        int columns = 3;
        // columns - max item number per line

        if (ImeFeatures.isCompactMode(context)) {
            columns *= 2;
        }

        if (keyboard != null
                && keyboard.getShape() == KeyboardShape.Floating) {
            columns = 3;
        }
        return new StaggeredGridLayoutManager(columns,
                StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Adapters stop their requests before being dropped, and the grid is detached from its
     * listener, adapter and layout manager so that it keeps no links back to this panel's objects.
     */
    public void destroy() {
        if (searchAdapter != null) {
            searchAdapter.clear();
            searchAdapter = null;
        }

        searchRequester = null;

        if (gifAdapter != null) {
            gifAdapter.stopRequests();
            gifAdapter.clearItems();
            gifAdapter = null;
        }

        if (internalAdapter != null) {
            internalAdapter.stopRequests();
            internalAdapter.clearItems();
            internalAdapter = null;
        }

        mode = MODE_NONE;
        selectedItem = null;
        context = null;
        host = null;
        actionListener = null;
        keyboard = null;
        rootLayout = null;

        if (items != null) {
            items.clear();
            items = null;
        }

        if (categoryScroll != null) {
            // Resets the category strip to its start.
            categoryScroll.fullScroll(View.FOCUS_LEFT);
            categoryScroll = null;
        }

        if (resultsView != null) {
            resultsView.removeOnScrollListener(scrollListener);
            resultsView.setAdapter(null);
            resultsView.setLayoutManager(null);
            resultsView = null;
        }

        searchQuery = null;
        layoutManager = null;
        clickListener = null;
        contentsView = null;
        noticeBoard = null;
        categoryContainer = null;
        categoryGroup = null;
        noticeText = null;

        if (goToKeyboardButton != null) {
            goToKeyboardButton.setOnClickListener(null);
            goToKeyboardButton = null;
        }
    }

    /**
     * With load false it resets the token and list and fetches the first trending page; with load
     * true it appends the next page using the stored token. Mode and query change before the
     * network check, so the panel counts as trending even while the offline notice is shown.
     */
    final void loadTrending(boolean load) {
        mode = MODE_TRENDING;
        searchQuery = "";

        if (!hasNetwork()) {
            showNoNetwork();
            return;
        }

        if (!load) {
            nextToken = "";

            if (searchAdapter != null) {
                searchAdapter.clearList();
            }
        }

        if (searchRequester != null) {
            searchRequester.getTrending(18, nextToken, load);
        }
    }

    /**
     * Used by refresh: puts the search adapter back on the grid, then rebuilds the whole category
     * strip.
     */
    private void resetContent() {
        resetSearchAdapter();
        setupCategories();
    }

    /**
     * setLayoutManager returns early when given the manager already set, so it is cleared first to
     * make the grid attach the shared manager again under the newly set adapter.
     */
    private void resetSearchAdapter() {
        if (resultsView != null) {
            resultsView.setAdapter(searchAdapter);
            resultsView.setLayoutManager(null);
            resultsView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Start a new gif search for a preset keyword
     * 
     * @param query the search term
     */
    private void search(CharSequence query) {
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        search(query.toString(), false);
    }

    /**
     * Perform gif search if possible
     * 
     * @param q the search term
     * @param append true to load more results
     */
    public void search(String q, boolean append) {
        // Mode and query are recorded before the network check. When not appending, the token and
        // list are reset first. An empty query still updates the adapter's query but sends no
        // request.
        searchQuery = q;
        mode = MODE_SEARCH;

        if (!hasNetwork()) {
            showNoNetwork();
            return;
        }
        showMainContents();

        if (searchAdapter != null) {
            if (!append) {
                nextToken = "";
                searchAdapter.clearList();
            }
            searchAdapter.setQuery(q);
        }

        if (!TextUtils.isEmpty(q)) {
            if (searchRequester != null) {
                searchRequester.search(q, 18, nextToken, append);
            }
        }
    }

    /**
     * Clears both the view group and the holder list before adding, so repeated refreshes do not
     * duplicate buttons. Order: search, recent, gallery only when the resource flag is true, then
     * presets.
     */
    private void setupCategories() {
        // setup top category views
        {
            if (categoryGroup != null) {
                categoryGroup.removeAllViews();
            }

            if (items != null) {
                items.clear();
            }
            addSearchCategory();
            addRecentCategory();

            if (context != null) {
                boolean isSupported = false;
                Resources res = context.getResources();

                if (res != null) {
                    isSupported =
                            res.getBoolean(R.bool.ime_feature_support_search_gif_gallery);

                    if (isSupported) {
                        addInternalStorageCategory();
                    }
                }
            }
            addPresetKeywordCategories();
        }
    }

    /**
     * Change the current keyboard reference
     * 
     * @param kbd the matching keyboard
     */
    public void setKeyboard(Keyboard kbd) {
        // Only swaps the reference; the layout manager and background built in the constructor
        // keep the old shape, and category padding picks the new shape up on the next
        // setupCategories.
        this.keyboard = kbd;
    }

    /**
     * Notify that the panel should refresh content
     */
    public void onRefresh() {
        refreshAll();
    }

    /**
     * Reset the result list and rebuild all categories
     */
    private void refreshAll() {
        resetContent();
    }

    /**
     * Select a category which matches a given type
     * 
     * @param type the type compatible with the category
     * @param query the query string
     */
    public void selectCategory(CategoryType type, String query) {
        // Marks the first holder whose type matches, or else the first holder in the strip. It
        // neither unselects a previous holder nor loads any content; it only updates state and
        // selectedItem.
        if (type == null || items == null || items.size() <= 0) {
            return;
        }
        int n = items.size();
        if (n == 0) {
            return;
        }

        for (int i = 0; i < n; i++) {
            ContentItemHolder item = items.get(i);
            if (item != null && item.getType() == type) {
                // mark as selected
                item.updateState(true);
                selectedItem = item;
                return;
            }
        }
        // select the first as default
        ContentItemHolder item = items.get(0);
        if (item != null) {
            // mark as selected
            item.updateState(true);
            selectedItem = item;
        }
    }

    private boolean hasNetwork() {

        return NetworkUtils.isNetworkConnected(getContext());
    }

    /**
     * Shows gifs from device storage. loadGifs returns how many it loaded, and 0 turns the grid
     * into the "file not exist" notice.
     */
    private void showInternalStorage() {
        mode = MODE_INTERNAL;

        if (resultsView != null) {
            resultsView.setAdapter(internalAdapter);
            resultsView.setLayoutManager(null);
            resultsView.setLayoutManager(layoutManager);
        }

        int loadedfiles = internalAdapter.loadGifs();

        if (loadedfiles == 0) {
            showEmptyCategory(CategoryType.SEARCH_GIF_INTERNAL);
        }
    }

    /**
     * Wraps each result in a GifRVItem that carries its index within this page, so a second page
     * of three results gets positions 0, 1 and 2 again. A null or empty input gives an empty list.
     */
    private static List<AbstractRVItem> toRVItems(List<Result> results) {
        List<AbstractRVItem> list = new ArrayList<>();

        if (AbstractListUtils.isEmpty(results)) {
            return list;
        }
        for (int i = 0; i < results.size(); ++i) {
            list.add(new GifRVItem(2, results.get(i))
                    .setRelativePosition(i));
        }
        return list;
    }

    @Override
    public void showGifs(final GifsResponse response, boolean append) {
        nextToken = response.getNext();

        if (searchAdapter != null) {
            List<Result> results = response.getResults();
            searchAdapter.insert(toRVItems(results), append);
            // show error if necessary
            if (!append && (results == null || results.size() == 0)) {
                showNotFound();
            }
        }
        loadingMore = false;
    }

    @Override
    public void showEmptyState(boolean fromLoadMore) {
        if (!fromLoadMore && searchAdapter != null) {
            searchAdapter.clear();
        }
        showNotFound();
    }

    @Override
    public void selectContent(ContentItemHolder item) {
        if (selectedItem != null && selectedItem == item) {
            return;
        }

        // mark previous as unselected
        if (selectedItem != null) {
            selectedItem.updateState(false);
            if (host != null) {
                host.onPanelUpdated();
            }
        }
        selectedItem = item;

        // mark new item as selected
        if (selectedItem != null) {
            selectedItem.updateState(true);
            if (categoryScroll != null) {
                categoryScroll.requestChildFocus(selectedItem.getLayout(),
                        selectedItem.getLayout());
            }

            final CategoryType type = selectedItem.getType();

            // check for network connectivity for preset category items
            if (type != null && type.isPreset() && !hasNetwork()) {
                showNoNetwork();
                return;
            } else {
                showMainContents();
            }

            // Each branch sends a command code to the input view context before showing its
            // content.
            switch (type) {
                case SEARCH_GIF_SEARCH:
                    if (actionListener != null) {
                        actionListener.handleCommand(-113);
                    }
                    break;
                case RECENT:
                    if (actionListener != null) {
                        actionListener.handleCommand(-112);
                    }
                    showRecent();
                    break;
                case SEARCH_GIF_PRESET:
                    if (actionListener != null) {
                        actionListener.handleCommand(-112);
                    }
                    showPresetAdapter();
                    String presetKeyword = selectedItem.getKeyword();
                    if (presetKeyword != null && !presetKeyword.isEmpty() && context != null) {
                        Resources resources = context.getResources();
                        if (resources != null) {
                            // A preset whose keyword equals the trending resource string loads
                            // trending instead of searching for that text.
                            if (presetKeyword.equals(resources.getString(
                                    R.string.sp_search_gif_category_trending))) {
                                loadTrending(false);
                            } else {
                                search(presetKeyword);
                            }
                        }
                    }
                    break;
                case SEARCH_GIF_INTERNAL:
                    if (actionListener != null) {
                        actionListener.handleCommand(-112);
                    }
                    showInternalStorage();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Presets reuse the network search adapter, reattached through the same layout manager reset.
     */
    private void showPresetAdapter() {

        resetSearchAdapter();
    }

    /**
     * Shows the files from the recent directory with the recent adapter; when there are none, the
     * grid is replaced by the recent-empty notice.
     */
    public void showRecent() {

        mode = MODE_RECENT;

        if (resultsView != null) {
            resultsView.setAdapter(gifAdapter);
            resultsView.setLayoutManager(null);
            resultsView.setLayoutManager(layoutManager);
        }

        ArrayList<String> recentSearches = getRecentSearches();

        if (recentSearches != null && recentSearches.size() != 0) {

            if (gifAdapter != null) {
                gifAdapter.setFileNames(recentSearches);
            }

        } else {
            showEmptyCategory(CategoryType.RECENT);
        }
    }

    /**
     * Default state: grid visible, notice hidden.
     */
    private void showMainContents() {

        if (noticeBoard != null) {
            noticeBoard.setVisibility(View.GONE);
        }

        if (contentsView != null) {
            contentsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the grid and shows the notice. Only the gallery and recent types set a text; any other
     * type leaves whatever text was shown before.
     */
    private void showEmptyCategory(CategoryType type) {
        if (contentsView != null) {
            contentsView.setVisibility(View.GONE);
        }

        if (noticeText != null) {
            if (type == CategoryType.SEARCH_GIF_INTERNAL) {
                noticeText.setText(R.string.sp_file_not_exist);
                noticeText.setContentDescription(noticeText.getText());
            } else if (type == CategoryType.RECENT) {
                noticeText.setText(R.string.sp_search_gif_recent_empty_text);
                noticeText.setContentDescription(noticeText.getText());
            }
        }

        if (noticeBoard != null) {
            noticeBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a command code to the input view context, then replaces the grid with the
     * not-connected notice.
     */
    private void showNoNetwork() {

        if (actionListener != null) {
            actionListener.handleCommand(-112);
        }

        if (contentsView != null) {
            contentsView.setVisibility(View.GONE);
        }

        if (noticeText != null) {
            noticeText.setText(R.string.sp_not_connect);
            noticeText.setContentDescription(noticeText.getText());
        }

        if (noticeBoard != null) {
            noticeBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the not-found notice without changing the grid's visibility.
     */
    private void showNotFound() {

        if (noticeText != null) {
            noticeText.setText(R.string.sp_search_not_found);
            noticeText.setContentDescription(noticeText.getText());
        }

        if (noticeBoard != null) {
            noticeBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A floating keyboard gets no background behind the category strip; other shapes get the
     * resource color. Nothing happens until context, keyboard and container all exist.
     */
    private void updateBackground() {
        if (context != null && keyboard != null && categoryContainer != null) {
            if (keyboard.getShape() == KeyboardShape.Floating) {
                categoryContainer.setBackground(null);
            } else {
                Resources resources = context.getResources();
                if (resources != null) {
                    categoryContainer.setBackgroundColor(
                            resources.getColor(R.color.guide_type_g_color));
                }
            }
        }
    }

    /**
     * Routes clicks: the go-to-keyboard button sends two command codes, and any other view's
     * holder is read from the tag of its parent row and passed to the listener's selectContent.
     */
    class CategoryClickListener implements View.OnClickListener {

        private ContentListener listener;

        public CategoryClickListener(ContentListener l) {
            listener = l;
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            int viewId = v.getId();

            if (viewId != R.id.go_to_keyboard) {
                ViewParent p = v.getParent();
                if (p == null) {
                    return;
                }
                ContentItemHolder item = (ContentItemHolder) ((ViewGroup) p)
                        .getTag();
                if (item == null) {
                    return;
                }

                if (listener != null) {
                    listener.selectContent(item);
                }

            } else {
                if (actionListener != null) {
                    actionListener.handleCommand(-112);
                    actionListener.handleCommand(-114);
                }
            }
        }
    }

    @Override
    public void showMessage(String gifId, String message) {
        if ((MODE_SEARCH == mode || MODE_TRENDING == mode)
                && searchRequester != null) {
            if (!TextUtils.isEmpty(gifId)) {
                try {
                    int id = Integer.valueOf(gifId);
                    searchRequester.registerShare(id, searchQuery);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "failed! registerShare : id =" + gifId);
                }
            }
        }
    }

}
