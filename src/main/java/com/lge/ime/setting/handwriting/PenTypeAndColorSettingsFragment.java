/*
 * Settings screen for the handwriting pen color and pen size, built on the dynamic action bar
 * preference base but returning its own layout. A nested static holder, PenPreferences, is filled
 * in onCreate with the context, resources and default shared preferences, and cleared in
 * onDestroy. The views read their stored values from it when built. The color picker reports
 * choices through the HandwritingMediator callback and the seek bar through its change listener,
 * and both paths update the preview and write the new value to shared preferences.
 */
package com.lge.ime.setting.handwriting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.PreferenceFragmentWithDynamicActionBar;

public class PenTypeAndColorSettingsFragment
        extends PreferenceFragmentWithDynamicActionBar
        implements HandwritingMediator, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "PenTypeAndColor";
    /**
     * ARGB fallback that getPenColor returns when the holder has no preferences; otherwise the
     * unsaved default comes from a color resource.
     */
    private static final int DEFAULT_PEN_COLOR = 0xffffa12e;

    private PentypePreviewView mPenTypePreview;
    private TextView mPenSizeText;
    private TextView mPenSizeNumber;
    /**
     * Label format for the size number; size 12 is shown as "(12)".
     */
    final String STRING_FORMAT_PENSIZE = "(%d)";

    private static class PenPreferences {
        /**
         * All holder state is static, so it is shared by every instance of this fragment; release
         * clears only the context, resources and preferences, and the loaded bounds and defaults
         * remain.
         */
        private static Context context;
        private static Resources resources;
        private static SharedPreferences preferences;
        private static int minPenSize;
        private static int maxPenSize;
        private static int defaultPenSize;
        private static int defaultColorIndex;
        private static int customColorIndex;
        private static int defaultPenColor;

        /**
         * Must run before the getters are useful; loadResources then reads the size bounds and
         * default, the default and custom color indexes, and the default pen color.
         */
        public static void initialize(Context context) {
            resources = context.getResources();
            PenPreferences.context = context;
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            loadResources();
        }
        public static void release() {
            PenPreferences.preferences = null;
            PenPreferences.resources = null;
            PenPreferences.context = null;
        }
        private static void loadResources() {
            if (null != resources) {
                minPenSize = resources.getInteger(R.integer.handwriting_pensize_seekbar_min);
                maxPenSize = resources.getInteger(R.integer.handwriting_pensize_seekbar_max);
                defaultPenSize = resources.getInteger(R.integer.handwriting_pensize_seekbar_default);
                defaultColorIndex = resources.getInteger(R.integer.handwriting_pencolor_def_index);
                customColorIndex = resources.getInteger(R.integer.handwriting_pencolor_HSB_custcolor_index);
                defaultPenColor = PenPreferences.context.getColor(R.color.default_pen_color);
            }
        }
        public static int getPenColor() {
            if (null != preferences) {
                // Saved ARGB color, or the resource default loaded at initialize when nothing has
                // been saved.
                return preferences.getInt("integer_handwriting_pen_color_ui51", defaultPenColor);
            }
            return DEFAULT_PEN_COLOR;
        }
        public static void setPenColor(int color) {
            if (null != preferences) {
                preferences.edit().putInt("integer_handwriting_pen_color_ui51", color).apply();
            }
        }
        public static int getColorSelectionIndex() {
            int index = defaultColorIndex;	// default color index
            if (null != preferences) {
                index = preferences.getInt("integer_handwriting_pen_color_selindex_ui51", defaultColorIndex);
            }
            return index;
        }
        public static void setColorSelectionIndex(int index) {
            if (null != preferences) {
                preferences.edit().putInt("integer_handwriting_pen_color_selindex_ui51", index).apply();
            }
        }
        public static int getCustomColorIndex() {
            return customColorIndex;
        }

        /**
         * Raw stored width with no range check; getPenSize is the validating variant.
         */
        public static int getPenWidth() {
            int theSize = defaultPenSize;
            if (null != preferences) {
                theSize = preferences.getInt("integer_handwriting_pen_width", defaultPenSize);
            }
            return theSize;
        }
        public static int getMaxPenSize() {
            return maxPenSize;
        }
        public static int getMinPenSize() {
            return minPenSize;
        }
        public static int getPenSize() {
            int penWidth = getPenWidth();
            int minSize = getMinPenSize();
            int maxSize = getMaxPenSize();
            // Both bounds are inclusive. Example: with bounds 5 and 25, a stored 40 is logged,
            // replaced by the default, and the default is written back; a stored 25 is kept.
            if (minSize > penWidth || maxSize < penWidth) {
                Log.w(TAG, "Warning: pen size is invalide.(" + penWidth + " -> " + defaultPenSize + ")");
                penWidth = defaultPenSize;
                setPenWidth(penWidth);
            }
            return penWidth;
        }
        public static void setPenWidth(int width) {
            if (null != preferences) {
                preferences.edit().putInt("integer_handwriting_pen_width", width).apply();
            }
        }
    }

    @Override
    public String getDynamicActionbarTitle() {
        return getString(R.string.sp_settings_handwriting_pentype_size_colors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The holder is filled before the base onCreate and before onCreateView reads stored
        // values.
        PenPreferences.initialize(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == inflater) {
            return null;
        }
        // This layout replaces the base wrapper view, and the base onViewCreated still sets up the
        // action bar on it.
        View view = inflater.inflate(R.layout.handwriting_pentype_colors, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // After release, setters do nothing, color reads return DEFAULT_PEN_COLOR and width reads
        // return the loaded default.
        PenPreferences.release();
        super.onDestroy();
    }

    private void initPentypeView(View view) {
        if (null == view) {
            return;
        }
        mPenTypePreview = view.findViewById(R.id.pentype_preview_panel);
        if (null != mPenTypePreview) {
            mPenTypePreview.setPenColor(PenPreferences.getPenColor());
            // The preview receives the raw stored width; the range check in getPenSize runs later,
            // in initPenSizeView.
            mPenTypePreview.setPenSize(PenPreferences.getPenWidth());
        }
    }

    private void initColorPickerView(View view) {
        if (view != null) {
            HandwritingSettingColorPicker colorPicker = (HandwritingSettingColorPicker) view.findViewById(R.id.picker);
            if (colorPicker != null) {
                // Registering this fragment as mediator routes picker color changes into
                // onChangedPenColor.
                colorPicker.setMediator(this);
                colorPicker.setSingleLineImageButtonOnLandscape(true);

                colorPicker.setDefaultColorList();
                int lastSelectionIndex = PenPreferences.getColorSelectionIndex();
                // Restores the saved slot without feedback; when that slot is the custom index
                // from resources, the saved ARGB color is also loaded into the HSB color space.
                colorPicker.setInitialCheckedColorWithoutFeedBack(lastSelectionIndex);
                if (lastSelectionIndex == PenPreferences.getCustomColorIndex()) {
                    colorPicker.setColorToHSBColorSpace(PenPreferences.getPenColor(), false);
                }
            }
        }
    }

    private void initPenSizeView(View view) {
        if (null == view) {
            return;
        }
        mPenSizeText = view.findViewById(R.id.pensize_text);
        mPenSizeNumber = view.findViewById(R.id.pensize_number);
        updatePenSizeText(PenPreferences.getPenSize());
        SeekBar seekBar = view.findViewById(R.id.pensize_seekBar);
        if (null != seekBar) {
            // Progress is an offset from the minimum: with min 5, max 25 and size 12, progress is
            // 7 on a bar whose max is 20. The listener is attached last, so these calls do not run
            // onChangedPenSize.
            seekBar.setProgress(PenPreferences.getPenSize() - PenPreferences.getMinPenSize());
            seekBar.setMax(PenPreferences.getMaxPenSize() - PenPreferences.getMinPenSize());
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    private void initView(View view) {
        if (view != null) {
            initPentypeView(view);
            initColorPickerView(view);
            initPenSizeView(view);
        }
    }

    private void updatePenSizeText(int size) {
        if (null != mPenSizeNumber) {
            final String penSizeText = String.format(STRING_FORMAT_PENSIZE, size);
            mPenSizeNumber.setText(penSizeText);
        }
    }

    /**
     * Keeps the label, the preview and the stored width in step for one new size.
     */
    private void onChangedPenSize(int size) {
        updatePenSizeText(size);
        if (null != mPenTypePreview) {
            mPenTypePreview.setPenSize(size);
        }
        PenPreferences.setPenWidth(size);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the offset back to a size: progress 7 with min 5 gives 12. fromUser is not
        // checked, so every change is saved at once.
        onChangedPenSize(progress + PenPreferences.getMinPenSize());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing on this.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing on this.
    }

    @Override
    public void onChangedPenColor(int index, int color) {
        // Stores both the color and the slot it came from so that initColorPickerView can restore
        // the selection later.
        if (null != mPenTypePreview) {
            mPenTypePreview.setPenColor(color);
        }
        PenPreferences.setPenColor(color);
        PenPreferences.setColorSelectionIndex(index);
    }
}
