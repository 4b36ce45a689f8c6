/*
 * Lays out the keys of one horizontal keyboard row, then draws and labels them. Keys are collected
 * with addKey. layoutKeys then derives pixel margins from ratios of the keyboard region and gives
 * DIVIDED_BY_MAX_KEY keys an equal share of the row. distributeRemainingWidth spreads the leftover
 * over auto-aligned and FILL keys, or centers the row, and each key gets its rectangle through
 * Key.layout. When a key declares a gap, the x where the next key starts past it is reported to
 * the owning KeyboardLayout as the right edge of the left keyboard, and the split distance is
 * skipped there. The width fields are recomputed on every layoutKeys call and read by getKeyWidth.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.util.KeyCodeChecker;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Row 클래스는 한 개의 행의 정보를 가지고 있으며 키 리스트에 대한 get/set의 기능을 가진다.
 */
public class Row {

    private static final String LOG_TAG = Row.class.getSimpleName();

    protected final Context context;
    /**
     * Owning layout: supplies the split distance and landscape margin and receives the left
     * keyboard's right edge.
     */
    protected final KeyboardLayout shapeInfoProvider;

    // keys는, 이 Row 객체가 어떤 Key 객체들로 구성되는지를 나타낸다.
    final List<Key> keys = new ArrayList<>();

    // dividedKeyCount는, layoutParams의 extraRows값이다.
    // (이 값은 DIVIDED_BY_MAX_KEY 타입 키의 넓이를 구할 때, row 넓이를 몇 분할 하는지를 나타낸다.)
    private int dividedKeyCount = -1;
    /**
     * Half of the leftover row width when no key can absorb it; it is added to the starting x so
     * the keys end up centered, and it is reset on every layout.
     */
    private float centerPadding = 0;

    // autoAlignedKeyWidth는, AUTO_ALIGNED_LEFT/RIGHT, FILL 타입 키들이 남은 넓이를 나눠 가진 넓이 값이다.
    private float autoAlignedKeyWidth = 0;

    // boundaryRect는, 이 row가 차지하는 영역을 나타낸다.
    private Rect boundaryRect;

    /**
     * Width of one equal share of the row, totalCustomWidth / dividedKeyCount; 0 when
     * dividedKeyCount is 0 or less, which gives DIVIDED_BY_MAX_KEY keys zero width.
     */
    protected float dividedKeyWidth = 0;
    /**
     * Pixel margins computed in layoutKeys from the row ratios; left and right stay 0 when their
     * ratio is -1.
     */
    protected int rightMargin;
    protected int leftMargin;
    protected int topMargin;
    protected int bottomMargin;

    protected final KeyDescriptorBase layoutParams;

    /**
     * Read once in the constructor and stays false when the context or its resources are null; it
     * moves the gap position in getKeyGapPosition.
     */
    private boolean isTablet = false;
    /**
     * 하나의 KeyboardLayout 안에서 가로방향 Row에 대한 객체를 생성한다.
     *
     * <p>한 row에서는, 기본적으로 등분할 키 넓이를 결정하는 계산에
     * <ul>
     *     <li>rightMargin</li>
     *     <li>leftMargin</li>
     *     <li>splitDistance</li>
     *     <li>extraRows : 이 row의 등분할 키넓이 구분 전략</li>
     * </ul>
     * 와 같은 값을 사용한다.</p>
     *
     * @param context - 동작할 컨텍스트
     * @param keyLayoutProvider - row의 레이아웃 정보
     * @param layoutProvider - row가 속해있는 KeyboardLayout 객체
     */
    public Row(Context context, KeyDescriptorBase keyLayoutProvider, KeyboardLayout layoutProvider) {
        this.context = context;
        layoutParams = keyLayoutProvider;
        // The equal-share count is taken from the descriptor's maxKeyInRow.
        dividedKeyCount = keyLayoutProvider.maxKeyInRow;
        shapeInfoProvider = layoutProvider;
        if(this.context != null) {
            Resources resources = context.getResources();
            if(resources != null) {
                isTablet = resources.getBoolean(R.bool.ime_feature_support_tablet);
            }
        }
    }

