/*
 * Keeps the empty-state view placed correctly while the app bar scrolls, by setting the view's
 * bottom margin from the bar's current offset.
 */
package com.lge.ime.setting.userdictionary;

import android.view.View;
import android.view.ViewGroup;

import com.lge.ime.R;
import com.lge.lgdynamicactionbar.AppBarLayout;

class EmptyViewOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final UserDictionaryFragment fragment;

    EmptyViewOffsetListener(UserDictionaryFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        View fragmentView = fragment.getView();
        if (fragmentView != null && appBarLayout != null) {
            View emptyView = fragmentView.findViewById(R.id.empty_view);
            if (emptyView != null) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                // The margin is the offset plus the total scroll range. With a range of 200, an
                // offset of 0 gives 200, an offset of -50 gives 150 and an offset of -200 gives 0.
                layoutParams.bottomMargin = verticalOffset + appBarLayout.getTotalScrollRange();
                // Setting the params again requests a layout pass, so the changed margin takes
                // effect.
                emptyView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onTitlePaddingChanged(AppBarLayout appBarLayout, int topMargin, int bottomMargin) {
        // No action
    }
}
