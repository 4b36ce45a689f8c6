/*
 * Shows prefix strings as clickable text rows and highlights the row tapped last. setPrefixes
 * replaces the contents and clears the selection, but only when the new array differs from the
 * current one. getView styles each row by comparing its position with selectedIndex and tags the
 * row with that position. onClick reads the tag back, stores it as the selection, redraws the rows
 * and passes the index to the InputControl given to setListener.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.logic.input.InputControl;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.Arrays;

public class ChineseSpellPrefixAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {

    private InputControl listener = null;
    private String[] prefixes = null;
    /**
     * -1 means nothing is selected, so no position matches and every row gets the plain style.
     */
    private int selectedIndex = -1;
    private Drawable selectedBackground = null;

    public ChineseSpellPrefixAdapter(Context context) {
        super(context, R.layout.chinese_spell_prefix_textview);
        ThemeResources resource = ThemeResources.getInstance(getContext());
        if (!DebugAssert.checkNull(resource)) {
            // Looked up once. If the theme instance is missing this stays null, and a selected row
            // then gets a null background.
            selectedBackground = resource.getDrawableOrDefault(
                    R.drawable.chinese_spell_prefix_bg_selected, null);
        }
    }

    void setListener(final InputControl listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            if (this.selectedIndex == position) {
                textView.setTextAppearance(
                        R.style.ChineseSpellPrefixTextStyle_Selected);
                textView.setBackground(selectedBackground);
            } else {
                textView.setTextAppearance(
                        R.style.ChineseSpellPrefixTextStyle);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Rows are recycled, so the tag and click listener are set again on every bind. The
            // tag is the position that onClick reads back.
            textView.setTag(position);
            textView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final Object tag = view.getTag();
        if (tag instanceof Integer) {
            this.selectedIndex = ((Integer) tag).intValue();
            // Re-runs getView for the visible rows, so the row selected before loses its
            // highlight.
            notifyDataSetChanged();
            if (this.listener != null) {
                // The listener receives the row position; for example, tapping the third row
                // passes 2.
                this.listener.switchLanguage(selectedIndex);
            }
        }
    }

    void setPrefixes(final String[] words) {
        // Arrays.equals compares the arrays element by element, so passing the same prefixes again
        // keeps the current selection. On the first call prefixes is still null, so the list is
        // always filled.
        if (this.prefixes != null && Arrays.equals(words, this.prefixes)) {
            return;
        }
        clear();
        if (words != null && words.length > 0) {
            addAll(words);
        }
        // Old positions may no longer point at the same strings, so the selection is dropped.
        this.selectedIndex = -1;
        this.prefixes = words;
    }
}