    /**
     * 한 row가 미리 정해진 dividedKeyCount 값으로 등분할 한으로써의 분할 값을 산출하고
     * 그렇게 산출된 값이 어느 만큼의 잔여 넓이를 가지는지를 계산한다. 그 다음 해당 잔여 넓이를
     * 나눠 해당 등분할 값에 더해야 하는지, 아니면 한쪽으로 모아야 하는지 판단한다.
     */
    public void layoutKeys(KeyboardOptions options,
                           Rect gkeyPaddingRect, Rect parentRegionRect, String [] secondaryLabels, String [] symbolsMathLabels ) {
        List<Key> keyList = keys;
        // boundaryRect is the caller's Rect itself, not a copy, so subtracting the landscape
        // margin below also narrows the caller's rectangle.
        this.boundaryRect = gkeyPaddingRect;

        final boolean isProviderNull = DebugAssert.checkNull(shapeInfoProvider);
        // When the provider check reports null, the split distance and landscape margin are both
        // 0.
        final int splitDistance = !isProviderNull ? shapeInfoProvider.getSplitDistance() : 0;
        final int landscapeMargin = !isProviderNull ? shapeInfoProvider.getLandscapeMargin() : 0;

        // Copied so parentRegionRect is left unchanged; the split distance comes off the right
        // side only, the landscape margin off both sides.
        Rect parentKeyboardRegionRect = new Rect(parentRegionRect);
        parentKeyboardRegionRect.right -= splitDistance;

        parentKeyboardRegionRect.left += landscapeMargin;
        parentKeyboardRegionRect.right -= landscapeMargin;
        boundaryRect.left += landscapeMargin;
        boundaryRect.right -= landscapeMargin;
        float keyboardRegionWidth = (float) parentKeyboardRegionRect.width();
        float keyboardRegionHeight = (float) parentKeyboardRegionRect.height();

        // Top and bottom margins are fractions of the region height. For example, a height of 400
        // with rowTopMarginRatio 0.05 gives 20 px.
        topMargin = (int) (keyboardRegionHeight * layoutParams.rowTopMarginRatio);
        bottomMargin = (int) (keyboardRegionHeight * layoutParams.rowBottomMarginRatio);

        leftMargin = rightMargin = 0;

        // -1 means unset, and that margin stays 0. For example, a width of 1000 with
        // rowLeftMarginRatio 0.02 gives a left margin of 20.
        if (layoutParams.rowLeftMarginRatio != -1) {
            leftMargin = (int) (keyboardRegionWidth * layoutParams.rowLeftMarginRatio);
        }
        if (layoutParams.rowRightMarginRatio != -1) {
            rightMargin = (int) (keyboardRegionWidth * layoutParams.rowRightMarginRatio);
        }

        int keyOffset = 0;

        // totalWidth excludes the row margins and the split distance, while the equal share uses
        // totalCustomWidth, which excludes only the split distance. Example: boundary width 1000,
        // split 0, margins of 20 each and dividedKeyCount 10 give dividedKeyWidth 100 and
        // totalWidth 960.
        float totalWidth = boundaryRect.width() - leftMargin - rightMargin - splitDistance;
        float totalCustomWidth = boundaryRect.width() - splitDistance;
        float totalHeight = (boundaryRect.height() - topMargin - bottomMargin);
        float currentKeyWidth = 0f;

        dividedKeyWidth = 0f;
        if (dividedKeyCount > 0) {
            dividedKeyWidth = totalCustomWidth / dividedKeyCount;
        }

        // Must run after dividedKeyWidth is set, because the leftover it shares out subtracts
        // dividedKeyWidth times the number of divided keys.
        distributeRemainingWidth(totalWidth, (int) keyboardRegionWidth);

        float currentX = boundaryRect.left + leftMargin + centerPadding;

        // -1 means no gap is pending. After each key it holds that key's gap position; the first
        // time a key would start beyond it, the edge is reported once and every following key is
        // pushed right by splitDistance.
        float rightEdgeX = -1f;
        boolean passedEdge = false;
        float y = boundaryRect.top + topMargin;
        for (Key key : keyList) {
            currentKeyWidth = getKeyWidth(key, (int) keyboardRegionWidth);

            if (!passedEdge && (rightEdgeX != -1) && (currentX > rightEdgeX)) {
                passedEdge = true;
                setRightEdge((int) currentX);
                currentX += splitDistance;
            }

            // The offset moves this key and, through currentX, every key after it.
            keyOffset = getKeyOffset(key, (int) keyboardRegionWidth);

            int left = (int) (currentX + keyOffset);
            int right;
            if (key instanceof EmojiCategoryKey) {
                // EmojiCategoryKey 는 오른쪽 경계를 올림 처리한다.
                right = (int) Math.ceil(currentX + keyOffset + currentKeyWidth);
            } else {
                // Other keys truncate: for example, x 10.4 plus width 20.3 gives a right edge of
                // 30 here, but 31 for an emoji category key.
                right = (int) (currentX + keyOffset + currentKeyWidth);
            }
            int top = (int) y;
            // All keys share one height, the row height minus the top and bottom margins.
            int bottom = top + (int) totalHeight;

            key.layout(options, new Rect(left, top, right, bottom), parentKeyboardRegionRect, (int) dividedKeyWidth);

            currentX = currentX + keyOffset + currentKeyWidth;
            // Recomputed for every key, so only the most recent key's gap decides the check at the
            // start of the next iteration; a key without a gap sets it back to -1.
            rightEdgeX = getKeyGapPosition(totalWidth, key, parentKeyboardRegionRect.width());
        }

        // Labels are assigned only after every key has been laid out.
        setSecondaryLabels(secondaryLabels, symbolsMathLabels);

    }

