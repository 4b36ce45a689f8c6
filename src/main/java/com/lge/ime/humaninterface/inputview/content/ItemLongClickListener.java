package com.lge.ime.humaninterface.inputview.content;

import android.content.ClipData;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A long press selects the item and, if drag is enabled, starts a drag, and always consumes the event.
 */
public class ItemLongClickListener implements View.OnLongClickListener {

    private ContentHost callback;

    public ItemLongClickListener(ContentHost callback) {
        this.callback = callback;
    }

    /**
     * The ContentItemHolder is the tag of the pressed view's parent. Without one, drag is treated
     * as disabled.
     */
    private boolean canDrag(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                Object tag = ((ViewGroup)parent).getTag();
                if (tag instanceof ContentItemHolder) {
                    return ((ContentItemHolder)tag).isDragEnabled();
                }
            }
        }
        return false;
    }

    private void notifySelected(View view) {
        if (callback == null) { return; }

        ViewGroup parent = (ViewGroup)view.getParent();
        // Assumes the parent is a ViewGroup; a parent without a holder tag passes null to
        // selectItem.
        ContentItemHolder item = (ContentItemHolder)parent.getTag();
        callback.selectItem(item);
    }

    @Override
    public boolean onLongClick(View view) {
        notifySelected(view);

        // The pressed view must be an ImageView, or this cast throws.
        ImageView image = (ImageView)view;

        ClipData dragData = ClipData.newPlainText("", "");
        ImageDragShadowBuilder builder = new ImageDragShadowBuilder(image);

        // Scroll and offset are adjusted only for drag-enabled items, and the drag below starts
        // only for them too.
        if (callback != null && canDrag(view)) {
            callback.setScrollPosition(0);
            callback.setOffset(0.35f);
        }
        if (!canDrag(view)) { return true; }
        // Dims the original to 0.35 while dragging. The view itself is passed as the drag's local
        // state.
        view.setAlpha(0.35f);
        view.startDragAndDrop(dragData, builder, view, 0);

        return true;
    }

}
