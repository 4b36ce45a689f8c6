/*
 * Lists the saved dictionary words and lets the user add or delete them, either from the action
 * bar or from an icon link in the empty-state text. onCreateView inflates the layout and wires the
 * app bar; onViewCreated builds the link text, opens a UserDictionaryAccess service and fills a
 * WordListAdapter from its query. Deleting one word goes through DeleteWordDialog, which calls
 * back into deleteWord. Deleting several opens UserDictionaryDeleteFragment with the list's scroll
 * position in its arguments, and onStart restores that position when this fragment returns. While
 * the fragment is resumed with touch exploration on, a delayed message to EmptyViewAnnouncer
 * announces an empty list.
 */
package com.lge.ime.setting.userdictionary;

import LGandroid.support.v4.widget.NestedScrollView;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarListFragment;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.AppBarUtils;
import com.lge.ime.util.TintedImageSpan;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.service.UserDictionaryAccess;
import com.lge.lgdynamicactionbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class UserDictionaryFragment extends DynamicActionBarListFragment implements
        DeleteWordDialog.WordDeleter {
    /**
     * Package-visible so EmptyViewAnnouncer can read the count. After each delete it is replaced
     * rather than updated.
     */
    WordListAdapter adapter;
    private UserDictionaryAccess service;
    /**
     * Holds the delete fragment from the moment it is opened until onStart reads its saved scroll
     * arguments back.
     */
    private Fragment detailFragment = null;
    private AddWordLinkSpan linkSpan;
    /**
     * Posting and removing message 0 on this handler drives the delayed empty-list announcement.
     */
    private Handler emptyHandler = new EmptyViewAnnouncer(this);

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_personal_dictionary_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity fragmentActivity = getActivity();
        // Either check can stop setup early, which leaves adapter and service null; the menu and
        // delete code check for null before using them.
        if (DebugAssert.checkNull(fragmentActivity)) return;
        Resources res = getResources();
        if (DebugAssert.checkNull(res)) return;

        // Without this call, onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);

        TextView emptyUdTextView = (TextView) getView().findViewById(R.id.empty_ud);
        if (res != null && emptyUdTextView != null) {
            String emptyText = res.getString(R.string.sp_tap_to_add_word_NORMAL);

            // The %s placeholder marks where the add icon goes, and the spans cover its two
            // characters. For example, "Tap %s to add" gives a range of 4 to 6.
            int spanBegin = emptyText.indexOf("%s");
            int spanEnd = spanBegin + 2;
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(emptyText);
            TintedImageSpan addIconSpan = new TintedImageSpan(
                    fragmentActivity, R.drawable.ic_t_add_default,
                    DynamicDrawableSpan.ALIGN_BASELINE);
            // The icon and the clickable link share the same range, so tapping the icon opens the
            // add-word screen.
            stringBuilder.setSpan(addIconSpan, spanBegin, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            linkSpan = new AddWordLinkSpan();
            stringBuilder.setSpan(linkSpan, spanBegin, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addIconSpan.alignToLine(spanBegin, emptyUdTextView);

            emptyUdTextView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what routes taps to the ClickableSpan, and the transparent
            // highlight hides the pressed-link background.
            emptyUdTextView.setMovementMethod(LinkMovementMethod.getInstance());
            emptyUdTextView.setHighlightColor(Color.TRANSPARENT);
        }

        View emptyView = view.findViewById(R.id.empty_view);
        // The adapter is filled once here from the service query. Later changes arrive only when
        // deleteWord swaps in a new adapter.
        service = new UserDictionaryAccess(fragmentActivity);
        adapter = new WordListAdapter(fragmentActivity, service.queryWords());

        ListView listView = getListView();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
            Context listCtx = getContext();
            if (listCtx != null) {
                listView.setBackgroundColor(listCtx.getColor(R.color.hig_background_material_light));
            }
            if (emptyView != null) {
                // With an empty view set, the list hides itself and shows the empty-state layout
                // whenever the adapter holds no words.
                listView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(
                R.layout.user_dictionary_list_fragment, container, false);

        // App bar listeners are attached here, before onViewCreated runs, using only the freshly
        // inflated view.
        setupAppBar(contentView);

        return contentView;
    }

    /**
     * Setup App Bar - add callbacks and listeners
     *
     * @param view View
     */
    private void setupAppBar(View view) {
        // Offset tracking and nested scrolling are set up unless the system property equals
        // "true". Any other value, including the default "false", enables them.
        if (!"true".equals(SystemProperties.get("ro.product.lge.hidedynamicactionbar", "false"))) {
            AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new EmptyViewOffsetListener(this));
            }

            NestedScrollView listView = (NestedScrollView) view.findViewById(R.id.list_bottom);
            if (listView != null) {
                listView.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu == null) return;
        // Clearing first keeps items from being added twice when invalidateOptionsMenu rebuilds
        // the menu after a delete.
        menu.clear();

        // The delete item appears only while there are words. The add item is inflated after it
        // whenever an inflater is given.
        if (adapter != null && adapter.getCount() != 0) {
            if (inflater != null) {
                inflater.inflate(R.menu.userdictionary_action_bar_delete, menu);
            }
        }

        if (inflater != null) {
            inflater.inflate(R.menu.userdictionary_action_bar_add, menu);
        }
    }

    @Override
    public void onDestroy() {
        // Explicitly clear reference of emptyHandler.
        emptyHandler = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) return false;

        switch (menuItem.getItemId()) {
            case R.id.user_dick_add_menu:
                showAddWordFragment();
                return true;
            case R.id.user_dick_delete_menu:
                deleteSelectedWords();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // if the fragment paused, remove message for talkback announcement
        if (emptyHandler != null) {
            emptyHandler.removeMessages(0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (emptyHandler != null) {
            Resources res = getResources();
            if (res != null && AccessibilityUtil.isTouchExplorationActive()) {
                // if the fragment resumed under TalkBack turned on, announce when empty after a delay
                emptyHandler.sendMessageDelayed(emptyHandler.obtainMessage(0),
                    res.getInteger(R.integer.duration_talkback_dictionary_no_contents));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restore the scroll position saved before the delete fragment was shown
        if (detailFragment != null) {
            Bundle b = detailFragment.getArguments();
            // Clearing the field here makes the restore run once per return from the delete
            // fragment.
            detailFragment = null;
            // move to the position for the first visible item
            boolean dabExpand = false;
            ListView listView = getListView();
            if (listView != null && b != null) {
                listView.setSelectionFromTop(
                        b.getInt("first_visible_pos", 0),
                        b.getInt("offset_from_top", 0));
                // Without saved arguments, dabExpand stays false, and false is what gets passed to
                // the app bar.
                dabExpand = b.getBoolean("dab_expand", dabExpand);
            }
            AppBarUtils.setAppBarExpandEnabled(getView(), dabExpand);
        }
    }

    private void showAddWordFragment() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        // if fragment manager is null or backstack is not empty, quit this method
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0) {
            // Replacing android.R.id.content swaps out the whole screen. The back stack entry lets
            // Back return here, which runs this fragment's start path again.
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, new UserDictionaryAddWordFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void deleteSelectedWords() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        if (adapter.getCount() == 1) {
            // just show ok, cancel dialog if there is only one word
            new DeleteWordDialog(getActivity(), this, true).show();
        } else {
            // enter select mode if there are more than one word
            detailFragment = new UserDictionaryDeleteFragment();
            // keep scroll position
            ListView listView = getListView();
            if (listView != null) {
                Bundle b = new Bundle();
                // The index and pixel top of the first visible row are saved for
                // setSelectionFromTop in onStart. For example, row 12 scrolled 30px above the top
                // stores 12 and -30.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstVisibleView = listView.getChildAt(0);
                int firstVisibleViewTop = firstVisibleView != null ? firstVisibleView.getTop() : 0;
                b.putInt("first_visible_pos", firstVisiblePosition);
                b.putInt("offset_from_top", firstVisibleViewTop);
                // App bar expansion is saved as well, so onStart can restore it along with the
                // list position.
                b.putBoolean("dab_expand", AppBarUtils.isAppBarExpanded(getView()));
                detailFragment.setArguments(b);
            }

            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // if fragment manager is null or backstack is not empty, quit this method
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                                android.R.animator.fade_in, android.R.animator.fade_out)
                        .replace(android.R.id.content, detailFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public boolean deleteWord() {
        // Deletes adapter item 0, which is the only word when the single-word dialog calls this.
        // It then re-queries the service, swaps in a new adapter and invalidates the menu, so the
        // delete item disappears once the list is empty.
        if (service != null && adapter != null) {
            List<String> wordsList = new ArrayList<String>();
            wordsList.add(adapter.getItem(0));
            service.deleteWords(wordsList);

            adapter = new WordListAdapter(getActivity(), service.queryWords());
            setListAdapter(adapter);
            getActivity().invalidateOptionsMenu();

            // A true result makes DeleteWordDialog show its deleted toast.
            return true;
        }

        return false;
    }

    private class AddWordLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Plays the standard click sound before opening the add-word screen through the same
            // path as the menu item.
            widget.playSoundEffect(SoundEffectConstants.CLICK);
            showAddWordFragment();
        }
    }
}
