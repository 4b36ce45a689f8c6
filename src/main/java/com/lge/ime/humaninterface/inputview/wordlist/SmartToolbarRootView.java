/*
 * Root layout that handles drag events for smart tools. On a drop it moves a tool from the
 * available box into the selected group. Only drags whose local state is a SmartToolWrapperLayout
 * are handled. A dropped tool is detached from its parent and inserted according to the horizontal
 * drop position, up to a limit of six. When any drag ends, the registered listener is told with
 * the selected group's id.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lge.ime.R;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.ToastHelper;

public class SmartToolbarRootView extends RelativeLayout {

    private SmartToolDragListener dragListener = null;

    public SmartToolbarRootView(Context context) {
        super(context);
    }

    public SmartToolbarRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartToolbarRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (event == null) {
            return false;
        }
        // Returning true for other drags keeps this view receiving their events while it does
        // nothing with them.
        if (event.getLocalState() == null || !(event.getLocalState() instanceof SmartToolWrapperLayout)) {
            return true;
        }

        View smartToolView = (View) event.getLocalState();
        ViewGroup smartToolCurrentParent = (ViewGroup) smartToolView.getParent();
        if (smartToolView == null || smartToolCurrentParent == null) {
            return true;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // A drop is ignored when the tool's parent is itself a direct child of this root
                // view. A drop is also ignored when the tool does not come from the available box.
                if (equals(smartToolCurrentParent.getParent())) {
                    return true;
                }
                else if (smartToolCurrentParent.getId() != R.id.smart_toolbar_available_box) {
                    return true;
                }

                Resources res = getResources();
                if (res == null) {
                    return true;
                }

                ViewGroup smartToolSelectedGroup = (ViewGroup) findViewById(R.id.smart_toolbar_group);

                // With six or more tools already in the group, a toast is shown and the drop is
                // refused by returning false.
                if (ImeFeatures.countSmartToolbarChildren(smartToolSelectedGroup) >= 6) {
                    String msg = res.getString(R.string.sp_smart_toolbar_maximum_limit_toast);
                    ToastHelper.showToast(getContext(), msg, Toast.LENGTH_SHORT);
                    return false;
                }

                int index = -1;
                // Finds the first child whose right edge is at or past the drop x. For example,
                // with right edges 100 and 200, a drop at x 150 gives index 1. The last child is
                // never compared, so a tool lands at most just before it.
                for (int i = 0; i < smartToolSelectedGroup.getChildCount() - 1; i++) {
                    if (event.getX() > smartToolSelectedGroup.getChildAt(i).getRight()) {
                        continue;
                    }
                    else {
                        index = smartToolSelectedGroup.indexOfChild(smartToolSelectedGroup.getChildAt(i));
                        break;
                    }
                }

                // The view must leave its old parent before addView, because a view can have only
                // one parent.
                smartToolCurrentParent.removeView(smartToolView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) smartToolView.getLayoutParams();
                // A weight of 1 makes the tool share the group's width with its siblings.
                lp.weight = 1.0f;
                smartToolView.setLayoutParams(lp);

                // When no child matched, the tool is inserted just before the last child.
                if (index < 0) {
                    smartToolSelectedGroup.addView(smartToolView, smartToolSelectedGroup.getChildCount() - 1);
                }
                else {
                    smartToolSelectedGroup.addView(smartToolView, index);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (dragListener != null) {
                    // The selected group's id is passed no matter where the drag ended.
                    dragListener.onDragEnded(R.id.smart_toolbar_group);
                }
                break;
        }
        return true;
    }

    public void setSmartToolDragListener(SmartToolDragListener listener){
        dragListener = listener;
    }
}
