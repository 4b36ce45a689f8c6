/*
 * A preference row that shows a SeekBar and a seconds label for the long-press delay, which is
 * stored in milliseconds under integer_long_touch_delay_time. The bar's progress is the delay
 * minus minDelay, so its range is maxDelay minus minDelay. A user drag is snapped down to a
 * multiple of stepValue, then saved, shown and logged. Each onBindView re-reads the saved delay
 * into the fresh views and applies the foreground and divider visibility set beforehand through
 * the two setters.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.prefs.Prefs;

/**
 * Touch and hold time setting preference
 */
public class TouchAndHoldTimePreference extends Preference
        implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnKeyListener {
    private SeekBar seekBar;
    private TextView timeText;
    private SharedPreferences prefs;
    private String unitText;
    /**
     * These limits come from integer resources in the constructor and stay 0 when the context or
     * its resources are null.
     */
    private int defaultDelay;
    private int maxDelay;
    private int minDelay;
    private int stepValue;
    /**
     * Defaults to 0, which is View.VISIBLE, until setDividerVisibility is called.
     */
    private int dividerVisibility;
    private Drawable foreground;

    public TouchAndHoldTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context != null) {
            Resources resources = context.getResources();
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (resources != null) {
                unitText = resources.getString(R.string.sec_PrDdefault);
                defaultDelay = resources.getInteger(R.integer.pref_defval_long_press_key_timeout_ms);
                maxDelay = resources.getInteger(R.integer.pref_defval_long_press_key_timeout_ms_max);
                minDelay = resources.getInteger(R.integer.pref_defval_long_press_key_timeout_ms_min);
                stepValue = resources.getInteger(R.integer.config_touch_and_hold_time_seekbar_step_value);
            }
            setLayoutResource(R.layout.preference_touchandholdtime);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Binding reloads the saved delay each time, so the bar reflects the stored value.
        bindSeekBar(view);
        if (view != null) {
            view.setForeground(foreground);
            View divider = view.findViewById(R.id.divider);
            if (divider != null) {
                divider.setVisibility(dividerVisibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // dummy to satisfy Interface required implements.
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // dummy to satisfy Interface required implements.
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // dummy to satisfy Interface required implements.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // dummy to satisfy Interface required implements.
    }

    /**
     * Forwards key-down events from the row to the SeekBar so keys can move it; other actions are
     * left unhandled.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        if (view != null && event.getAction() == KeyEvent.ACTION_DOWN && seekBar != null) {
            result = seekBar.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates arrive with fromUser false and are ignored, which also keeps the
        // setProgress call below from recursing; a non-positive step is rejected before the
        // division.
        if (prefs == null || seekBar == null || !fromUser || progress < 0 || stepValue <= 0
                || seekBar == null || timeText == null) {
            return;
        }

        // Integer division already truncates, so the value snaps down: with a step of 50, progress
        // 174 gives 3 * 50 = 150.
        int roundedValue = Math.round(progress / stepValue) * stepValue;
        seekBar.setProgress(roundedValue);
        // Converting back adds minDelay; for example, 150 with a minimum of 300 becomes 450 ms,
        // the value shown and stored.
        roundedValue = fromSeekProgress(roundedValue);
        timeText.setText(formatTime(roundedValue));
        // This is the same key and unit that getSavedDelay reads, which falls back to defaultDelay
        // when the key is unset.
        Prefs.putInt(getContext(), "integer_long_touch_delay_time", roundedValue);
        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_LONG_PRESS);
    }

    private int getSavedDelay() {
        return Prefs.getInt(getContext(), "integer_long_touch_delay_time", defaultDelay);
    }

    private void bindSeekBar(View view) {
        if (view != null) {
            bindViews(view);
            view.setOnKeyListener(this);
        }
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }

        int savedDelay = getSavedDelay();
        seekBar = view.findViewById(R.id.touch_hold_seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setMax(getSeekRange());
            seekBar.setProgress(toSeekProgress(savedDelay));
        }
        timeText = view.findViewById(R.id.touch_hold_time);
        if (timeText != null) {
            timeText.setText(formatTime(savedDelay));
        }
    }

    /**
     * Seek progress 0 stands for minDelay; this helper and fromSeekProgress are exact inverses.
     */
    private int toSeekProgress(int value) {
        return value - minDelay;
    }

    private int fromSeekProgress(int seekProgress) {
        return seekProgress + minDelay;
    }

    private int getSeekRange() {
        return maxDelay - minDelay;
    }

    /**
     * Milliseconds are shown as seconds with two decimals, followed by a space and the unit
     * string; for example, 450 becomes "0.45 " plus unitText, and the default locale picks the
     * decimal separator.
     */
    private CharSequence formatTime(int timeMs) {
        Float time = timeMs / 1000.0f;
        return String.format("%.2f ", time) + unitText;
    }

    /**
     * The drawable is only stored here and takes effect at the next onBindView.
     */
    public void setForegroundResource(int resId) {
        Context context = getContext();
        if (context != null) {
            foreground = context.getDrawable(resId);
        }
    }

    public void setDividerVisibility(int visibility) {
        dividerVisibility = visibility;
    }
}
