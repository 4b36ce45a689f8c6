/*
 * Shows a grid with three categories, RECENT, DEFAULT_EMOJI and MY_EMOJI, and lets MY_EMOJI items
 * be selected and deleted. onDataChanged rebuilds the category strip, updateCount switches the
 * empty-state message and the delete toggle, and setDeleteMode swaps the category bar for a
 * cancel/delete bar while the adapter is in selection mode. Tapping delete opens an
 * EmojiDeleteDialog, whose confirm callback deletes each selected URI and then notifies the
 * external images URI that updateView observes. Asset items are copied into the files directory
 * before they are shared as FileProvider URIs.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.type.MediaType;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.FileCopyUtils;
import com.lge.ime.util.TintedImageSpan;
import com.lge.ime.util.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the delete toggle and the cancel and delete buttons, and as the
 * dialog listener through confirm.
 */
public class MyEmojiView extends BaseContentView implements EmojiDeleteDialog.EmojiDeleteListener {

    private FirstLinkSpan firstLinkSpan;
    private SecondLinkSpan secondLinkSpan;

    private ContentCursorAdapter cursorAdapter;
    private List<String> itemIds = new ArrayList<String>();

    private LinearLayout deleteContainer;
    private Button cancelButton;
    private Button deleteButton;

    /**
     * Created when delete is tapped and no dialog is showing; dismissed on touch, on hide and on
     * every delete-mode change.
     */
    private EmojiDeleteDialog deleteController;

