/*
 * Moves the setup wizard's ViewPager by one page on click: the index goes up by one in
 * right-to-left layouts and down by one otherwise. Unlike PrevPageClickListener, it never finishes
 * the activity, and the click is ignored when DebugAssert.checkNull flags the pager.
 */
package com.lge.ime.setting;

import android.view.View;

import com.lge.ime.util.nullcheck.DebugAssert;

class NextPageClickListener implements View.OnClickListener {
    final SetupWizardFragment owner;

    NextPageClickListener(SetupWizardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (DebugAssert.checkNull(owner.pager)) {
            return;
        }

        if (owner.isRtl()) {
            owner.pager.setCurrentItem(
                    owner.pager.getCurrentItem() + 1);
        } else {
            owner.pager.setCurrentItem(
                    owner.pager.getCurrentItem() - 1);
        }
    }
}
