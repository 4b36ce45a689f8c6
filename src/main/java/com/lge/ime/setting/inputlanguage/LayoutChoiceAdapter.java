/*
 * Adapter for the layout-choice dialog, with one radio-button row per supported keyboard layout
 * and the language's current layout pre-checked. Clicking a row reads the layout from the row's
 * tag, logs the choice, saves it as the language's input mode through LanguageManager, and calls
 * the dismiss listener so the host closes the dialog.
 */
package com.lge.ime.setting.inputlanguage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.DialogThemes;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

public class LayoutChoiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null: getCount reads its length directly.
     */
    private KeyboardType[] layouts;
    private KeyboardType selectedLayout;
    private InputLanguage language;
    private DismissListener dismissListener;

    public LayoutChoiceAdapter(Context c, InputLanguage dslanguage, KeyboardType[] layouts, KeyboardType selected, DismissListener listener) {
        this.context = c;
        this.layouts = layouts;
        this.selectedLayout = selected;
        this.language = dslanguage;
        this.dismissListener = listener;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public Object getItem(int position) {
        return layouts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = DialogThemes.createInflater(context);
        View root = v;
        if (root == null) {
            root = inflater.inflate(R.layout.language_popup_item, null);
        }
        RadioButton checkbox = (RadioButton) root.findViewById(R.id.popup_list_item_check);
        // Cleared first because rows are recycled; a reused row would otherwise keep its previous
        // check.
        checkbox.setChecked(false);

        // Reads the layout from the clicked row's tag, set below, so it saves the layout bound to
        // that row at click time. The event is logged with the language's ISO code and the type's
        // string form before saving.
        root.setOnClickListener(view -> {
            LanguageManager languageManager = LanguageManager.getInstance(context);
            if (languageManager != null) {
                if (view != null) {
                    KeyboardType type = (KeyboardType) view.getTag();
                    LDBLoggerManager.sendMessage(context, LDBLogEvent.EVENT_KEYBOARD_TYPE, language.getLanguage().getIsoCode(), type.toString());
                    languageManager.saveInputMode(language, type);
                    if (dismissListener != null) {
                        dismissListener.dismiss();
                    }
                }
            }
        });

        if (layouts != null && layouts.length > 0) {
            KeyboardType layout = layouts[position];
            root.setTag(layout);
            TextView textView = (TextView) root.findViewById(R.id.popup_list_item_text);
            textView.setText(layouts[position].getDisplayName(context));
            // Compared by reference with the layout that was current when the dialog opened.
            if (selectedLayout == layouts[position]) {
                checkbox.setChecked(true);
            }
        }

        View divider = root.findViewById(R.id.divider);
        if (divider != null) {
            // The last row has no divider.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        return root;
    }
}