    public MyEmojiView(ContentContainer container, InputViewContext provider, Keyboard keyboard) {
        super(container, provider, keyboard);

        // If rootLayout is null the delete-bar views stay null, and onClick, confirm and
        // setDeleteMode then return without acting.
        if (rootLayout != null) {
            deleteContainer = (LinearLayout) rootLayout.findViewById(R.id.content_delete_container);
            cancelButton = (Button) rootLayout.findViewById(R.id.item_cancel);
            deleteButton = (Button) rootLayout.findViewById(R.id.item_delete);
        }

        if (gridviewContainer != null) {
            gridviewContainer.setVisibility(View.VISIBLE);
        }
        if (surfaceContainer != null) {
            surfaceContainer.setVisibility(View.GONE);
        }

        if (goToGalleryView != null) {
            goToGalleryView.setOnClickListener(clickListener);
            goToGalleryView.setVisibility(View.VISIBLE);
        }
        if (changeDeleteView != null) {
            changeDeleteView.setOnClickListener(this);
            changeDeleteView.setVisibility(View.VISIBLE);
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        resetContent();
    }

    /**
     * Builds the empty-state description by covering the first and the last %s in the string
     * resource with a two-character icon span and a clickable span. For example, with "Tap %s to
     * create or %s to import", firstStartIndex is 4 and lastStartIndex is 20, so the spans cover
     * 4–6 and 20–22. If only one %s exists, both icons and links land on the same two characters.
     * The resource must contain %s for these positions to be valid.
     */
    private void showEmptyMessage() {

        if (context == null) {
            return;
        }

        Resources res = context.getResources();

        if (res == null) {
            return;
        }

        String description = res.getString(R.string.sp_my_emoji_empty_NORMAL);
        int firstStartIndex = description.indexOf("%s");
        int lastStartIndex = description.lastIndexOf("%s");

        StringBuilder builder = new StringBuilder(description);
        Spannable spannable = new SpannableStringBuilder(builder.toString());

        TintedImageSpan createImageSpan = new TintedImageSpan(context,
                R.drawable.ic_t_created_new, DynamicDrawableSpan.ALIGN_BASELINE);

        // Length of the "%s" placeholder, so each span covers exactly those two characters.
        int size = 2;
        spannable.setSpan(createImageSpan, firstStartIndex, firstStartIndex + size,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TintedImageSpan galleryImageSpan = new TintedImageSpan(context,
                R.drawable.ic_t_gallery_new, DynamicDrawableSpan.ALIGN_BASELINE);

        spannable.setSpan(galleryImageSpan, lastStartIndex, lastStartIndex + size,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Fresh link spans are made on each call; the first sends command -105 and the second -106
        // to settingsProvider.
        firstLinkSpan = new FirstLinkSpan();
        secondLinkSpan = new SecondLinkSpan();

        spannable.setSpan(firstLinkSpan, firstStartIndex, firstStartIndex + size,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(secondLinkSpan, lastStartIndex, lastStartIndex + size,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        createImageSpan.alignToLine(firstStartIndex, contentEmptyDescription);
        galleryImageSpan.alignToLine(lastStartIndex, contentEmptyDescription);

        if (contentEmptyDescription != null) {
            contentEmptyDescription.setText(spannable, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed for the ClickableSpans in the text to receive taps.
            contentEmptyDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only unregisters the observer that updateView registers on external images; nothing is
     * queried here.
     */
    @Override
    protected void loadContent() {
        if (context == null) {
            return;
        }
        if (context.getContentResolver() == null) {
            return;
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Items tagged asset_type are copied from assets into files/recent under their image_name, and
     * a FileProvider URI with authority com.lge.ime is returned for the copy. Any other type is
     * returned unchanged, and a null uri, view or context gives null.
     */
    @Override
    protected Uri resolveUri(Uri uri, View v) {
        if (uri == null || v == null || context == null) {
            return null;
        }
        String type = (String) v.getTag(R.string.image_type);
        if ("asset_type".equals(type) == false) {
            return uri;
        }
        String fileName = (String) v.getTag(R.string.image_name);
        String assetName = (String) v.getTag(R.string.image_data);
        FileCopyUtils.copyAssetsToFiles(context, assetName, "recent", fileName);
        File filesDir = context.getFilesDir();
        File imagePath = new File(filesDir, "recent");
        Uri contentUri = FileProvider.getUriForFile(context, "com.lge.ime",
                new File(imagePath, fileName));
        return contentUri;
    }

    /**
     * The delete toggle is updated first for any count. A count of 0 shows the empty container:
     * RECENT gets a plain message with the description hidden, and every other category gets the
     * two-icon linked description. A nonzero count hides the container.
     */
    @Override
    protected void updateCount(int count) {
        if (contentEmptyText == null || currentCategory == null || contentEmptyContainer == null) {
            return;
        }
        updateEmojiEnabled(currentCategory, count);
        if (count != 0) {
            contentEmptyContainer.setVisibility(View.GONE);
        } else {

            contentEmptyContainer.setVisibility(View.VISIBLE);

            if (contentEmptyDescription != null) {
                if (currentCategory.getType() == CategoryType.RECENT) {
                    contentEmptyText.setText(R.string.sp_my_emoji_recent_empty_text);
                    contentEmptyDescription.setVisibility(View.GONE);
                } else {
                    contentEmptyText.setText(R.string.sp_my_emoji_empty_text);
                    showEmptyMessage();
                    contentEmptyDescription.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Leaves delete mode first, while the adapter is still set, then drops the dialog and detaches
     * the adapter's cursor before releasing the adapter.
     */
    @Override
    public void release() {
        setDeleteMode(false);
        deleteController = null;
        if (cursorAdapter != null) {
            cursorAdapter.changeCursor(null);
            cursorAdapter.release();
            cursorAdapter = null;
        }
    }

    @Override
    protected String getDefaultValue() {
        return CategoryType.DEFAULT_EMOJI.getKey();
    }

    @Override
    protected MediaType getDefaultCategory() {
        return MediaType.MEDIA_ID_NON_ANIMATION_TYPE;
    }

    /**
     * All three buttons depend on the delete bar and the adapter, so a click is ignored if any of
     * these is missing.
     */
    @Override
    public void onClick(View v) {
        if (v == null || categoryMainContainer == null || contentAdapter == null
                || deleteContainer == null) {
            return;
        }

        int id = v.getId();

        switch (id) {
            case R.id.change_delete:
                setDeleteMode(true);
                break;

            case R.id.item_cancel:
                setDeleteMode(false);
                break;

            // A dialog is created only when none exists or the existing one holds no dialog, so
            // repeated taps do not stack confirmations.
            case R.id.item_delete:
                if (deleteController == null || deleteController.getDialog() == null) {
                    initDeleteController();
                }
                break;

            default:
                break;
        }
    }

    /**
     * In selection mode a tap is handed to the adapter for that item, and the delete button
     * follows the new selected count. Outside selection mode the base class handles the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contentAdapter != null && contentAdapter.isSelectionMode()) {
            contentAdapter.recycleView(view, position);
            int selectedCount = contentAdapter.getSelectedCount();
            updateDeleteButton(selectedCount);
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Any touch hides the coach bubble for good by saving the flag that hideCoachBubble reads, and
     * it closes an open delete dialog. Returning false lets the touch go on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (coachBubbleContainer != null) {
            coachBubbleContainer.setVisibility(View.GONE);
            Prefs.putBoolean(context, "boolean_my_emoji_coach_bubble", true);
        }
        if (deleteController != null) {
            deleteController.dismissDialog();
        }
        return false;
    }

    @Override
    protected List<String> getRecentList() {
        return itemIds;
    }

    /**
     * Shows the bubble until the preference set in onTouch is true.
     */
    @Override
    protected void hideCoachBubble() {
        if (coachBubbleContainer != null) {
            if (Prefs.getBoolean(context, "boolean_my_emoji_coach_bubble", false)) {
                coachBubbleContainer.setVisibility(View.GONE);
            } else {
                coachBubbleContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the existing category views, then adds recent, default emoji and user emoji in that
     * fixed order before selecting the default category.
     */
    @Override
    public void onDataChanged() {
        if (categoryGroup != null) {
            categoryGroup.removeAllViews();
        }
        addCategory(CategoryType.RECENT);
        addCategory(CategoryType.DEFAULT_EMOJI);
        addCategory(CategoryType.MY_EMOJI);
        addCategoryViews();
        selectDefaultCategory();
        updateCategoryPadding();
        hideCoachBubble();
    }

    /**
     * Creates the adapter on first show, then applies its current selection mode again so the
     * delete bar matches the adapter state.
     */
    @Override
    public void onShow() {
        if (contentAdapter == null) {
            contentAdapter = createAdapter(getCursor(), getDefaultCategory());
        }
        if (contentAdapter != null) {
            setDeleteMode(contentAdapter.isSelectionMode());
        }
    }

    @Override
    public void onHide() {
        if (deleteController != null) {
            deleteController.dismissDialog();
        }
    }

    /**
     * Registers only when the external images provider is available, and with notifyForDescendants
     * false, so only notifications on that exact URI, as sent by confirm, reach the observer.
     */
    @Override
    protected void updateView() {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        if (Prefs.isProviderAvailable(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority())) {
            context.getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        }
    }

    @Override
    public void refreshIfChanged() {
        // Runs after the base refresh and always leaves delete mode before the adapter is set up
        // again.
        super.refreshIfChanged();
        setDeleteMode(false);
        hideCoachBubble();
        setupAdapter();
    }

    /**
     * Asset items are keyed by their image_data path, and other items by their numeric id as a
     * string, so id 42 gives "42". The image_unique_id tag is unboxed before the type check, so
     * every view must carry a long there, assets included.
     */
    @Override
    protected String getItemKey(View view) {
        if (view == null) {
            return null;
        }
        Object id = view.getTag(R.string.image_unique_id);
        Object type = view.getTag(R.string.image_type);
        Object name = view.getTag(R.string.image_data);
        long uniqueId = (long) id;
        if ("asset_type".equals(type)) {
            return (String) name;
        } else {
            return String.valueOf(uniqueId);
        }
    }

    @Override
    protected String getPreferenceKey() {
        return "string_recent_used_my_emoji_category_index";
    }

    @Override
    protected String getRecentKey() {
        return "stringarray_recent_used_my_emoji";
    }

    /**
     * Keeps a single MyEmojiAdapter and swaps in the new cursor; contentType is not used. With no
     * context no adapter is made and null is returned.
     */
    @Override
    protected ContentCursorAdapter createAdapter(Cursor cursor, MediaType contentType) {
        if (cursorAdapter == null && context != null) {
            cursorAdapter = new MyEmojiAdapter(context, this, cursor);
        }
        if (cursorAdapter != null) {
            cursorAdapter.changeCursor(cursor);
        }
        return cursorAdapter;
    }

    /**
     * Link on the first icon: plays the click sound, then forwards command -105.
     */
    private class FirstLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (widget == null) {
                return;
            }
            widget.playSoundEffect(SoundEffectConstants.CLICK);
            if (settingsProvider != null) {
                settingsProvider.handleCommand(-105);
            }
        }
    }

    /**
     * Link on the second icon: plays the click sound, then forwards command -106.
     */
    private class SecondLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (widget == null) {
                return;
            }
            widget.playSoundEffect(SoundEffectConstants.CLICK);
            if (settingsProvider != null) {
                settingsProvider.handleCommand(-106);
            }
        }
    }

    @Override
    public void refreshItems() {
    }

    /**
     * Opens a confirmation only when the grid has items, and tells the dialog whether exactly one
     * item is selected.
     */
    private void initDeleteController() {
        if (contentAdapter != null && contentAdapter.getCount() != 0) {
            deleteController = new EmojiDeleteDialog(getInputMethodService(), this,
                    contentAdapter.getSelectedCount() == 1);
            if (deleteController != null) {
                deleteController.showDeleteConfirm(rootLayout);
            }
        }
    }

    /**
     * Looks up the delete button again and enables it only while one or more items are selected.
     */
    private void updateDeleteButton(int count) {
        if (rootLayout == null) {
            return;
        }
        Button deleteButton = (Button) rootLayout
                .findViewById(R.id.item_delete);
        if (deleteButton != null) {
            if (count > 0) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
            }
        }
    }

    /**
     * Deletes each selected URI one at a time, then sends one change notice on the external images
     * URI so the registered observer reloads. If the resolver is null, nothing is deleted but
     * delete mode still ends and true is returned. It returns false without deleting when a
     * required view or the adapter is missing.
     */
    @Override
    public boolean confirm() {
        if (context == null || deleteContainer == null || contentAdapter == null
                || categoryMainContainer == null) {
            return false;
        }
        List<Uri> selected = contentAdapter.getSelectedUris();
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            for (Uri uri : selected) {
                resolver.delete(uri, null, null);
            }
            resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
        setDeleteMode(false);
        return true;
    }

    /**
     * The toggle works only in MY_EMOJI with at least one item; otherwise it is disabled and drawn
     * at alpha 128 of 255.
     */
    private void updateEmojiEnabled(ContentItemHolder category, int count) {
        if (changeDeleteView == null || category == null) {
            return;
        }
        if (category.getType() != CategoryType.MY_EMOJI || count == 0) {
            changeDeleteView.setEnabled(false);
            changeDeleteView.setImageAlpha(128);
        } else {
            changeDeleteView.setEnabled(true);
            changeDeleteView.setImageAlpha(255);
        }
    }

    /**
     * Every mode change first closes the dialog. Turning the mode on puts the delete bar in place
     * of the category bar and syncs the delete button with the current selection; turning it off
     * swaps the bars back.
     */
    private void setDeleteMode(boolean mode) {
        if (contentAdapter == null || deleteContainer == null || categoryMainContainer == null) {
            return;
        }
        if (deleteController != null) {
            deleteController.dismissDialog();
        }

        if (mode == true) {
            contentAdapter.setSelectionMode(true);
            deleteContainer.setVisibility(View.VISIBLE);
            categoryMainContainer.setVisibility(View.GONE);
            updateDeleteButton(contentAdapter.getSelectedCount());
        } else {
            contentAdapter.setSelectionMode(false);
            categoryMainContainer.setVisibility(View.VISIBLE);
            deleteContainer.setVisibility(View.GONE);
        }
    }
}