    public Rect getBoundaryRect() {
        return boundaryRect;
    }

    /**
     * Returns -1 for a null key, a key without a positive gap, or a non-positive width; otherwise
     * half the usable row width plus a correction. The dual keyboard adds a resource fraction of
     * the region width, and tablets add leftMargin and subtract half an equal share. Tablet
     * example: width 960, leftMargin 20 and dividedKeyWidth 100 give 480 + 20 - 50 = 450.
     */
    private float getKeyGapPosition(float width, Key key, int totalWidth) {
        float gapPosition;
        if (key == null || key.getKeyGap() <= 0 || width <= 0) {
            return -1;
        }
        if (DisplayUtil.isDualKeyboardOnCover(context) || DisplayUtil.isDualKeyboardOnMain(context)) {
            // getFraction with base 1 yields the raw fraction; the result is 0 when the context or
            // its resources are null.
            float rateDockKeyboardGap = Optional.ofNullable(context).map(Context::getResources)
                    .map(resources -> resources.getFraction(R.fraction.default_keyboard_left_right_margin_bottom_dual_keyboard, 1, 1))
                    .orElse(0.0f);
            float leftRightMargin = (float) totalWidth * rateDockKeyboardGap;
            gapPosition = (width / 2) + leftRightMargin;
        } else {
            if (isTablet) { //태블릿
                // 태블릿은 중심 정렬선에서 등분할 키 넓이의 절반만큼 빼준다
                float keyWidth = dividedKeyWidth;
                gapPosition = (width / 2) + leftMargin - (keyWidth / 2);
            } else {
                gapPosition = width / 2;
            }
        }
        return gapPosition;
    }

    /**
     * Protected hook, so subclasses can change where the left keyboard's right edge is reported.
     */
    protected void setRightEdge(int rightEdgeX) {
        shapeInfoProvider.setRightEdgeOfLeftKeyboard(rightEdgeX);
    }

