/*
 * Backs the word list in both normal mode and checkable delete mode. The constructor merges
 * incoming words through a TreeSet, so the list is sorted in natural String order with duplicates
 * removed, and every position indexes into that sorted list. In checkable mode, a
 * SparseBooleanArray keyed by position tracks the checked rows, and getView shows a checkbox and
 * the delete divider; otherwise the checkbox is hidden. Each row's padding, foreground and divider
 * depend on whether it is the only, first, last or a middle row.
 */
package com.lge.ime.setting.userdictionary;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class WordListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Used as the lock in getCount, getItem and mergeWords.
     */
    private List<String> words = new ArrayList<String>();

    /**
     * Non-null only in checkable mode. Positions missing from it read as false, so rows start
     * unchecked.
     */
    private SparseBooleanArray checkedItems;
    private boolean checkable;

    public WordListAdapter(Context context, List<String> words) {
        this(context, words, false);
    }

    public WordListAdapter(Context context, List<String> words, boolean checkable) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Null or empty input leaves the list empty.
        if (words != null && words.size() > 0) {
            mergeWords(words);
        }
        // The checked map is created after merging, so its initial capacity matches the merged
        // word count.
        this.checkable = checkable;
        if (checkable) {
            checkedItems = new SparseBooleanArray(getCount());
        } else {
            checkedItems = null;
        }
    }

    public void toggleChecked(int position) {
        // Flips one row's state, and the notify redraws the row so its checkbox reflects the
        // change.
        boolean checked = checkedItems.get(position);
        checkedItems.put(position, !checked);

        notifyDataSetChanged();
    }

    /**
     * Scans only positions 0 to getCount minus 1, so entries stored beyond the end are ignored.
     */
    public int getCheckedCount() {
        int count = 0;
        int pos = 0;
        final int c = getCount();
        while (pos < c) {
            if (checkedItems.get(pos)) count++;
            pos++;
        }
        return count;
    }

    /**
     * Returns the new checked total: the full count when checking and 0 when clearing. For
     * example, 5 words give 5 or 0.
     */
    public int setAllChecked(boolean checked) {
        int count = 0;
        int pos = 0;
        final int c = getCount();
        while (pos < c) {
            checkedItems.put(pos, checked);
            pos++;
        }

        notifyDataSetChanged();

        if (checked) count = getCount();
        return count;
    }

    /**
     * Words come back in list order, which is sorted order.
     */
    public List<String> getCheckedItems() {
        List<String> items = new ArrayList<String>();

        final int c = getCount();
        for (int pos = 0; pos < c; pos++) {
            if (checkedItems.get(pos)) items.add(getItem(pos));
        }
        return items;
    }

    @Override
    public int getCount() {
        synchronized (words) {
            return words.size();
        }
    }

    @Override
    public String getItem(int position) {
        synchronized (words) {
            return words.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the sorted list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordViewHolder viewHolder = null;
        // A new row is inflated and its views are cached in a WordViewHolder tag; a recycled row
        // reuses the cached holder.
        if (convertView == null) {
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.user_dictionary_word_item, parent, false);
                viewHolder = new WordViewHolder();
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.user_dict_del_chk);
                viewHolder.textView = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.normalDivider = convertView.findViewById(R.id.divider_normal);
                viewHolder.deleteDivider = convertView.findViewById(R.id.divider_delete);
                convertView.setTag(viewHolder);
            } else {
                return null;
            }
        } else {
            viewHolder = (WordViewHolder) convertView.getTag();
        }
        // A row whose layout lacks any of the five views is returned without being bound.
        if (viewHolder.itemLayout != null && viewHolder.checkBox != null && viewHolder.textView != null && viewHolder.normalDivider != null
                && viewHolder.deleteDivider != null) {
            viewHolder.textView.setText(words.get(position));
            DisplayInfo info = DisplayInfo.getInstance(context);
            // the divider shown for the current mode
            View divider;
            if (checkable) {
                // In delete mode the start padding switches to the checkbox inset; otherwise it
                // uses the text inset. Top and bottom padding are set again below.
                viewHolder.itemLayout.setPaddingRelative(info.getDimensionPixelSize(R.dimen.checkbox_preference_padding_start, 0),
                        viewHolder.itemLayout.getPaddingTop(), viewHolder.itemLayout.getPaddingEnd(), viewHolder.itemLayout.getPaddingBottom());
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (checkedItems != null) {
                    viewHolder.checkBox.setChecked(checkedItems.get(position));
                }
                // Only this mode's divider is shown or hidden further down, so the other divider
                // is hidden here.
                divider = viewHolder.deleteDivider;
                viewHolder.normalDivider.setVisibility(View.GONE);
            } else {
                viewHolder.itemLayout.setPaddingRelative(info.getDimensionPixelSize(R.dimen.preference_text_container_padding_start, 0),
                        viewHolder.itemLayout.getPaddingTop(), viewHolder.itemLayout.getPaddingEnd(), viewHolder.itemLayout.getPaddingBottom());
                viewHolder.checkBox.setVisibility(View.GONE);
                divider = viewHolder.normalDivider;
                viewHolder.deleteDivider.setVisibility(View.GONE);
            }

            // The module padding frames the whole list. A single row gets it at top and bottom,
            // the first row on top, the last row at the bottom, and middle rows get none.
            final int modulePadding = info.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);
            final boolean isSingle = getCount() == 1;
            // Example with 3 words: position 0 is first with its divider, position 1 is a middle
            // row with its divider, and position 2 is the bottom row with no divider. With 1 word,
            // isSingle takes precedence over both.
            final boolean isBottom = position == getCount() - 1;

            // focus foregrounds come from platform resources
            if (context != null) {
                if (isSingle) {
                    viewHolder.itemLayout.setPaddingRelative(viewHolder.itemLayout.getPaddingStart(), modulePadding,
                            viewHolder.itemLayout.getPaddingEnd(), modulePadding);
                    convertView.setForeground(context.getDrawable(33687110));
                    divider.setVisibility(View.GONE);

                } else if (position == 0) {
                    viewHolder.itemLayout.setPaddingRelative(viewHolder.itemLayout.getPaddingStart(), modulePadding,
                            viewHolder.itemLayout.getPaddingEnd(), 0);
                    convertView.setForeground(context.getDrawable(33687113));
                    divider.setVisibility(View.VISIBLE);

                } else if (isBottom) {
                    viewHolder.itemLayout.setPaddingRelative(viewHolder.itemLayout.getPaddingStart(), 0,
                            viewHolder.itemLayout.getPaddingEnd(), modulePadding);
                    convertView.setForeground(context.getDrawable(33687111));
                    divider.setVisibility(View.GONE);

                } else {
                    viewHolder.itemLayout.setPaddingRelative(viewHolder.itemLayout.getPaddingStart(), 0,
                            viewHolder.itemLayout.getPaddingEnd(), 0);
                    convertView.setForeground(context.getDrawable(33687112));
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Unions the current and new words in a TreeSet and writes them back, so merging [b, a, b]
     * into [c] gives [a, b, c].
     */
    private void mergeWords(List<String> mergingWords) {
        if (mergingWords == null) return;

        synchronized (words) {
            TreeSet<String> wordsTemp = new TreeSet<String>();
            if (words.size() > 0) {
                wordsTemp.addAll(words);
            }
            if (mergingWords.size() > 0) {
                wordsTemp.addAll(mergingWords);
            }
            words.clear();
            words.addAll(wordsTemp);
        }

        // The notify runs after the lock is released.
        notifyDataSetChanged();
    }

    public class WordViewHolder {
        public LinearLayout itemLayout;
        public CheckBox checkBox;
        public TextView textView;
        public View normalDivider;
        public View deleteDivider;
    }
}
