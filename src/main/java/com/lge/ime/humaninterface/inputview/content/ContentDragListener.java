/*
 * Handles dragging content items onto a drop target in order to delete them. onDrag takes the
 * dragged view from the event's local state and its ContentItemHolder from the parent layout's
 * tag. Entering the target enlarges the target's first child; exiting or ending restores it. A
 * drop either opens a CategoryDeleteDialog for MyAvatarContent and AnimojiPanel hosts or deletes
 * at once. onDelete, which is also the dialog's callback, hides the item's layout, shifts later
 * items left and has the host refresh and remove the item.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.inputmethodservice.InputMethodService;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class ContentDragListener implements View.OnDragListener, CategoryDeleteDialog.CategoryDeleteListener {
    private ContentHost host;
    /**
     * Holds only the most recent dialog; each confirming drop replaces it.
     */
    private CategoryDeleteDialog dragHelper;

    public ContentDragListener(ContentHost panel) {
        this.host = panel;
    }

    private void startDrag(final ContentItemHolder holder, final View v) {
        if (this.host == null) {
            return;
        }

        InputMethodService service = this.host.getInputMethodService();

        // A new dialog is built for every confirmation, so onDrag dismisses the previous one
        // before calling here.
        dragHelper = new CategoryDeleteDialog(service, this, holder);

        if (dragHelper != null) {
            dragHelper.showDeleteConfirm(v);
        }
    }

    @Override
    public boolean onDrag(final View v, DragEvent event) {
        // Handles each of the expected events
        int action = event.getAction();
        // The drag must carry the dragged view as local state, with that view's parent tagged with
        // its holder; otherwise these casts fail.
        final View dragView = (View) event.getLocalState();
        final ViewGroup itemLayout = (ViewGroup) dragView.getParent();
        final ContentItemHolder holder = (ContentItemHolder) itemLayout.getTag();
        final ViewGroup viewGroup = (ViewGroup) v;
        View child = viewGroup.getChildAt(0);

        // Returning true keeps receiving the drag, but holders that are missing or have drag
        // disabled get no feedback or action.
        if (holder == null || holder.isDragEnabled() == false) {
            return true;
        }

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                host.selectItem(holder);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Scales to 120% while hovering; the ended/exited case cancels this animation and
                // snaps back to scale 1.
                child.animate().scaleY(1.2f);
                child.animate().scaleX(1.2f);
                child.setPressed(true);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_EXITED:
                child.setPressed(false);
                child.animate().cancel();
                child.setScaleX(1f);
                child.setScaleY(1f);
                break;
            case DragEvent.ACTION_DROP:
                // Avatar and animoji hosts ask for confirmation first; any other host deletes
                // immediately.
                if (host instanceof MyAvatarContent || host instanceof AnimojiPanel) {
                    if (dragHelper != null) {
                        dragHelper.dismissDialog();
                    }

                    startDrag(holder, dragView);
                } else {
                    onDelete(holder);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onDelete(ContentItemHolder holder) {
        boolean success = false;

        if (holder == null || host == null) {
            return success;
        }

        LinearLayout container = holder.getLayout();
        final List<ContentItemHolder> itemList = host.getItemList();

        if (container == null || itemList == null) {
            return success;
        }

        // Success is reported once the layout and list exist, whether or not the holder is found
        // in the list.
        success = true;

        holder.setSelected(true);

        container.setVisibility(View.GONE);

        // translate the following items' offset
        final int itemCount = itemList.size();
        // If the holder is not in the list (-1), no items shift, but it is still hidden and
        // removed.
        final int index = itemList.indexOf(holder);

        if (index != -1) {
            for (int offset = index + 1; offset < itemCount; ++offset) {
                ContentItemHolder offsetItem = itemList.get(offset);

                if (offsetItem != null) {
                    // Each following item moves left by its own layout width. For example, with
                    // widths of 100 at translation 0, deleting index 1 leaves items 2 onward at
                    // -100. The holder keeps the value, and it is then applied to the layout.
                    offsetItem.setTranslationX(offsetItem.getTranslationX()
                            - offsetItem.getLayout().getWidth());
                    offsetItem.getLayout().setTranslationX(offsetItem.getTranslationX());
                }
            }
        }

        if (host != null) {
            // Selection is cleared, items are refreshed, and only then is the holder removed from
            // the host's list.
            host.selectItem(null);
            host.refreshItems();
            host.removeItem(holder);
        }

        return success;
    }

    public CategoryDeleteDialog getDragHelper() {
        return dragHelper;
    }

}
