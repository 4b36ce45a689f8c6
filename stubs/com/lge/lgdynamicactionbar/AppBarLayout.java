// Stand-in for LG's dynamic action bar layout (com.lge.lgdynamicactionbar.AppBarLayout, vendor UI library).
package com.lge.lgdynamicactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar holding the toolbar, a title line and an optional custom view. Expanded, the
 * title has a large line of its own; collapsed, it sits in the toolbar beside the up arrow. Offset
 * listeners hear 0 when expanded and -getTotalScrollRange() when collapsed.
 */
public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);

        void onTitlePaddingChanged(AppBarLayout appBarLayout, int topMargin, int bottomMargin);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private final TextView titleView;
    private View customView;
    private boolean expanded = true;
    private boolean expandEnable = true;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(24);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAppBarTitle(String title) {
        titleView.setText(title);
    }

    public void setAppBarSubTitleVisible(boolean visible) {
    }

    public void setAppBarGone(boolean gone) {
        setVisibility(gone ? GONE : VISIBLE);
    }

    public void setAppBarCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        ViewGroup line = this;
        for (int i = 0; i < getChildCount() && !expand; i++) {
            if (getChildAt(i) instanceof Toolbar) {
                line = (ViewGroup) getChildAt(i);
            }
        }
        if (titleView.getParent() != line) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            line.addView(titleView, line == this ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new Toolbar.LayoutParams(Gravity.START));
        }
        titleView.setTextSize(expand ? 24 : 20);
        int offset = expand ? 0 : -getTotalScrollRange();
        for (OnOffsetChangedListener l : new ArrayList<>(listeners)) {
            l.onOffsetChanged(this, offset);
        }
    }

    public boolean isAppBarExpanded() {
        return expanded;
    }

    public boolean getAppBarExpandEnable() {
        return expandEnable;
    }

    /** While expand is disabled the bar is kept collapsed. */
    public void setAppBarExpandEnable(boolean animate, boolean enable) {
        expandEnable = enable;
        if (!enable && expanded) {
            setExpanded(false);
        }
    }

    /** Height the title line takes while expanded. */
    public int getTotalScrollRange() {
        return titleView.getHeight();
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
