/*
 * A switch row whose on/off state is stored in Prefs under the row's own key. Each bind loads that
 * value into the Switch widget, and every toggle writes it straight back. applyItemLayout picks
 * padding, foreground and divider by key so that rows form grouped blocks. A row click logs the
 * new state for the keys that have an event. isChecked and setChecked go through the bound widget,
 * so they have no effect before the first bind.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.MultilingualSettings;
import com.lge.ime.util.prefs.Prefs;

public class CustomSwitchPreference extends TwoStatePreference
        implements Preference.OnPreferenceClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Fallback value for the stored lookup; it is seeded from the XML default in onGetDefaultValue
     * and updated from storage on each bind.
     */
    private boolean checkedState;
    /**
     * The widget from the most recent bind; it is null until the row is first bound.
     */
    private Switch switchWidget;

    public CustomSwitchPreference(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
        setLayoutResource(R.layout.preference_custom_switch);
        setOnPreferenceClickListener(this);
    }

    private void bindSwitch(View view) {
        switchWidget = (Switch) view.findViewById(R.id.switch_widget);

        if (switchWidget != null) {
            // Load the stored state, falling back to the current one.
            checkedState = Prefs.getBoolean(getContext(), getKey(), checkedState);
            // Detaches the listener first so that restoring the stored value does not call
            // onCheckedChanged and rewrite the preference.
            switchWidget.setOnCheckedChangeListener(null);
            switchWidget.setChecked(checkedState);

            switchWidget.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Loads all four foregrounds on every bind and then picks one by key; keys not listed get the
     * default foreground with the divider visible.
     */
    private void applyItemLayout(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Drawable foregroundBoth = context.getDrawable(33687110);
        Drawable foregroundBottom = context.getDrawable(33687113);
        Drawable foregroundDefault = context.getDrawable(33687112);
        Drawable foregroundTop = context.getDrawable(33687111);

        if (null == view) {
            return;
        }

        DisplayInfo displayInfo = DisplayInfo.getInstance(context);

        // Stores the first-bind padding as top, bottom, start, end in a view tag, so a rebound
        // view restarts from it; with a base bottom of 20 and a module padding of 16, each bind
        // gives 36, not 36 then 52.
        Object basePadding = view.getTag(R.id.switch_widget);
        if (!(basePadding instanceof int[])) {
            basePadding = new int[] {view.getPaddingTop(), view.getPaddingBottom(),
                    view.getPaddingStart(), view.getPaddingEnd()};
            view.setTag(R.id.switch_widget, basePadding);
        }
        int[] padding = (int[]) basePadding;
        int top = padding[0];
        int bottom = padding[1];
        int start = padding[2];
        int end = padding[3];
        view.setPaddingRelative(start, top, end, bottom);
        // The paddings are the view's values from its first bind, so each case adjusts those.
        // The module padding is added on one side or both.
        int module_padding = displayInfo.getDimensionPixelSize(R.dimen.list_view_module_padding, 0);

        View dividerView = view.findViewById(R.id.divider);
        if (null != dividerView) {
            // Resets the divider to visible first, because the cases only hide it and a reused
            // view may have it hidden.
            dividerView.setVisibility(View.VISIBLE);
        }
        switch (getKey()) {
            case "boolean_bubble_popup_feedback":
                view.setPaddingRelative(start, top, end, bottom + module_padding);
                view.setForeground(foregroundTop);

                if (null != dividerView) {
                    dividerView.setVisibility(View.GONE);
                }
                break;

            case "boolean_auto_capitalization":
                view.setPaddingRelative(start, top + module_padding, end, bottom);
                view.setForeground(foregroundBottom);
                break;

            case "boolean_auto_punctuation":
                view.setForeground(foregroundDefault);
                break;

            case "boolean_extend_row_keyboard":
                view.setForeground(foregroundDefault);
                break;

            case "boolean_one_handed_gesture":
                view.setPaddingRelative(start, top, end, bottom + module_padding);
                view.setForeground(foregroundTop);

                if (null != dividerView) {
                    dividerView.setVisibility(View.GONE);
                }
                break;

            case "boolean_next_word_prediction":
                // With several languages this row sits in the middle of its block; otherwise it is
                // the top row and loses its divider.
                if (MultilingualSettings.hasMultipleLanguages(LanguageManager.getInstance(context))) {
                    view.setForeground(foregroundDefault);
                } else {
                    view.setForeground(foregroundTop);

                    if (null != dividerView) {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                break;

            case "boolean_wordsuggestion_with_contacts":
                // If the row with key "integer_lega_document_tos_xt9" is absent, this row stands
                // alone, so it gets padding on both sides, the both-sides foreground and no
                // divider.
                if (findPreferenceInHierarchy("integer_lega_document_tos_xt9") == null) {
                    view.setForeground(foregroundBoth);
                    view.setPaddingRelative(start, top + module_padding, end,
                            bottom + module_padding);

                    if (null != dividerView) {
                        dividerView.setVisibility(View.GONE);
                    }
                } else {
                    view.setPaddingRelative(start, top + module_padding, end, bottom);
                    view.setForeground(foregroundBottom);
                }
                break;

            case "boolean_show_emoticon":
                view.setPaddingRelative(start, top + module_padding, end, bottom);
                view.setForeground(foregroundBottom);
                break;

            case "boolean_smart_toolbar_enabled":
                view.setPaddingRelative(start, top + module_padding, end, bottom);
                view.setForeground(foregroundBottom);
                break;

            case "boolean_sound_feedback":
                // When the vibration row exists, it closes the block and this row stays in the
                // middle; otherwise this row takes the bottom padding and foreground.
                if (null != findPreferenceInHierarchy(
                        "boolean_vibration_feedback")) {
                    view.setForeground(foregroundDefault);
                } else {
                    view.setPaddingRelative(start, top + module_padding, end, bottom);
                    view.setForeground(foregroundBottom);
                }
                break;

            case "boolean_trace_enabled":
                view.setPaddingRelative(start, top + module_padding, end, bottom);
                view.setForeground(foregroundBottom);
                break;

            case "boolean_vibration_feedback":
                view.setPaddingRelative(start, top + module_padding, end, bottom);
                view.setForeground(foregroundBottom);
                break;

            default:
                view.setForeground(foregroundDefault);
                break;
        }
    }

    @Override
    public boolean isChecked() {
        // Reads the widget rather than stored state, so this returns false before the first bind.
        return switchWidget != null && switchWidget.isChecked();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Layout is applied before the switch is bound; bindSwitch then restores the stored
        // checked state.
        applyItemLayout(view);
        bindSwitch(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists every toggle immediately, whether it comes from the user or from setChecked.
        saveChecked(isChecked);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default with a false fallback and also records it in checkedState, so a
        // key with nothing stored shows that default.
        if (a != null && index >= 0) {
            Boolean defaultValue = a.getBoolean(index, false);
            if (defaultValue != null) {
                checkedState = defaultValue;
                return defaultValue;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // TwoStatePreference click handling has already flipped the widget through setChecked, so
        // the log sees the new state; returning true marks the click as handled.
        sendToggleLog(preference);

        return true;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only moves the widget; the stored value changes through onCheckedChanged, and nothing
        // happens before the first bind.
        if (switchWidget != null) {
            switchWidget.setChecked(checked);
        }
    }

    private void sendToggleLog(Preference preference) {
        if (null == switchWidget) {
            return;
        }

        // Logs the widget's state at the moment the click listener runs, after the row click has
        // toggled it. The value sent is 1 for true and 0 for false.
        Boolean btnChecked = switchWidget.isChecked();

        if (null != preference) {
            String key = preference.getKey();
            LDBLogEvent eventId = eventForKey(key);

            // EVENT_MAX marks keys without a log event, such as "boolean_one_handed_gesture", so
            // those clicks send nothing.
            if (eventId != LDBLogEvent.EVENT_MAX) {
                LDBLoggerManager.sendMessage(getContext(), eventId,
                        btnChecked ? 1 : 0);
            }
        }
    }

    /**
     * Maps nine keys to their log events and returns EVENT_MAX for any other key.
     */
    private LDBLogEvent eventForKey(String key) {
        LDBLogEvent eventId = LDBLogEvent.EVENT_MAX;

        if (key.equals("boolean_trace_enabled")) {
            eventId = LDBLogEvent.EVENT_PATH_INPUT;
        } else if (key.equals("boolean_show_emoticon")) {
            eventId = LDBLogEvent.EVENT_EMOTICONS;
        } else if (key.equals("boolean_next_word_prediction")) {
            eventId = LDBLogEvent.EVENT_NEXTWORD;
        } else if (key.equals("boolean_vibration_feedback")) {
            eventId = LDBLogEvent.EVENT_VIB;
        } else if (key.equals("boolean_sound_feedback")) {
            eventId = LDBLogEvent.EVENT_SOUND;
        } else if (key.equals("boolean_bubble_popup_feedback")) {
            eventId = LDBLogEvent.EVENT_PREVIEW;
        } else if (key.equals("boolean_auto_capitalization")) {
            eventId = LDBLogEvent.EVENT_AUTOCAP;
        } else if (key.equals("boolean_auto_punctuation")) {
            eventId = LDBLogEvent.EVENT_AUTOPUNCT;
        } else if (key.equals("boolean_extend_row_keyboard")) {
            eventId = LDBLogEvent.EVENT_EXTEND;
        }

        return eventId;
    }

    private void saveChecked(boolean isChecked) {
        // Stores the value under this row's key, which is where bindSwitch reads it back on the
        // next bind.
        Prefs.putBoolean(getContext(), getKey(), isChecked);
    }
}