    /**
     * The array index advances only for keys that pass KeyCodeChecker.isNoOpOrSpecialKey, so the
     * array entries line up in order with those keys alone. Missing or short arrays give null
     * labels: with two entries and three such keys, the third key gets null for both.
     */
    protected void setSecondaryLabels(String [] secondaryLabels, String [] symbolsMathLabels ) {
        int i = 0;
        for (Key key : keys) {
            if (!DebugAssert.checkNull(key)) {
                if (KeyCodeChecker.isNoOpOrSpecialKey(key.getFunctionCode())) {
                    String secondaryLabel = null;
                    String symbolsMathLabel = null;
                    if (secondaryLabels != null && secondaryLabels.length > i) {
                        secondaryLabel = secondaryLabels[i];
                    }
                    if(symbolsMathLabels != null && symbolsMathLabels.length > i) {
                        symbolsMathLabel = symbolsMathLabels[i];
                    }
                    key.setSecondaryLabel(secondaryLabel, symbolsMathLabel);
                    i++;
                }
            }
        }
    }

    /**
     * Counts keys by width type and turns the width they leave over into either a share for each
     * auto-aligned or FILL key or a centering pad. Example: totalWidth 960, dividedKeyWidth 100,
     * seven divided keys, 60 of custom width and two FILL keys leave 960 - 60 - 700 = 200, so each
     * FILL key gets 100.
     */
    private void distributeRemainingWidth(float totalWidth, int keyboardWidth) {
        int dividedKey, autoAlignedKey;
        dividedKey = autoAlignedKey = 0;
        float w, customWidth;
        w = customWidth = 0f;

        // Reset first, because the early return below would otherwise keep values from an earlier
        // layout.
        autoAlignedKeyWidth = 0f;
        centerPadding = 0f;

        KeyAlignment widthType;
        for (Key key : keys) {
            widthType = key.getKeyWidthType();
            switch (widthType) {
                case DIVIDED_BY_MAX_KEY:
                    dividedKey++;
                    break;
                case AUTO_ALIGNED_LEFT:
                case AUTO_ALIGNED_RIGHT:
                case FILL:
                    autoAlignedKey++;
                    break;
                case CUSTOM:
                    customWidth += key.getCustomKeyWidth(keyboardWidth);
                    break;
                default:
                    // Unknown types are only logged and take no width, matching the 0 that
                    // getKeyWidth returns for them.
                    Log.e(LOG_TAG, "unknown width type: " + widthType.name());
                    break;
            }
        }

        // When the row holds exactly dividedKeyCount divided keys, nothing is shared out and both
        // values stay 0, even if custom keys are present.
        if (dividedKey == dividedKeyCount) {
            return;
        }

        w = totalWidth - customWidth - (dividedKeyWidth * dividedKey);

        if (autoAlignedKey == 0) {
            // With no auto-aligned keys, the leftover is split evenly between the two sides of the
            // row.
            centerPadding = w / 2;
        } else if (autoAlignedKey > 0) {
            autoAlignedKeyWidth = w / autoAlignedKey;
        }
    }

    public List<Key> getKeyList() {
        return keys;
    }


    /**
     * A key's own leftMargin ratio, when set, shifts it right by that fraction of the region
     * width; otherwise a set topMargin ratio shifts it left by that fraction. Example: width 1000
     * with leftMargin 0.01 gives +10, and with topMargin 0.01 gives -10. Returns 0 for a
     * non-positive width, a null key or a missing parsed value.
     */
    private int getKeyOffset(Key key, int boundaryWidth) {

        if (boundaryWidth <= 0 || key == null || key.mParsedValue == null) {
            return 0;
        }
        float rate;
        if (key.mParsedValue.leftMargin != -1) {
            rate = key.mParsedValue.leftMargin;
            return (int) (boundaryWidth * rate);
        }
        if (key.mParsedValue.topMargin != -1) {
            rate = key.mParsedValue.topMargin;
            return (int) (boundaryWidth * rate) * -1;
        }
        return 0;
    }

