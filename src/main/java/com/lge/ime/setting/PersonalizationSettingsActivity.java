/*
 * Runs a paged personalization wizard whose pages are chosen by the layout type read from
 * PersonalizeUtil. onCreate reads that mode first, because it decides the orientation lock and
 * which of the three layout fragments the pager shows. The page-change callbacks and the two
 * bottom buttons share mCurrentPagePosition. Selecting a page updates the button labels, the
 * keyboard visibility and the stored position, while the buttons move the pager or finish on the
 * last page. Scrolling also refreshes the action bar title from the current page when there is
 * more than one page.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.lge.ime.LGUIBaseActivity;
import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarFragment;
import com.lge.ime.util.AppBarUtils;
import com.lge.ime.util.PersonalizeUtil;

import java.util.List;
import java.util.Vector;

public class PersonalizationSettingsActivity extends LGUIBaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mPager;
    private Button mBtnNext;
    private Button mBtnPrevious;
    private FragmentListPagerAdapter mPagerAdapter;
    /**
     * Layout mode; values 1 to 7 select page sets in selectFragmentByMode, and any other value
     * yields no pages.
     */
    private int mMode = 0; // default mode
    /**
     * Updated only in onPageSelected; the Next and Previous buttons step from it.
     */
    private int mCurrentPagePosition = 0;

    private Fragment mQwertyBottomLayoutFragment;
    private Fragment mKeyboardHeightFragment;
    private Fragment mPhonePadLayoutFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the orientation lock and the pager, both of which depend on it.
        mMode = PersonalizeUtil.getLayoutType(this);
        setOrientationSettings();
        setContentView(R.layout.personalization_main);
        initBottomButtons();
        initViewPager();
    }

    private void initBottomButtons() {
        mBtnNext = (Button) findViewById(R.id.button_next);
        mBtnPrevious = (Button) findViewById(R.id.button_previous);
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
    }

    private void initFragment() {
        // All three fragments are created whatever the mode; the null checks keep existing
        // instances if this runs again.
        if (mQwertyBottomLayoutFragment == null) {
            mQwertyBottomLayoutFragment = Fragment.instantiate(this,
                    QwertyBottomLayoutFragment.class.getName());
        }

        if (mKeyboardHeightFragment == null) {
            mKeyboardHeightFragment = Fragment.instantiate(this,
                    KeyboardHeightFragment.class.getName());
        }

        if (mPhonePadLayoutFragment == null) {
            mPhonePadLayoutFragment = Fragment.instantiate(this,
                    PhonePadLayoutFragment.class.getName());
        }
    }

    private void initViewPager() {
        initFragment();
        List<Fragment> pages = selectFragmentByMode();
        this.mPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), pages);
        this.mPager = (ViewPager) findViewById(R.id.pager);
        this.mPager.setAdapter(this.mPagerAdapter);
        this.mPager.addOnPageChangeListener(this);
        // The pager starts on position 0, so the initial labels are computed for it.
        updateButtonLabel(mCurrentPagePosition);
    }

    private List<Fragment> selectFragmentByMode() {
        List<Fragment> pages = new Vector<Fragment>();

        // Examples: 4 gives QWERTY bottom, phone pad, height; 5 gives phone pad, QWERTY bottom,
        // height; 6 and 7 pair one layout page with the height page, which comes last in every
        // multi-page set. Unmatched modes return an empty list, so getCount is 0.
        switch (mMode) {
            case 1:
                pages.add(mQwertyBottomLayoutFragment);
                break;
            case 2:
                pages.add(mKeyboardHeightFragment);
                break;
            case 3:
                pages.add(mPhonePadLayoutFragment);
                break;
            case 4:
                pages.add(mQwertyBottomLayoutFragment);
                pages.add(mPhonePadLayoutFragment);
                pages.add(mKeyboardHeightFragment);
                break;
            case 5:
                pages.add(mPhonePadLayoutFragment);
                pages.add(mQwertyBottomLayoutFragment);
                pages.add(mKeyboardHeightFragment);
                break;
            case 6:
                pages.add(mQwertyBottomLayoutFragment);
                pages.add(mKeyboardHeightFragment);
                break;
            case 7:
                pages.add(mPhonePadLayoutFragment);
                pages.add(mKeyboardHeightFragment);
                break;
        }
        return pages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /*
         * KeyboardHeightFragment is able to stay alone.
         * In case it stays alone, ViewPager does not trigger "onPageSelected" call.
         * So call KeyboardHeightFragment#focusEditText() until other fragments are loaded.
         */
        if(mPagerAdapter != null && mPagerAdapter.getCount() == 1) {
            Fragment fragment = mPagerAdapter.getFragment(position);
            if (fragment instanceof KeyboardHeightFragment) {
                KeyboardHeightFragment keyboardHeightFragment = (KeyboardHeightFragment)fragment;
                keyboardHeightFragment.focusEditText();
            }
        }

        // Runs on every scroll callback; setDynamicActionBar itself ignores single-page sets.
        setDynamicActionBar(position);
    }

    @Override
    public void onPageSelected(int position) {
        invalidateOptionsMenu();

        // The height page takes focus and requests the keyboard; every other page hides the
        // keyboard.
        Fragment fragment = mPagerAdapter.getFragment(position);
        if (fragment instanceof KeyboardHeightFragment) {
            KeyboardHeightFragment keyboardHeightFragment = (KeyboardHeightFragment) fragment;
            keyboardHeightFragment.focusEditText();
            showKeyboard();
        } else if (fragment instanceof PhonePadLayoutFragment){
            hideKeyboard();
        } else {
            hideKeyboard();
        }
        updateButtonLabel(position);
        // Stored after the labels are updated; the button handlers read it.
        mCurrentPagePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int lastIndex;
        switch(id) {
            case R.id.button_next:
                // Example with three pages: at position 2, Next finishes the activity; at position
                // 0, it moves to 1.
                lastIndex = mPagerAdapter.getCount() - 1;
                if (mCurrentPagePosition == lastIndex) {
                    finish(); // Done
                } else {
                    mPager.setCurrentItem(mCurrentPagePosition + 1);
                }
                break;
            case R.id.button_previous:
                // updateButtonLabel hides Previous on the first page, so this is reached from
                // position 1 or later.
                mPager.setCurrentItem(mCurrentPagePosition - 1);
                break;
        }
    }

    private void updateButtonLabel(int position) {
        // Example with three pages: position 0 hides Previous and shows Next, 1 shows both with
        // Next, and 2 shows Previous with Done; a single page shows Done with no Previous.
        int lastIndex = mPagerAdapter.getCount() - 1;
        if (lastIndex == 0) {
          // 1개의 fragment, 이전버튼 hide.
            mBtnPrevious.setVisibility(View.GONE);
            mBtnNext.setText(R.string.sp_personalization_action_done);
        } else if (position == 0) {
          // 첫번째 페이지, 이전버튼 hide.
            mBtnPrevious.setVisibility(View.GONE);
            mBtnNext.setText(R.string.sp_personalization_action_next);
        } else if (position != lastIndex) {
            // 두번째 페이지이상, 마지막페이지 전, 이전버튼 show.
            mBtnPrevious.setVisibility(View.VISIBLE);
            mBtnNext.setText(R.string.sp_personalization_action_next);
        } else { // lastIndex == position
            // 마지막페이지, 이전버튼 show.
            mBtnPrevious.setVisibility(View.VISIBLE);
            mBtnNext.setText(R.string.sp_personalization_action_done);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // toggleSoftInput toggles rather than forces, so the outcome depends on whether the
        // keyboard is already up.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Hiding needs the window token of a focused view; without focus nothing is hidden.
        if (getCurrentFocus() != null) {
            IBinder iBinder = getCurrentFocus().getWindowToken();
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like Back, and the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        // The page listener is removed and the references are dropped before the superclass tears
        // down the activity.
        this.mPagerAdapter = null;

        if (this.mPager != null) {
            this.mPager.removeOnPageChangeListener(this);
            this.mPager = null;
        }

        this.mQwertyBottomLayoutFragment = null;
        this.mKeyboardHeightFragment = null;
        this.mPhonePadLayoutFragment = null;

        super.onDestroy();
    }

    private void setOrientationSettings() {
        // Mode 1, the single QWERTY bottom page, leaves orientation free; every other mode locks
        // portrait.
        switch (mMode) {
            case 1:
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    private void setDynamicActionBar(int position) {
        // Single-page sets skip this; only pages implementing DynamicActionBarFragment supply a
        // title and view for the action bar.
        if(mPagerAdapter != null && mPagerAdapter.getCount() > 1) {
            Fragment fragment = mPagerAdapter.getFragment(position);
            if (fragment instanceof DynamicActionBarFragment) {
              DynamicActionBarFragment dynamicActionBarFragment = (DynamicActionBarFragment) fragment;
              AppBarUtils.setupActionBar(this, dynamicActionBarFragment.getView(),
                  dynamicActionBarFragment.getDynamicActionbarTitle());
            }
        }
    }

}
