/*
 * Steps the setup wizard's ViewPager one page on click, opposite to NextPageClickListener: down by
 * one in right-to-left layouts, up by one otherwise. On the last page in that direction (index 0
 * for right-to-left, adapter count minus one otherwise) it finishes the hosting activity instead
 * of moving.
 */
package com.lge.ime.setting;

import android.view.View;

import com.lge.ime.util.nullcheck.DebugAssert;

class PrevPageClickListener implements View.OnClickListener {

    final SetupWizardFragment owner;

    PrevPageClickListener(SetupWizardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (DebugAssert.checkNull(owner.pager)) {
            return;
        }

        if (owner.isRtl()) {
            if (owner.pager.getCurrentItem() == 0) {
                owner.getActivity().finish();
            } else {
                owner.pager.setCurrentItem(
                        owner.pager.getCurrentItem() - 1);
            }
        } else {
            if (owner.pager.getCurrentItem() == owner.adapter.getCount() - 1) {
                owner.getActivity().finish();
            } else {
                owner.pager.setCurrentItem(
                        owner.pager.getCurrentItem() + 1);
            }
        }
    }
}
