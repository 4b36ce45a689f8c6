/*
 * Backs the language popup with its own copy of the enabled-language list, taken from the input
 * view context on each refresh together with the current language. Rows are drawn by the parent
 * adapter and then relabelled with the translated name. Each label carries its language as its
 * tag, so a click can find the language without a position. Until refresh runs, the list is empty
 * and no row is selected.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the enabled input languages for the "select language" popup, with the current one
 * checked. Choosing a row switches to that language. The popup adds a footer that opens the
 * language settings.
 *
 * @see com.lge.ime.humaninterface.inputview.popup.LanguageListAdapter
 */
public class LanguageFooterListAdapter extends LanguageListAdapter {

    /**
     * getCount, getItem and getSelectedPosition all read this list, so what the popup shows
     * changes only when refresh runs.
     */
    private final List<InputLanguage> items = new ArrayList<>();
    private InputLanguage selectedItem;

    public LanguageFooterListAdapter(Context context, InputViewContext modules) {
        super(context, modules);
    }

    @Override
    public int getSelectedPosition() {
        // indexOf matches by equals, so this returns -1 when the current language is null or not
        // in the list, and then no row is checked.
        return items.indexOf(selectedItem);
    }

    @Override
    public void refresh() {
        items.clear();
        // On a null context the list stays cleared and selectedItem keeps its previous value.
        if (DebugAssert.checkNull(inputViewContext)) {
            return;
        }
        List<InputLanguage> languages = inputViewContext.getLanguageList();
        if (languages != null) {
            items.addAll(languages);
        }
        selectedItem = inputViewContext.getCurrentLanguage();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InputLanguage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The language's enum ordinal serves as the row id, so each language keeps the same id
        // however the list is ordered.
        return getItem(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The recycled row's tag must be a ViewHolder; any other tag leaves the row with its text
        // from the parent adapter.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        TextView label = viewHolder != null ? viewHolder.label : null;
        if (label != null) {
            InputLanguage item = getItem(position);
            label.setText(LanguageUtil.getTranslatedName(context, item.getLanguage()));
            // onClick reads the language back from the label's tag.
            label.setTag(item);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The clicked view must be the row that holds the ViewHolder as its tag, not the label
        // itself.
        TextView label = tag instanceof ViewHolder ? ((ViewHolder) tag).label : null;
        Object item = label != null ? label.getTag() : null;
        if (!(item instanceof InputLanguage) || DebugAssert.checkNull(inputViewContext)) {
            return;
        }
        // The popup is dismissed before the language changes.
        inputViewContext.handleCommand(-126);
        // This is a reference comparison, so tapping the checked language only dismisses the
        // popup.
        if (item != selectedItem) {
            selectedItem = (InputLanguage) item;
            inputViewContext.changeLanguage(selectedItem);
        }
    }
}
