/*
 * Preference row with a switch, a seek bar and a time label for the Korean double-tap key timeout,
 * writing the on/off flag and the timeout in milliseconds to preferences. The same class serves
 * two keys. Under "boolean_korean_double_tap_enabled" the switch is shown and gates the seek bar;
 * under any other key the switch is hidden and the seek bar is always enabled. The constructor
 * loads range, step, unit and defaults from resources, and onBindView then wires the views in a
 * fixed order and sets the row's foreground. Seek bar progress is the timeout minus minTimeout,
 * and toProgress and toTimeout convert between the two.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.prefs.Prefs;

public class DoubleTabKeyTimeOutPreference extends Preference implements OnSeekBarChangeListener,
        OnCheckedChangeListener, OnClickListener, OnKeyListener {

    private SharedPreferences prefs;

    /**
     * Preference key holding the timeout in milliseconds; applyDivider also uses it as a case
     * label.
     */
    static final String KEY_KOR_DOUBLE_TAB_TUMEOUT = "integer_korean_double_tap_key_timeout";
    /**
     * Starts as the resource default and is replaced by the stored value when the switch is bound;
     * setupSeekBar reads it right after to decide whether the seek bar is enabled.
     */
    private boolean doubleTapEnabled;
    /**
     * Loaded from preferences in setupSeekBar, so it only holds a stored value after a bind.
     */
    private int currentTimeout;

    private int maxTimeout;
    private int minTimeout;
    private int defaultTimeout;

    private String unit;
    /**
     * Snap interval in progress units; zero or less, as when resources were null, makes
     * onProgressChanged ignore every move.
     */
    private int step;

    private Switch doubleTapSwitch;
    private SeekBar seekBar;
    private TextView timeText;
    private View doubleTapLayout;

    public DoubleTabKeyTimeOutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a null context prefs stays null, so the writes in onProgressChanged and
        // setDoubleTapEnabled do nothing.
        if (context == null) {
            return;
        }

        final Resources res = context.getResources();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (res != null) {
            unit = res.getString(R.string.sec_PrDdefault);
            doubleTapEnabled = res.getBoolean(R.bool.pref_defval_korean_double_tap_key);

            maxTimeout = res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout_max);
            minTimeout = res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout_min);
            defaultTimeout = res.getInteger(R.integer.pref_defval_korean_double_tap_key_timeout);

            step = res.getInteger(R.integer.config_korean_double_tap_timeout_seekbar_step_value);
        }

        setLayoutResource(R.layout.preference_doubletabtimeout);
    }

    private void setupViews(View view) {
        if (view == null) {
            return;
        }
        // Order matters: the seek bar reads doubleTapEnabled set by the switch step, and the time
        // text shows currentTimeout loaded by the seek bar step. The layout step checks the
        // switch's visibility.
        setupDoubleTapSwitch(view);
        setupSeekBar(view);
        setupTimeText(view);
        setupDoubleTapLayout(view);
        view.setOnKeyListener(this);
    }

    private void setupDoubleTapSwitch(View view) {
        doubleTapSwitch = (Switch) view.findViewById(R.id.double_tap_check);
        // The Switch should be visible only for double tap timeout Preference
        if (!getKey().toString().equalsIgnoreCase("boolean_korean_double_tap_enabled")) {
            doubleTapSwitch.setVisibility(View.GONE);
        } else {
            // The stored flag wins over the resource default; setChecked runs before this object
            // is attached as listener, so on a switch with no listener yet the restore writes and
            // logs nothing.
            doubleTapEnabled = Prefs.getBoolean(getContext(),
                    "boolean_korean_double_tap_enabled",
                    doubleTapEnabled);
            doubleTapSwitch.setChecked(doubleTapEnabled);
            doubleTapSwitch.setOnCheckedChangeListener(this);
        }
    }

    private void setupTimeText(View view) {
        timeText = (TextView) view.findViewById(R.id.double_tab_time);
        timeText.setText(formatTime(currentTimeout));
    }

    private void setupDoubleTapLayout(View view) {
        if (doubleTapSwitch.getVisibility() == View.GONE) {
            return;
        }
        // Only while the switch is visible does tapping the whole row toggle it.
        doubleTapLayout = view.findViewById(R.id.double_tap_layout);
        if (doubleTapLayout == null) {
            return;
        }
        doubleTapLayout.setOnClickListener(this);
    }

    private void setupSeekBar(View view) {
        if (view == null) {
            return;
        }

        seekBar = (SeekBar) view.findViewById(R.id.double_tab_seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // Example: min 100 and max 500 give a range of 0 to 400, and a stored 300 ms sits at
            // progress 200.
            seekBar.setMax(getMaxProgress());

            currentTimeout = Prefs.getInt(getContext(),
                    KEY_KOR_DOUBLE_TAB_TUMEOUT,
                    defaultTimeout);
            seekBar.setProgress(toProgress(currentTimeout));

            if (!getKey().toString().equalsIgnoreCase("boolean_korean_double_tap_enabled")) {
                seekBar.setEnabled(true);
            } else {
                seekBar.setEnabled(doubleTapEnabled);
            }
        }
    }

    private void applyDivider(View view) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // drawables of the platform resources
        final Drawable normalBg = context.getDrawable(33687112);
        final Drawable dividerBg = context.getDrawable(33687111);

        if (view == null) {
            return;
        }

        final View divider = view.findViewById(R.id.divider);

        // Both the enabled-flag key and the timeout key get the same foreground with the divider
        // hidden; any other key gets the other drawable and keeps its divider as laid out.
        switch (getKey()) {
            case "boolean_korean_double_tap_enabled":
                view.setForeground(dividerBg);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                break;

            case KEY_KOR_DOUBLE_TAB_TUMEOUT:
                view.setForeground(dividerBg);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                break;

            default:
                view.setForeground(normalBg);
                break;
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        setupViews(view);
        applyDivider(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setDoubleTapEnabled(isChecked);

        int eventEnable = 0;
        if (isChecked) {
            eventEnable = 1;
        }

        // log the double tap setting
        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_DOUBLETAP, eventEnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick();
        toggleDoubleTap();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (view == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Enter and Space toggle the switch. Other keys go to the seek bar only while the switch
        // exists and is checked; otherwise they are reported as unhandled.
        if (!(keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (doubleTapSwitch == null || !doubleTapSwitch.isChecked() || this.seekBar == null) {
                return false;
            }
            return this.seekBar.onKeyDown(keyCode, event);
        }
        toggleDoubleTap();

        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress below calls back here with fromUser false, so this guard stops the snap from
        // recursing and only user drags are saved.
        if (prefs == null || !fromUser || (progress < 0)) {
            return;
        }

        if (step <= 0 || seekBar == null || timeText == null) {
            return;
        }

        // Integer division truncates, so progress snaps down to a multiple of step: progress 130
        // with step 50 gives 130/50 = 2, then 100. That progress plus minTimeout is the value
        // shown and stored.
        final int snapValue = Math.round(progress / step) * step;
        seekBar.setProgress(snapValue);
        final int time = toTimeout(snapValue);
        timeText.setText(formatTime(time));
        Prefs.putInt(getContext(), KEY_KOR_DOUBLE_TAB_TUMEOUT, time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private CharSequence formatTime(int time) {
        // Milliseconds are shown as seconds with two decimals, followed by the unit string: 1250
        // ms gives "1.25 " plus the unit.
        return (String.format("%.2f ", time / 1000f)) + unit;
    }

    private void setDoubleTapEnabled(boolean enabled) {
        if (prefs == null) {
            return;
        }
        Prefs.putBoolean(getContext(), "boolean_korean_double_tap_enabled", enabled);
        seekBar.setEnabled(enabled);
    }

    private void toggleDoubleTap() {
        if (doubleTapSwitch == null || doubleTapSwitch.getVisibility() == View.GONE) {
            return;
        }

        // The flag is written as the opposite of the current state. toggle() then fires
        // onCheckedChanged, which writes the same value again and sends the log event.
        final boolean checkedValue = doubleTapSwitch.isChecked();

        if (checkedValue) {
            setDoubleTapEnabled(false);
        } else {
            setDoubleTapEnabled(true);
        }
        doubleTapSwitch.toggle();
    }

    private int getMaxProgress() {
        return maxTimeout - minTimeout;
    }

    private int toProgress(int time) {
        return time - minTimeout;
    }

    private int toTimeout(int progress) {
        return progress + minTimeout;
    }
}
