/*
 * Holds a keyboard's rows of keys, places them inside a bounds rectangle supplied by
 * KeyboardLayoutManager, and draws them onto a canvas. The constructor fixes the descriptor flags
 * and shape, and loads the normal and shifted secondary label tables from string-array resources.
 * layout() must run before drawing or size queries give useful values. It fills the bounds,
 * derives per-shape values such as split distance and margins, computes paddings and row heights,
 * gives each row its rectangle and label row, and records the last row's height in a static field.
 * An alt pair keyboard shares refreshLayout and setKeyboardId calls, with a guard flag stopping
 * the two from calling each other forever.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class Keyboard implements IKeyboard, KeyboardLayout {
    /**
     * Shared by every instance and overwritten at the end of each layout() call with the height of
     * that keyboard's last row boundary.
     */
    static int sBottomRowHeight;

    private static final int INVALID_COORDINATE = -1;
    /**
     * Used to split label strings when a label array does not start with its own one-character
     * delimiter entry.
     */
    private static final String DEFAULT_DELIMETER = " ";

    protected static final String RES_TYPE = "array";
    /**
     * Suffixes joined to the descriptor's fontFamily to build the string-array resource name of
     * the secondary labels.
     */
    private static final String SEC_LABEL_RES_NAMING_SHIFTED = "_shifted";
    protected static final String RES_NAMING_UNDER_BAR = "_";
    protected static final String RES_NAMING_RTT = "_rtt";
    protected static final String RES_NAMING_EXTENDED = "_extended";
    /**
     * fontFamily values compared in lower case: "none" means no secondary labels, and "phonepad"
     * selects a single resource that ignores profile, shift and extension.
     */
    private static final String SEC_LABEL_TYPE_NONE = "none";
    private static final String SEC_LABEL_TYPE_PHONEPAD = "phonepad";

    protected final Context mContext;

    protected final boolean mIsRttKeyboard;
    protected final boolean mIsExtended;
    private final boolean mIsAlted;
    protected int mBottomMarginForOneHand;

    private int mKeyboardId;
    private KeyboardOptions mKeyboardOptions;
    private final List<Row> mRowList = new ArrayList<Row>();
    private final Rect mKeyboardRect = new Rect();
    private KeyboardShape mShape;
    /**
     * -1 means no edge recorded yet; initShapeInfo resets both edges to -1 and
     * setRightEdgeOfLeftKeyboard fills them.
     */
    private int mRightEdgeOfLeft = -1;
    private int mLeftEdgeOfRight = -1;
    private int mSplitDistance = 0;
    private int mLandscapeMarginPixel = 0;

    private final InputMode mInputMode;
    private final InputLanguage mInputLanguage;
    private final KeyDescriptorFull mParsedValue;
    private final String[][] mSecondaryLabels;
    private final String[][] mSecondaryLabelsShifted;

    private Keyboard mAltPairKeyboard;
    /**
     * Set only during the call into the alt pair keyboard, so the pair's call back into this
     * instance returns at once.
     */
    private boolean mPreventRecursiveCall = false;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingRight;
    private float mDualKeyboardLeftRightPadding = 0.0f;
    private float mDualKeyboardTopPadding = 0.0f;
    private float mDualKeyboardBottomPadding = 0.0f;

    private InputViewContext mInputViewContext;

    public Keyboard(final Context context, final KeyDescriptorFull parsedValue,
            InputViewContext inputViewContext, final InputLanguage inputLanguage,
            final InputMode inputMode) {
        mContext = context;
        mParsedValue = parsedValue;
        mInputLanguage = inputLanguage;
        mInputMode = inputMode;
        // The descriptor's underline flag is kept as the alt flag, and singleLine as the RTT flag.
        mIsAlted = parsedValue.underline;
        mIsRttKeyboard = parsedValue.singleLine;

        mInputViewContext = inputViewContext;
        KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(mContext, mInputViewContext);
        if(manager == null) {
            mIsExtended = false;
            mShape = KeyboardShape.Normal;
        } else {
            // An italic descriptor never gets the extended row, whatever the manager's setting.
            if(parsedValue.italic) {
                mIsExtended = false;
            } else {
                mIsExtended = manager.isExtendRowEnabled();
            }
            mShape = manager.getLayoutType(mInputMode);
        }
        // Secondary labels for the normal and the shifted state are created here.
        mSecondaryLabels = getSecondaryLabels(false);
        // Both label lookups come after mIsExtended is fixed, because the resource name they build
        // includes the extended suffix only when that flag is set.
        mSecondaryLabelsShifted = getSecondaryLabels(true);

        Resources res = null;
        if(mContext != null) {
            res = mContext.getResources();
        }
        // Without resources the three dual-keyboard fractions stay 0, so the dual padding math
        // later yields zero padding.
        if(res != null) {
            mDualKeyboardLeftRightPadding = res.getFraction(
                    R.fraction.default_keyboard_left_right_margin_bottom_dual_keyboard, 1, 1);
            mDualKeyboardTopPadding = res.getFraction(
                    com.lge.ime.R.fraction.default_keyboard_top_margin_dual_keyboard, 1, 1);
            mDualKeyboardBottomPadding = res.getFraction(
                    com.lge.ime.R.fraction.default_keyboard_bottom_margin_dual_keyboard, 1, 1);
        }
    }

    public void addRow(final Row row) {
        // Null rows are reported and skipped, so the row list holds only non-null rows.
        if (DebugAssert.checkNull(row)) return;
        mRowList.add(row);
    }

    public void draw(final Canvas canvas, final Paint paint, final ShiftStatus shiftStatus) {
        // Draws every row, from index 0 up to the row count.
        draw(canvas, paint, shiftStatus, 0, mRowList.size());
    }

    protected void drawBackground(final Canvas canvas) {
        // Floating keyboards get no overlay background.
        if (mShape == KeyboardShape.Floating) return;
        Drawable overlayDrawable = mParsedValue.overlayDrawable;
        if (DebugAssert.checkNull(overlayDrawable)) return;
        overlayDrawable.setBounds(mKeyboardRect);
        overlayDrawable.draw(canvas);
    }

    /**
     * Replaces all four paddings with the dual-keyboard fractions; left and right use the same
     * fraction. Example: height 600 and top fraction 0.05 give a top padding of 30.
     */
    private void adjustPaddingForDualKeyboard(int height, int width) {
        Resources res = null;
        if (mContext != null) {
            res = mContext.getResources();
        }
        if (res == null) return;
        mPaddingBottom = (int) (height * mDualKeyboardBottomPadding);
        mPaddingTop = (int)(height * mDualKeyboardTopPadding);
        mPaddingLeft = (int)(width * mDualKeyboardLeftRightPadding);
        mPaddingRight = (int)(width * mDualKeyboardLeftRightPadding);
    }

    /**
     * Rows whose getScaledWidth value is not -1 keep that fixed height; the height left after
     * those and the current top and bottom paddings is shared equally by the other rows. Example:
     * height 800, no padding, four rows with one fixed at 200 gives (800 - 200) / 3 = 200 per row.
     */
    private float getDividedRowHeight(int height) {
        int totalRowCount = mRowList.size();
        int nonFixedHeight = 0;
        int nonFilteredRowCnt = 0;
        for (Row row : mRowList) {
            int rowHeight = row.getScaledWidth(height);
            if(rowHeight != -1) {
                nonFilteredRowCnt++;
                nonFixedHeight += rowHeight;
            }
        }

        float virtualHeight = (float)(height - nonFixedHeight - mPaddingTop
                - mPaddingBottom) / (float)(totalRowCount - nonFilteredRowCnt);
        // Float division by zero gives Infinity or NaN rather than throwing; when every row is
        // fixed the result is replaced by 0.
        if(totalRowCount - nonFilteredRowCnt <= 0) {
            virtualHeight = 0;
        }
        return virtualHeight;
    }

    /**
     * @see com.lge.ime.definition.IKeyboard#getAltPairKeyboard()
     */
    @Override
    public IKeyboard getAltPairKeyboard() {
        return mAltPairKeyboard;
    }

    public int getBottomMarginForOneHand() {
        return mBottomMarginForOneHand;
    }

    public int getDrawingTouchAreaQuality() {
        // mKeyboardOptions is set only at the end of layout(), so this needs layout() to have run
        // first.
        return mKeyboardOptions.getShowingTouchAreaQuality();
    }

    public float getDualKeyboardLandscapeMargin() {
        int keyboardWidth = getWidth();
        // Example: a 1000-pixel-wide keyboard with a fraction of 0.02 gives a 20-pixel margin; an
        // unlaid-out keyboard has width 0 and gets 0.
        if (keyboardWidth > 0) {
            return keyboardWidth * mDualKeyboardLeftRightPadding;
        } else {
            return 0.0f;
        }
    }

    @Override
    public int getHeight() {
        if (DebugAssert.checkNull(mKeyboardRect)) return 0;
        return mKeyboardRect.height();
    }

    @Override
    public InputMode getInputMode() {
        return mInputMode;
    }

    public Drawable getKeyboardBackground() {
        if (mShape == KeyboardShape.Floating) return null;
        return mParsedValue.overlayDrawable;
    }

    /**
     * Returns keyboard id.
     */
    @Override
    public int getKeyboardId() {
        return mKeyboardId;
    }

    @Override
    public IKeyboardOptions getKeyboardOptions() {
        return mKeyboardOptions;
    }

    @Override
    public int getLandscapeMargin() {
        return mLandscapeMarginPixel;
    }

    /**
     * @see com.lge.ime.definition.IKeyboard#getLanguage()
     */
    @Override
    public Language getLanguage() {
        if (mInputLanguage == null) {
            return null;
        }
        return mInputLanguage.getLanguage();
    }

    @Override
    public int getLeftEdgeOfRightKeyboard() {
        return mLeftEdgeOfRight;
    }

    @Override
    public int getMaxKeyInRow() {
        if (DebugAssert.checkNull(mParsedValue)) return 0;
        return mParsedValue.maxKeyInRow;
    }

    public int getPaddingTop() { return mPaddingTop; }

    @Override
    public int getRightEdgeOfLeftKeyboard() {
        return mRightEdgeOfLeft;
    }

    @Override
    public List<Row> getRowList() {
        return mRowList;
    }

    @Override
    public KeyboardShape getShape() {
        return mShape;
    }

    @Override
    public List<IKey> getSortedKeys() {
        // Builds a new list each call, in row order and then key order within each row, skipping
        // null rows and keys.
        final List<IKey> keyboardKeys = new ArrayList<IKey>();
        for (Row keyboardRow : mRowList) {
            if (DebugAssert.checkNull(keyboardRow)) continue;
            for (Key key : keyboardRow.getKeyList()) {
                if (DebugAssert.checkNull(key)) continue;
                keyboardKeys.add(key);
            }
        }
        return keyboardKeys;
    }

    @Override
    public int getSplitDistance() {
        return mSplitDistance;
    }

    @Override
    public int getWidth() {
        if (DebugAssert.checkNull(mKeyboardRect)) return 0;
        return mKeyboardRect.width();
    }

    /**
     * Resets all shape-dependent values, then sets at most one of them according to mShape. Needs
     * mKeyboardRect and mShape already updated, which layout() does before calling it. Without a
     * manager, every value stays reset.
     */
    public void initShapeInfo() {
        mSplitDistance = 0;
        mRightEdgeOfLeft = -1;
        mLeftEdgeOfRight = -1;
        mLandscapeMarginPixel = 0;
        mBottomMarginForOneHand = 0;

        final KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(mContext,
                mInputViewContext);
        if(manager == null || mKeyboardRect == null) {
            return;
        }
        if(mShape == KeyboardShape.Split) {
            // Split distance is the gap left between the two halves. Example: width 1080 and split
            // width 400 give 1080 - 800 = 280; on dual screen with a fraction of 0.05 the padding
            // is 54 per side, leaving 280 - 108 = 172.
            if (DisplayUtil.isDualScreenEnabled(mContext)
                    || DisplayUtil.isDualScreenConnected(mContext)) {
                float leftRightPadding = mKeyboardRect.width() * mDualKeyboardLeftRightPadding;
                mSplitDistance = mKeyboardRect.width() - manager.getSplitWidth() * 2
                        - (int) (leftRightPadding * 2.0f);
            } else {
                mSplitDistance = mKeyboardRect.width() - manager.getSplitWidth() * 2;
            }
            return;
        }
        if(mShape == KeyboardShape.LandscapeMargin) {
            mLandscapeMarginPixel = manager.getLandscapeMarginAmount();
            return;
        }
        if(mShape == KeyboardShape.OnehandWest || mShape == KeyboardShape.OnehandEast) {
            // For one-hand shapes the manager's remaining width is stored as a bottom margin,
            // which layout() removes from the bottom of the keys area.
            mBottomMarginForOneHand = manager.getRemainingWidth();
            return;
        }
        if(mShape == KeyboardShape.Floating) {
            // For a floating shape the shared parsed overlay drawable is kept, and
            // drawBackground draws nothing while this shape is in use.
            return;
        }
    }

    @Override
    public boolean isAlted() {
        return mIsAlted;
    }

    @Override
    public boolean isExtended() {
        return mIsExtended;
    }

    @Override
    public boolean isFloatingModeAvailable() {
        final KeyboardLayoutManager manager =
                KeyboardLayoutManager.getInstance(mContext, mInputViewContext);
        if(manager == null) return false;

        // Returns false when no layout manager instance is available.
        return manager.isKeyboardDisplayable(mContext);
    }

    @Override
    public boolean isPathInputAvailable() {
        final InputMode inputMode = getInputMode();
        // Path input needs a full character keyboard that is not split.
        boolean result = !DebugAssert.checkNull(inputMode)
                && inputMode.isFullKeyboard()
                && inputMode.isCharacterKeyboard()
                && mShape != KeyboardShape.Split;
        // Parsed as (result && isRttKeyboard()) ? resource : result, so the RTT trace resource
        // only decides when the base checks pass on an RTT keyboard; otherwise result is kept.
        result = result && isRttKeyboard() ? mContext.getResources().getBoolean(R.bool.pref_defval_rtt_trace_enabled) : result;
        return result;
    }

    @Override
    public boolean isRttKeyboard() {
        return mIsRttKeyboard;
    }

    public void layout(KeyboardOptions keyboardOptions) {
        // A null shape makes layout() take the shape from the manager for this input mode.
        layout(keyboardOptions, null);
    }

    public void layout(KeyboardOptions keyboardOptions, KeyboardShape shape) {
        final KeyboardLayoutManager manager =
                KeyboardLayoutManager.getInstance(mContext, mInputViewContext);
        // With no manager or null options, the bounds and shape keep their previous values and the
        // rest of the layout reuses them.
        if (manager != null && keyboardOptions != null) {
            manager.calculateBounds(
                    mKeyboardRect,
                    mInputMode,
                    keyboardOptions.getPrivateImeOptions(),
                    shape);
            if (shape == null) {
                mShape = manager.getLayoutType(mInputMode);
            } else {
                mShape = shape;
            }
        }
        // Runs after the bounds and shape are updated, because it reads both.
        initShapeInfo();

        final Rect keysContentRect = new Rect(mKeyboardRect);
        // One-hand keyboards shrink the keys area from the bottom by the margin set in
        // initShapeInfo.
        keysContentRect.bottom -= mBottomMarginForOneHand;
        int contentHeight = keysContentRect.height();
        int contentWidth = keysContentRect.width();
        mPaddingTop = (int)(contentHeight * mParsedValue.keyboardPaddingTopRatio);
        mPaddingBottom = (int)(contentHeight * mParsedValue.keyboardPaddingBottomRatio);
        mPaddingLeft = (int)(contentWidth * mParsedValue.keyboardPaddingLeftRatio);
        // The right padding is derived from the descriptor's borderWidth ratio rather than a right
        // padding ratio.
        mPaddingRight = (int)(contentWidth * mParsedValue.borderWidth);
        if (com.lge.ime.util.cliptray.DisplayUtil.isDualScreenEnabled(mContext)
                || com.lge.ime.util.cliptray.DisplayUtil.isDualScreenConnected(mContext)) {
            // On dual screen the ratio-based paddings above are replaced entirely.
            adjustPaddingForDualKeyboard(contentHeight, contentWidth);
        }
        int x = keysContentRect.left + mPaddingLeft;
        float y = keysContentRect.top + mPaddingTop;
        int currentRowCnt = 0;

        // Called after the paddings are set, since the shared row height subtracts the top and
        // bottom paddings.
        float virtualRowHeight = getDividedRowHeight(contentHeight);
        int specialRowHeight = 0;

        // Row width is the content width without horizontal padding, so every row rectangle is
        // equally wide.
        contentWidth -= mPaddingLeft + mPaddingRight;
        final int rowCount = mRowList.size();
        for (int iRow = 0; iRow < rowCount; iRow++) {
            Row rowLayout = mRowList.get(iRow);

            String[] secondaryLabels = null;
            String[] secondaryLabelsShifted = null;
            // Label rows are handed out in order, one per laid-out row, except that the first row
            // is skipped when the extended row is on and the descriptor is not italic. Example:
            // five rows with the extended row and four label rows leave row 0 with null labels and
            // give rows 1 to 4 label rows 0 to 3. Rows beyond the label count get null.
            if (mSecondaryLabels != null && currentRowCnt < mSecondaryLabels.length &&
                    !(mIsExtended && iRow == 0 && !mParsedValue.italic)) {
                secondaryLabels = mSecondaryLabels[currentRowCnt];
                if (mSecondaryLabelsShifted != null) {
                    secondaryLabelsShifted = mSecondaryLabelsShifted[currentRowCnt];
                }
                ++currentRowCnt;
            }
            specialRowHeight = rowLayout.getScaledWidth(contentHeight);
            float rowHeight = virtualRowHeight;
            if(specialRowHeight != -1) {
                // A fixed row height overrides the shared height.
                rowHeight = specialRowHeight;
            }
            // y stays a float and is truncated only for each rectangle, so fractional heights do
            // not drift. Example: a height of 133.33 puts row tops at 0, 133, 266 and 400.
            final Rect rowRect
                    = new Rect(x, (int) y, x + contentWidth, (int) (y + rowHeight));
            rowLayout.layoutKeys(
                    keyboardOptions, rowRect, keysContentRect,
                    secondaryLabels, secondaryLabelsShifted);
            y += rowHeight;
        }
        // Kept for refreshLayout and getDrawingTouchAreaQuality.
        mKeyboardOptions = keyboardOptions;

        final List<Row> rowList = getRowList();
        final int lastRowIndex = rowList.size() - 1; // get index of the last row
        // Needs at least one row; an empty list makes get(-1) throw IndexOutOfBoundsException.
        final Row lastRow = rowList.get(lastRowIndex); // retrieve the last row
        sBottomRowHeight = lastRow.getBoundaryRect().height(); // get height of the last row
    }

    public void refreshLayout() {
        // Set while this keyboard is refreshing its pair, which stops the pair's refresh from
        // calling back here.
        if (mPreventRecursiveCall) {
            return;
        }
        // Re-lays out with the options from the last layout; if none were stored, the manager step
        // is skipped and the old bounds are reused.
        layout(mKeyboardOptions);
        mPreventRecursiveCall = true;
        if (mAltPairKeyboard != null) {
            mAltPairKeyboard.refreshLayout();
        }
        mPreventRecursiveCall = false;
    }

    public void setAltPairKeyboard(Keyboard keyboard) {
        // Links only this direction; the other keyboard needs its own call to link back.
        mAltPairKeyboard = keyboard;
    }

    /**
     * Gives the same id to this keyboard and its alt pair, using the same recursion guard as
     * refreshLayout.
     */
    void setKeyboardId(int keyboardId) {
        if (mPreventRecursiveCall) {
            return;
        }
        mKeyboardId = keyboardId;
        mPreventRecursiveCall = true;
        if (mAltPairKeyboard != null) {
            mAltPairKeyboard.setKeyboardId(keyboardId);
        }
        mPreventRecursiveCall = false;
    }

    @Override
    public void setRightEdgeOfLeftKeyboard(int rightEdgeOfLeft) {
        // Keeps the largest right edge of the left half and the smallest left edge of the right
        // half, each set from the given edge plus the split distance. Example: split distance 280
        // and calls with 400 then 390 give a right edge of 400 and a left edge of min(680, 670) =
        // 670.
        if(mRightEdgeOfLeft == -1 || mRightEdgeOfLeft < rightEdgeOfLeft)
            mRightEdgeOfLeft = rightEdgeOfLeft;
        int leftEdgeOfRight = rightEdgeOfLeft + getSplitDistance();
        if(mLeftEdgeOfRight == -1 || mLeftEdgeOfRight > leftEdgeOfRight)
            mLeftEdgeOfRight = leftEdgeOfRight;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("\n");
        for(int rowIndex = 0; rowIndex < mRowList.size(); rowIndex ++) {
            Row row = mRowList.get(rowIndex);
            builder.append("Row[");
            builder.append(rowIndex);
            builder.append("]");
            builder.append(row.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

    private static String[][] tokenizeLabels(final String[] labels) {
        // Always allows the first entry to define the delimiter.
        return tokenizeLabels(labels, true);
    }

    /**
     * When checkShiftedLabels is true, a first entry of one character other than a space becomes
     * the delimiter and is not a label row; this reads labels[0], so the array must not be empty.
     * Example: {",", "a,b,c", "d,e"} gives {{a,b,c},{d,e}}. StringTokenizer drops empty tokens, so
     * runs of delimiters collapse and rows may differ in length.
     */
    protected static String[][] tokenizeLabels(
            final String[] labels, final boolean checkShiftedLabels) {
        String delimiter = DEFAULT_DELIMETER;

        int baseIndex = 0;
        if(checkShiftedLabels
                && labels[0].length() == 1 && !DEFAULT_DELIMETER.equals(labels[0])) {
            delimiter = labels[0]; // read delimiter which is defined as the 1st char in label
            baseIndex = 1;
        }

        String[][] tokenizedLabels = new String[labels.length - baseIndex][];
        for (int i = 0; i < tokenizedLabels.length; i++) {
            String labelForEachRow = labels[i + baseIndex];
            StringTokenizer stringTokenizer = new StringTokenizer(labelForEachRow, delimiter);
            int cnt = stringTokenizer.countTokens();
            tokenizedLabels[i] = new String[cnt];
            for(int j = 0; j < cnt; j++) {
                String thisLabel = stringTokenizer.nextToken();
                tokenizedLabels[i][j] = thisLabel;
            }
        }
        return tokenizedLabels;
    }

    /**
     * Draws Keys from specified row to another specified row.
     */
    protected void draw(Canvas canvas, Paint paint,
            final ShiftStatus shiftStatus, int start, int end) {

        // Draws rows from start inclusive to end exclusive, with the background drawn once first
        // even for a partial range; an empty list is only reported.
        if (mRowList != null && !mRowList.isEmpty()) {
            drawBackground(canvas);
            for (int iRow = start; iRow < end; iRow++) {
                Row row = mRowList.get(iRow);
                row.drawKeys(canvas, paint, shiftStatus);
            }
        } else {
            DebugAssert.reportNullPointer();
        }
    }

    /**
     * Builds fontFamily, then "_extended" when extended, then "_" and the profile, then "_shifted"
     * when shifted. Example: "sec", extended, profile "default", shifted gives
     * "sec_extended_default_shifted". Phonepad returns fontFamily plus "_default" only, keeping
     * the original casing of fontFamily.
     */
    private String getSecondaryLabelResName(final boolean shift, final String profileName) {
        String fontName = mParsedValue.fontFamily;
        // if parsed value for font name is empty, then any secondary labels are not activated and
        // displayed.
        if (TextUtils.isEmpty(fontName)) return null;

        // check if no secondary labels or phonepad key type is defined
        if(TextUtils.equals(fontName.toLowerCase(), SEC_LABEL_TYPE_NONE)) {
            return null;
        }
        boolean isPhonepadKey =
                TextUtils.equals(fontName.toLowerCase(), SEC_LABEL_TYPE_PHONEPAD);

        StringBuilder sb = new StringBuilder(fontName);
        if (isPhonepadKey) {
            sb.append(RES_NAMING_UNDER_BAR).append(KeyboardRegion.Default.name().toLowerCase());
            return sb.toString();
        }
        if (mIsExtended) {
            sb.append(RES_NAMING_EXTENDED);
        }
        sb.append(RES_NAMING_UNDER_BAR);
        sb.append(profileName);
        if (shift) {
            sb.append(SEC_LABEL_RES_NAMING_SHIFTED);
        }
        return sb.toString();
    }

    /**
     * Returns null when the name is empty, the resource cannot be found, or the array lookup
     * yields null; otherwise returns the tokenized table.
     */
    private String[][] getSecondaryLabels(final boolean shift) {
        if (DebugAssert.checkNull(mContext) || DebugAssert.checkNull(mParsedValue)) {
            return null;
        }
        final KeyboardRegion profile = ProfileUtil.getInstance(mContext).getDefaultProfile();
        final String profileStr = profile.name().toLowerCase(Locale.ENGLISH);

        final String resName = getSecondaryLabelResName(shift, profileStr);
        if(TextUtils.isEmpty(resName)) {
            return null;
        }

        Resources res = mContext.getResources();
        // retrieve resource ID corresponding to resNameString
        int resId = res.getIdentifier(resName, RES_TYPE, mContext.getPackageName());

        // fall back to the default profile's resource
        if(resId <= 0 && profile != KeyboardRegion.Default) {
            // The last occurrence of the profile string is replaced by "default". Example: for a
            // profile string p, "sec_p_shifted" becomes "sec_default_shifted".
            final int start = resName.lastIndexOf(profileStr);
            final int end = start + profileStr.length();
            StringBuilder sb = new StringBuilder();
            sb.append(resName.substring(0, start));
            sb.append(KeyboardRegion.Default.name().toLowerCase(Locale.ENGLISH));
            if(resName.length() > end)
                sb.append(resName.substring(end, resName.length()));
            resId = res.getIdentifier(sb.toString(), RES_TYPE, mContext.getPackageName());
        }

        if(resId <= 0) {
            return null;
        }
        // get list of key labels referring to resId as id
        String[] labels = res.getStringArray(resId);
        if(labels == null) {
            return null;
        }
        // tokenize label strings and return the array
        return tokenizeLabels(labels);
    }

    @Override
    public PhonepadSolutionToggleKey getSolutionToggleKey() {
        InputMode inputMode = mInputMode;
        // Only non-full keyboards are searched; the first matching key in row and key order is
        // returned.
        if (inputMode == null || inputMode.isFullKeyboard()) return null;
        for (Row row : mRowList) {
            for (Key key : row.getKeyList()) {
                if (key instanceof PhonepadSolutionToggleKey) {
                    return (PhonepadSolutionToggleKey) key;
                }
            }
        }

        return null;
    }
}
