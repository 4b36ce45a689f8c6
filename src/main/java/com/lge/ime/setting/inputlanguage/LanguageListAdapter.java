/*
 * Adapter for the language-order list. It is backed by a mutable list exposed through getItems, so
 * the fragment can refill it and the drag list can reorder it in place, each followed by
 * notifyDataSetChanged. getView binds each row's one-based number, language title and layout name.
 * It then sets padding, foreground and divider visibility according to whether the row is alone,
 * first, last or in the middle.
 */
package com.lge.ime.setting.inputlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.DialogThemes;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

class LanguageListAdapter extends BaseAdapter {
    private final ArrayList<LanguageLayoutEntry> items = new ArrayList<>();
    private Context context = null;

    public LanguageListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns the backing list itself; callers change it in place and must then call
     * notifyDataSetChanged.
     */
    ArrayList<LanguageLayoutEntry> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Ids are positions, so they follow the row slot, not the entry, when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Returns null for a negative position or when there is no parent.
        if (position < 0 || parent == null) {
            return null;
        }

        // Reuses the recycled row when one is given, so every field below is reset on each bind.
        View root = v;
        if (root == null) {
            LayoutInflater inflater = DialogThemes.createInflater(context);
            if (inflater == null) return null;
            root = inflater.inflate(R.layout.language_list_item_layout, null);
        }
        // Numbers are one-based: position 0 shows 1.
        TextView numberTextView = root.findViewById(R.id.list_number_text_view);
        if (numberTextView != null) {
            numberTextView.setText(String.format(Locale.getDefault(),"%d", position + 1));
        }

        TextView textView = root.findViewById(R.id.top_text_view);
        if (textView != null) {
            Optional.ofNullable(items.get(position))
                    .map(LanguageLayoutEntry::getLanguage)
                    .map(InputLanguage::getLanguage)
                    .ifPresent(language -> textView.setText(LanguageUtil.getFormattedLanguageTitle(context, language, R.string.format_inputlanguage)));
        }

        TextView subTextView = root.findViewById(R.id.bottom_text_view);
        if (subTextView != null) {
            Optional.ofNullable(items.get(position))
                    .map(LanguageLayoutEntry::getLayout)
                    .ifPresent(value -> {
                        subTextView.setText(value.getDisplayName(context));
                        Prefs.styleTextView(subTextView);
                    });
        }

        // Without a context, the row is returned with its layout's default padding, background and
        // divider.
        if (context == null) {
            return root;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        int padding_container_top    = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_top, 0);
        int padding_container_bottom = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_bottom, 0);
        int padding_list_view_module = displayInfo.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);

        // Extra list-module padding goes on the outer edges of the group. Example with 3 rows:
        // position 0 gets it on top with its divider shown, 1 gets none, and 2 gets it at the
        // bottom with no divider.
        int cnt = getCount();
        int position_last = cnt - 1;

        final View contentLayout = root.findViewById(R.id.language_item_layout);
        final View divider = root.findViewById(R.id.divider);

        root.setBackgroundColor(context.getColor(R.color.hig_background_material_light));

        // The foreground drawables are system list backgrounds chosen by the item's position
        if (contentLayout != null && divider != null) {
            if (cnt == 1) { // Single list. (When the start item is the last item at the same time)
                contentLayout.setPaddingRelative(
                        contentLayout.getPaddingStart(),
                        padding_container_top + padding_list_view_module,
                        contentLayout.getPaddingEnd(),
                        padding_container_bottom + padding_list_view_module);
                root.setForeground(context.getDrawable(33687110));
                divider.setVisibility(View.GONE);
            } else {
                if (position == 0) { // If the position of current item is the first.
                    contentLayout.setPaddingRelative(
                            contentLayout.getPaddingStart(),
                            padding_container_top + padding_list_view_module,
                            contentLayout.getPaddingEnd(),
                            padding_container_bottom);
                    root.setForeground(context.getDrawable(33687113));
                    divider.setVisibility(View.VISIBLE);
                } else if (position == position_last) { // If the position of current item is the last.
                    contentLayout.setPaddingRelative(
                            contentLayout.getPaddingStart(),
                            padding_container_top,
                            contentLayout.getPaddingEnd(),
                            padding_container_bottom + padding_list_view_module);
                    root.setForeground(context.getDrawable(33687111));
                    divider.setVisibility(View.GONE);
                } else { // If the position is in the middle of the list
                    contentLayout.setPaddingRelative(
                            contentLayout.getPaddingStart(),
                            padding_container_top,
                            contentLayout.getPaddingEnd(),
                            padding_container_bottom);
                    root.setForeground(context.getDrawable(33687112));
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

        return root;
    }
}
