/*
 * Preference fragment base that wraps the framework preference view inside a margin layout, sets
 * up the action bar from the subclass title, and resizes a trailing empty row so the list reaches
 * the display bottom. onCreateView inflates the margin layout and nests the framework view in its
 * custom_layout container, and onViewCreated hands that wrapper to AppBarUtils. After preferences
 * are bound and after each configuration change, a posted task compares the last list row's bottom
 * with the display height and sets that row's height.
 */
package com.lge.ime.setting.dynamicactionbar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.util.AppBarUtils;
import com.lge.ime.util.DisplayInfo;

public abstract class MarginPreferenceFragmentWithDynamicActionBar extends PreferenceFragment {
    abstract public String getDynamicActionbarTitle();

    /**
     * Make last item height exactly match the remaining content <br>
     * when the setting content is displayed with the margin view.
     */
    private void adjustLastChildForMarginDragging() {
        final View fragmentMainView = getView();
        if (null == fragmentMainView) {
            return;
        }
        // Posted so the measurement runs after the next layout pass, when list rows have
        // positions; the view is fetched again because the fragment may have no view by the time
        // the task runs.
        fragmentMainView.post(() -> {
            View currentView = getView();
            if (null == currentView) {
                return;
            }
            ListView fragmentListView = currentView.findViewById(android.R.id.list);
            if (null == fragmentListView) {
                return;
            }

            DisplayInfo displayInfo = DisplayInfo.getInstance(fragmentListView.getContext());
            if (null == displayInfo) {
                return;
            }

            DisplayMetrics dm = displayInfo.getMetrics();
            if (null == dm) {
                return;
            }

            int lastChildIndex = fragmentListView.getCount() - 1;
            // getChildAt takes an index among the visible rows, so the adapter position is offset
            // by the first visible one; if the last row is scrolled off, this yields null and
            // nothing is resized.
            View lastChild = fragmentListView.getChildAt(lastChildIndex - fragmentListView.getFirstVisiblePosition());
            int paddingBottom = displayInfo.getDimensionPixelSize(R.dimen.preference_layout_empty_padding_bottom, 0);

            if (null != lastChild && lastChild.getId() == R.id.preference_empty_bottom) {
                // Example: with a 2000 px display and a row bottom at 1700 px, the row height
                // becomes 300 px; if the bottom is at or past 2000 px, it falls back to the
                // padding dimension.
                boolean bContentAndCountMatched = (dm.heightPixels > lastChild.getBottom());
                // Let last child height extend to fill available space
                // if last item is too far away from scroll view bottom.
                ViewGroup.LayoutParams lp = lastChild.getLayoutParams();
                if (bContentAndCountMatched) {
                    lp.height = dm.heightPixels - lastChild.getBottom();
                    lastChild.setLayoutParams(lp);
                } else {
                    lp.height = paddingBottom;
                    lastChild.setLayoutParams(lp);
                }
            }
        });
    }

    @Override
    public void onBindPreferences() {
        adjustLastChildForMarginDragging();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLastChildForMarginDragging();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the returned wrapper becomes the fragment's view in place of
        // the framework view.
        View marginContents = inflater.inflate(R.layout.main_settings_margin, null);
        ViewGroup customLayout = marginContents.findViewById(R.id.custom_layout);
        if (customLayout != null && result != null) {
            customLayout.addView(result);

            View listView = result.findViewById(android.R.id.list);
            // Nested scrolling lets the inner list share its scroll with an enclosing scrolling
            // parent in the margin layout.
            listView.setNestedScrollingEnabled(true);
        }

        return marginContents;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppBarUtils.setupActionBar(getActivity(), view, getDynamicActionbarTitle());
    }
}