    /**
     * Uses the same width-type grouping as distributeRemainingWidth and the values it left behind,
     * so the result only means something during or after layoutKeys.
     */
    float getKeyWidth(Key key, int keyboardWidth) {
        float width;
        KeyAlignment widthType = key.getKeyWidthType();

        switch (widthType) {
            case DIVIDED_BY_MAX_KEY:
                width = dividedKeyWidth;
                break;
            case AUTO_ALIGNED_LEFT:
            case AUTO_ALIGNED_RIGHT:
            case FILL:
                width = autoAlignedKeyWidth;
                break;
            case CUSTOM:
                width = key.getCustomKeyWidth(keyboardWidth);
                break;
            default:
                width = 0;
                break;
        }
        return width;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\n");
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);
            sb.append("Key[");
            sb.append(i);
            sb.append("]");
            sb.append(key.toString());
            sb.append(", ");
        }
        return sb.toString();
    }
    /**
     * innerRadius is a ratio of the keyboard width; -1 marks it unset and is returned as -1.
     */
    public int getScaledWidth(int keyboardWidth) {
        if (layoutParams.innerRadius != -1) {
            return (int) (layoutParams.innerRadius * keyboardWidth);
        }
        return -1;
    }

    /**
     * Row 객체에 Key 요소에 대한 추가 기능을 제공한다.
     *
     * @param key - 추가할 Key 객체
     */
    public void addKey(Key key) {
        // Null keys are ignored; every accepted key is appended and then checked by
        // removeReversedKey.
        if (!DebugAssert.checkNull(key)) {
            keys.add(key);
            removeReversedKey(key);
        }
    }

    /**
     * A newly added ReversedSettingKey removes itself when the smart toolbar is enabled; otherwise
     * it removes the key added just before it, so [A, B, R] becomes [A, R]. In that second case at
     * least one key must already precede it, since index -1 would throw.
     */
    private void removeReversedKey(Key key) {
        if (key instanceof ReversedSettingKey) {
            if (keys != null) {
                int lastKeyIndex = keys.size() - 2;
                if (ImeFeatures.isSmartToolbarEnabled(this.context)) {
                    if(keys.contains(key)) {
                        keys.remove(key);
                    }
                } else {
                    keys.remove(lastKeyIndex);
                }
            }
        }
    }

    /**
     * 현재 Row에 속한 Key 객체들을 그린다.
     *
     * @param canvas - 그리는 도구
     * @param paint - 페인트에 대한 정보
     * @param shiftStatus - 현재 Shift버튼의 상태
     */
    public void drawKeys(Canvas canvas, Paint paint, ShiftStatus shiftStatus) {
        // An empty row draws nothing; otherwise each key draws itself with the current shift
        // status.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (int i = 0, size = keys.size(); i < size; i++) {
            keys.get(i).draw(canvas, paint, shiftStatus);
        }
    }

    /**
     * Labels go in order to keys whose function code is 0 or above, or -1; other keys are left
     * untouched. Once the labels run out, the remaining such keys get an empty label and are
     * disabled and dimmed: with five such keys and three labels, the last two are blank. An empty
     * key list is reported through DebugAssert instead.
     */
    public void setLabels(String[] labelsForEmoji) {
        if ((keys != null) && !keys.isEmpty()) {
            Key key = null;
            int code;
            int idx = 0;
            for (int i = 0, keySize = keys.size(), emojiSize = labelsForEmoji.length; i < keySize; i++) {
                key = keys.get(i);
                code = key.getFunctionCode();
                if (code >= 0 || code == -1) { // emoji or space
                    if (idx < emojiSize) {
                        key.setLabel(labelsForEmoji[idx++]);
                        key.setDisabled(false);
                        key.setDimmed(false);
                    } else {
                        key.setLabel("");
                        key.setDisabled(true);
                        key.setDimmed(true);
                    }
                }
            }
        } else {
            DebugAssert.reportNullPointer();
        }
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }
}
