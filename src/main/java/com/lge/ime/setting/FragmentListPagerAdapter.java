/*
 * Pager adapter that serves pages from a list of Fragment objects, keeping each page's fragment
 * registered in the FragmentManager under a tag built from the container id and position.
 * instantiateItem and destroyItem record add, attach and detach steps on one shared
 * FragmentTransaction that is opened lazily and committed in finishUpdate, so one pager update
 * pass becomes a single commit. setPrimaryItem moves menu visibility and the user-visible hint to
 * the current page, while newly instantiated other pages start with both turned off. The adapter
 * saves and restores no page state of its own.
 */
package com.lge.ime.setting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Implementation of {@link android.support.v4.view.PagerAdapter android.support.v4.view.PagerAdapter}
 * that represents each page as a {@link Fragment} that is persistently kept in
 * the fragment manager as long as the user can return to the page.
 *
 */
public class FragmentListPagerAdapter extends android.support.v4.view.PagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * May be null, in which case getCount reports 0 and getFragment returns null.
     */
    private List<Fragment> fragments;

    /**
     * Pending transaction shared by instantiateItem and destroyItem; null between update passes,
     * created on first use and cleared by finishUpdate.
     */
    private FragmentTransaction transaction = null;

    /**
     * Page last passed to setPrimaryItem, the one fragment left with menu visibility and the
     * user-visible hint on.
     */
    private Fragment currentFragment = null;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    // Number of fragments
    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }

    }

    public Fragment getFragment(int position) {
        // Past the end of the list gives null, e.g. position 3 with three fragments.
        if (fragments != null && fragments.size() > position) {
            return fragments.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        // A fragment found by tag was detached earlier by destroyItem, so it is re-attached rather
        // than added a second time.
        if (fragment != null) {

            transaction.attach(fragment);
        } else {
            fragment = getFragment(position);
            if (fragment != null) {
                transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
            }
        }
        // Pages other than the current one start hidden; setPrimaryItem turns the flags on once a
        // page becomes primary.
        if (fragment != null && fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove keeps the fragment in the manager under its tag, so
        // instantiateItem can find and re-attach it later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss lets the commit proceed even after the host's state was
            // saved; executing pending transactions right away creates the fragments' views before
            // this method returns.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is the root view of the fragment that instantiateItem returned for it.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    /**
     * The item id is the position, so position 2 in a container with id 7 gets the tag
     * android:switcher:7:2.
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

}
