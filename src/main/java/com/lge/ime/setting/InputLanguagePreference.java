/*
 * A switch preference row for one input language and keyboard type. The constructor sets the row
 * layout, a title formatted from the language, and a summary from the keyboard type's display
 * name. onBindView then adjusts padding, foreground and divider for edge rows by comparing the
 * preference order with lastOrder and the initialChecked flag. Finally it puts the switch back to
 * initialChecked.
 */
package com.lge.ime.setting;

import static com.lge.ime.util.nullcheck.DebugAssert.checkEmpty;
import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lge.ime.R;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.common.LanguageUtil;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

public class InputLanguagePreference extends DividedSwitchPreference {
    private final InputLanguage inputLanguage;
    private final KeyboardType keyboardType;

    public InputLanguagePreference(Context context, InputLanguage inputLanguage, KeyboardType keyboardType, boolean checked, int lastOrder) {
        super(context, checked, lastOrder);
        this.setLayoutResource(R.layout.preference_input_language);
        this.context = context;
        this.inputLanguage = inputLanguage;
        this.keyboardType = keyboardType;
        this.lastOrder = lastOrder;
        updateTitle();
        updateSummary();
    }

    /**
     * The summary is left unchanged when the keyboard type is null or its display name is empty.
     */
    private void updateSummary() {
        if (checkNull(keyboardType)) {
            return;
        }
        final String summary = keyboardType.getDisplayName(getContext());
        if (!checkEmpty(summary)) {
            setSummary(summary);
        }
    }

    /**
     * With a null language the title is left unset.
     */
    private void updateTitle() {
        if (inputLanguage != null) {
            CharSequence title = LanguageUtil.getFormattedLanguageTitle(context,
                    inputLanguage.getLanguage(),
                    R.string.format_inputlanguage);
            setTitle(title);
        }
    }

    public InputLanguage getInputLanguage() {
        return inputLanguage;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if(this.context == null ||
                view == null){
            return;
        }
        DisplayInfo displayInfo = DisplayInfo.getInstance(this.context);
        int paddingTop = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_top,0);
        int paddingBottom = displayInfo.getDimensionPixelSize(R.dimen.preference_text_container_padding_bottom,0);
        int modulePadding = displayInfo.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);

        int nowOrder = this.getOrder();
        int lastOrder = this.lastOrder;

        LinearLayout priferenceTextContainer = (LinearLayout)view.findViewById(R.id.inputlanguage_pref);
        View divider = (View)view.findViewById(R.id.divider);

        if(priferenceTextContainer == null ||
                divider == null){

        }else {
            // For checked rows, only order 1 gets the module padding added to its top padding and
            // shows its divider. For example, a top padding of 10 px and a module padding of 8 px
            // give 18 px. For unchecked rows, only the row whose order equals lastOrder gets the
            // module padding added at the bottom and hides its divider.
            if(this.initialChecked){
                if(nowOrder == 1){
                    priferenceTextContainer.setPaddingRelative(priferenceTextContainer.getPaddingStart(),
                            paddingTop + modulePadding,
                            priferenceTextContainer.getPaddingEnd(),
                            paddingBottom);
                    view.setForeground(this.context.getDrawable(33687113));
                    divider.setVisibility(View.VISIBLE);
                }
            }else {
                if(nowOrder == lastOrder){
                    priferenceTextContainer.setPaddingRelative(priferenceTextContainer.getPaddingStart(),
                            paddingTop,
                            priferenceTextContainer.getPaddingEnd(),
                            paddingBottom + modulePadding);
                    view.setForeground(this.context.getDrawable(33687111));
                    divider.setVisibility(View.GONE);
                }
            }
        }

        // The switch is looked up again from each bound view. If the switch's checked state
        // differs from initialChecked, it is set back to initialChecked.
        switchWidget = (Switch) view.findViewById(R.id.switch_widget);
        if(this.isChecked() != this.initialChecked){
            this.setChecked(this.initialChecked);
        }
    }
}
