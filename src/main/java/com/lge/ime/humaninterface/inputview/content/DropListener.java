/*
 * Reorders category views by drag and drop. The dragged view's parent layout carries the
 * ContentItemHolder of the moved category. Entering another category's view moves the dragged one
 * to that spot, both in the view strip and in the host's item list. The drop itself hands the
 * result to the host through refreshItems.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Set on each category view: a category dragged onto another takes its place in the strip, and
 * the new order is saved when it is dropped.
 */
class DropListener implements View.OnDragListener {
    final ContentHost host;

    DropListener(ContentHost host) {
        this.host = host;
    }

    @Override
    public boolean onDrag(View target, DragEvent event) {
        // Returning false turns the drag down for this view, so it gets no further events of that
        // drag.
        if (!(event.getLocalState() instanceof View) || host == null) {
            return false;
        }
        View dragged = (View) event.getLocalState();
        // The holder tag sits on the dragged view's parent layout when there is one.
        View draggedLayout = dragged.getParent() instanceof View ? (View) dragged.getParent() : dragged;
        if (!(draggedLayout.getTag() instanceof ContentItemHolder)
                || !(target.getTag() instanceof ContentItemHolder)) {
            // Drags over untagged views are accepted but do nothing.
            return true;
        }
        ContentItemHolder from = (ContentItemHolder) draggedLayout.getTag();
        ContentItemHolder to = (ContentItemHolder) target.getTag();
        if (!from.isDragEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Entering the dragged item's own cell changes nothing.
                if (from != to) {
                    move(from, to);
                }
                break;
            case DragEvent.ACTION_DROP:
                host.refreshItems();
                break;
        }
        return true;
    }

    /** Moves from's view and holder to to's position, in the strip and in the host's list. */
    private void move(ContentItemHolder from, ContentItemHolder to) {
        List<ContentItemHolder> items = host.getItemList();
        View fromView = from.getLayout();
        View toView = to.getLayout();
        // Both views must sit in the same strip, or nothing moves.
        if (items == null || fromView == null || toView == null || !(toView.getParent() instanceof ViewGroup)
                || fromView.getParent() != toView.getParent()) {
            return;
        }
        ViewGroup strip = (ViewGroup) toView.getParent();
        // Example: with strip A,B,C and A dragged onto C, target is 2; removing A and adding it at
        // 2 gives B,C,A, and the list below ends in the same order.
        int target = strip.indexOfChild(toView);
        strip.removeView(fromView);
        strip.addView(fromView, target);
        int index = items.indexOf(to);
        // from is put back only if it was in the list and to was found there.
        if (items.remove(from) && index >= 0) {
            items.add(index, from);
        }
    }
}
