/*
 * Selection screen for deleting user dictionary words. Rows come from
 * UserDictionaryAccess.queryWords through a WordListAdapter, and updateCount keeps the select-all
 * checkbox, the selected-count label and the delete button in step. Delete opens a
 * DeleteWordDialog that calls back into deleteWord, which removes all words or only the checked
 * ones and then leaves the screen. Scroll position and the app bar's expanded state are written
 * into the fragment's arguments Bundle when the view is destroyed or the screen is left, and read
 * back in onActivityCreated.
 */
package com.lge.ime.setting.userdictionary;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.DynamicActionBarListFragment;
import com.lge.ime.util.AppBarUtils;
import com.lge.ime.util.service.UserDictionaryAccess;

import java.util.List;

public class UserDictionaryDeleteFragment extends DynamicActionBarListFragment
        implements DeleteWordDialog.WordDeleter, View.OnClickListener {

    private RelativeLayout assistLayout, replaceLayout;
    private UserDictionaryAccess dictionaryService;
    private WordListAdapter adapter;
    private Button deleteButton;
    private TextView countText;
    private CheckBox selectAllCheckBox;
    private boolean expandedFlag;

    private void updateCount(int count) {
        if (countText != null) {
            // Example: with 3 of 10 rows checked, the label shows 3, delete is enabled and
            // select-all is unchecked. Select-all becomes checked when every row is checked, which
            // also holds for an empty list (0 of 0).
            countText.setText(String.format(getString(R.string.sp_selected_NORMAL), count));
        }
        if (deleteButton != null) {
            deleteButton.setEnabled(count > 0);
        }
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(adapter.getCount() == adapter.getCheckedCount());
        }
    }

    private void finishWithResult() {
        Bundle args = getArguments();
        boolean expandFlag = AppBarUtils.isAppBarExpanded(getView());
        // Writes into the arguments Bundle itself, which must not be null here; onActivityCreated
        // reads "dab_expand" back when the fragment is shown again.
        args.putBoolean("dab_expand", expandFlag);
        getActivity().onBackPressed();
    }

    private void confirmDelete() {
        if (adapter != null && adapter.getCount() != 0) {
            // The dialog is told whether exactly one word is checked; nothing opens for an empty
            // list.
            boolean isSingleDeletion = adapter.getCheckedCount() == 1;
            DeleteWordDialog deleteDialog = new DeleteWordDialog(getActivity(), this, isSingleDeletion);
            deleteDialog.show();
        }
    }

    private void onCheckboxChanged() {
        if (adapter != null && selectAllCheckBox != null) {
            // Applies the select-all state to every row; setAllChecked returns the resulting
            // checked count.
            int count = adapter.setAllChecked(selectAllCheckBox.isChecked());
            updateCount(count);
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_vo_rm_ui_select_all_menu_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) return;

        setHasOptionsMenu(true);

        ListView listView = getListView();
        dictionaryService = new UserDictionaryAccess(activity);
        adapter = new WordListAdapter(activity, dictionaryService.queryWords(), true);

        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
            Context context = getContext();
            if (context != null) {
                listView.setBackgroundColor(context.getColor(R.color.hig_background_material_light));
            }

            Bundle bundle = getArguments();
            if (bundle != null) {
                // Restores the scroll position saved in onDestroyView; both values default to 0 on
                // first display.
                listView.setSelectionFromTop(bundle.getInt("first_visible_pos", 0),
                        bundle.getInt("offset_from_top", 0));
                expandedFlag = bundle.getBoolean("dab_expand", false);
                View view = getView();
                AppBarUtils.setAppBarExpanded(view, expandedFlag);
            }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.assist_layout:
            // Tapping either row toggles the checkbox and then applies its new state. Tapping the
            // checkbox itself has already toggled it, so only the apply step runs.
            case R.id.replace_layout: {
                selectAllCheckBox.toggle();
                onCheckboxChanged();
                break;
            }
            case android.R.id.checkbox: {
                onCheckboxChanged();
                break;
            }
            case R.id.button_delete: {
                confirmDelete();
                break;
            }
            case R.id.button_cancel: {
                finishWithResult();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_dictionary_delete_fragment, container, false);

        Button cancelButton = view.findViewById(R.id.button_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        deleteButton = view.findViewById(R.id.button_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        ListView listView = getListView();
        Bundle bundle = getArguments();
        int position; int top;
        if(listView != null && bundle != null) {
            // Saves the first visible row and its top offset in pixels, which is negative when
            // that row is partly scrolled off; with no children the offset is 0.
            position = listView.getFirstVisiblePosition();
            View listItemView = listView.getChildAt(0);
            if (listItemView != null) {
                top = listItemView.getTop();
            } else {
                top = 0;
            }
            bundle.putInt("first_visible_pos", position);
            bundle.putInt("offset_from_top", top);
        }

        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // A row tap flips that word's check and refreshes the label, the button and the select-all
        // box.
        adapter.toggleChecked(position);
        int checkedCount = adapter.getCheckedCount();
        updateCount(checkedCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart has set the checkbox from the adapter's counts, then pushes that
        // checkbox state to all rows.
        onCheckboxChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        if (activity == null) return;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) return;
        View view = getView();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false); //disable the up navigation button
        }
        // Header views are looked up and bound on every start, after the action bar check; without
        // an action bar none of them are bound.
        assistLayout = view.findViewById(R.id.assist_layout);
        if (assistLayout != null) {
            assistLayout.setOnClickListener(this);
        }
        replaceLayout = view.findViewById(R.id.replace_layout);
        if (replaceLayout != null) {
            replaceLayout.setOnClickListener(this);
        }

        selectAllCheckBox = view.findViewById(android.R.id.checkbox);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnClickListener(this);
        }

        countText = view.findViewById(R.id.count_language);
        int checkedCount = adapter.getCheckedCount();
        updateCount(checkedCount);
    }

    @Override
    public boolean deleteWord() {
        // A checked select-all deletes everything through deleteAllWords; otherwise only the
        // adapter's checked words are removed.
        if (selectAllCheckBox != null && selectAllCheckBox.isChecked()) {
            dictionaryService.deleteAllWords();
        } else {
            List<String> checkedItems = adapter.getCheckedItems();
            dictionaryService.deleteWords(checkedItems);
        }

        finishWithResult();
        return true;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Installs the custom action bar view with this fragment's title once the view exists;
        // super.onViewCreated is not called.
        AppBarUtils.setupActionBarWithCustomView(getActivity(), view, getDynamicActionbarTitle());
    }


}
