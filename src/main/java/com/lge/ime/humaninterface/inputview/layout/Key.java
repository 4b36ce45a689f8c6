/*
 * Represents one keyboard key and paints it onto a Canvas using the settings in its KeyDescriptor.
 * layout() must run first: it derives the padding and mGraphicalRect that every draw step and the
 * bubble popup use. draw() paints the background, main label, icon, secondary label and border in
 * that order. The secondary-label pass records whether a second label was shown, and later popup
 * and long-press queries read that flag. A static cache of text heights per font size is shared by
 * all keys.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.accessibility.SpokenDescriptionMap;
import com.lge.ime.humaninterface.inputview.util.KeyCodeChecker;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.SymbolMapper;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.keyboard.ContentKind;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.List;

public class Key implements IKey {
    /**
     * An empty state set; drawBackground restores it after a pressed draw so the drawable does not
     * keep showing the pressed look.
     */
    protected static final int[] KEY_STATE_NORMAL = {
    };

    protected static final int[] KEY_STATE_PRESSED = {
            android.R.attr.state_pressed
    };

    /**
     * A secondary label equal to this literal text is reported as no label by getSecondaryLabel.
     */
    private static final String NULL_LABEL = "null";

    /**
     * Used as a left-shift count on the left padding: in portrait the popup grows by padding << 2
     * (four times the padding) on each side, in landscape by padding << 1.
     */
    private static final int BUBBLE_POPUP_WIDTH_PORTRAIT_FACTOR = 2;
    private static final int BUBBLE_POPUP_WIDTH_LANDSCAPE_FACTOR = 1;

    /**
     * Measured to get a per-size label height, which drawLabel uses to shift the baseline.
     */
    private static final String KEY_LABEL_HEIGHT_REFERENCE_CHAR = "H";

    private static final float KEY_LABEL_WIDTH_DEFAULT_SCALE = 1f;
    /**
     * A label wider than this fraction of its target width is squeezed horizontally by
     * getTextScale.
     */
    private static final float KEY_LABEL_WIDTH_SCALE_THRESHOLD = 0.75f;

    private static final int ENABLED_KEY_ALPHA = 255; // 0xFF
    private static final int DISABLED_KEY_ALPHA = 76; // 30% : 0x4C
    private static final int DEFAULT_KEY_LABEL_SIZE = 50;

    private static final double DUAL_KEYBOARD_FONT_SCALE = 1.5d;
    /**
     * Defaults to 1.5 and is replaced by a resource fraction when resources are available; it
     * scales label sizes and icon sizes in dual-keyboard mode.
     */
    private double mDualKeyboardFontScale = DUAL_KEYBOARD_FONT_SCALE;

    private static final float KEY_LABEL_VERTICAL_ADJUSTMENT_FACTOR = 0.55f;
    /**
     * Static and keyed only by font size, so the first height measured for a size is reused by
     * every key and typeface.
     */
    private static SparseIntArray sTextHeightCache = new SparseIntArray();

    protected final KeyDescriptor mParsedValue;
    protected final KeyboardLayout mShapeInfoProvider;
    /**
     * Null until layout() runs; the drawing code and the bubble popup read it without a null
     * check.
     */
    protected Rect mGraphicalRect;
    /**
     * The full slot given to layout(), including padding, while mGraphicalRect is the drawn area
     * inside it.
     */
    private Rect mLayoutRect;
    private long mLastPressedTime;
    private boolean mIsDimmed;
    private boolean mIsDisabled;
    private boolean mIsDrawSubLabel;
    private boolean mIsDrawSecondLabel;
    private String mSecondaryLabel;
    private String mSecondaryLabelShifted;

    protected final Context mContext;

    private boolean mIsDisplaySecondLabel;

    private String mExceptionalSecondLabel;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    /**
     * Reads the disabled flag from the descriptor. When a Context with resources is given, it also
     * loads the dual-keyboard scale, the user preference for showing second labels, and the set of
     * exceptional second-label characters. With no Context, these keep their defaults: 1.5, false
     * and null.
     */
    public Key(Context context, KeyDescriptor infoBundle, KeyboardLayout shapeInfoProvider){
        super();
        mContext = context;
        mParsedValue = infoBundle;
        setDisabled(mParsedValue.disabled);
        mIsDrawSubLabel = false;
        mShapeInfoProvider = shapeInfoProvider;
        final Resources res = (context != null) ? context.getResources() : null;
        if (null != res) {
            mDualKeyboardFontScale = res.getFraction(R.fraction.dual_keyboard_font_scale, 1, 1);
            mIsDisplaySecondLabel = Prefs.getBoolean(mContext, "boolean_display_second_label",
                    res.getBoolean(R.bool.pref_defval_display_second_label));
            mExceptionalSecondLabel = res.getString(R.string.exceptional_second_label);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus){
        draw(canvas, paint, shiftStatus, false);
    }

    /**
     * Draws the normal or floating background, then overlays the descriptor's disabledBackground
     * at its intrinsic size, pinned to the key's top-right corner.
     */
    protected void drawBackground(Canvas canvas, ShiftStatus shiftStatus, boolean keyPressed){
    	if (mParsedValue == null) return;

        Drawable drawable  = mParsedValue.normalBackground;
        if (drawable == null) return;

        Drawable overriddenDrawable = mParsedValue.floatingBackground;
        if ((overriddenDrawable != null) && isFloating()) {
            drawable = overriddenDrawable;
        }

        // The pressed state is set only for this draw and reset afterwards, because the drawable
        // object lives in the descriptor and keeps its state between draws.
        if (keyPressed) {
            drawable.setState(KEY_STATE_PRESSED);
        }

        // Alpha is set on every draw so a key that was dimmed earlier returns to full opacity when
        // it is no longer dimmed.
        if (mIsDimmed) {
            drawable.setAlpha(DISABLED_KEY_ALPHA);
        } else {
            drawable.setAlpha(ENABLED_KEY_ALPHA);
        }

        drawable.setBounds(mGraphicalRect);
        drawable.draw(canvas);

        if (keyPressed) {
            drawable.setState(KEY_STATE_NORMAL);
        }

        drawable = mParsedValue.disabledBackground;
        if (drawable == null) return;

        final int widgetWidth = drawable.getIntrinsicWidth();
        final int widgetHeight = drawable.getIntrinsicHeight();
        final int left = mGraphicalRect.right - widgetWidth;
        final int top = mGraphicalRect.top;
        drawable.setBounds(left, top, left + widgetWidth, top + widgetHeight);
        drawable.draw(canvas);
    }

    /**
     * Draws the enlarged preview above the key. Its bottom sits topGap below the key's top, and
     * its height is bubblePopupHeight plus that gap. Example: key top 200, gap 10, height 150
     * gives bottom 210 and top 50.
     */
    public void drawBubblePopup(Canvas canvas, Paint paint, ShiftStatus shiftStatus) {
        if(!mParsedValue.hasBubblePopup) {
            return;
        }
        final int popupTopGap = (int) mParsedValue.bubblePopupTopGap + mPaddingTop;
        final int bubblePopupWidthFactor = getBubblePopupWidthFactor();
        // Example: left padding 10 in portrait gives 10 << 2 = 40 pixels of extra width on each
        // side.
        final int popupWidthGap = mPaddingLeft << bubblePopupWidthFactor;
        final int totalHeight = mParsedValue.bubblePopupHeight + popupTopGap;
        final Rect popupRect = new Rect();
        popupRect.bottom = mGraphicalRect.top + popupTopGap;
        popupRect.top = popupRect.bottom - totalHeight;
        popupRect.left = mGraphicalRect.left - popupWidthGap;
        popupRect.right = mGraphicalRect.right + popupWidthGap;
        // If the popup runs past the left edge, it is shifted right by the overflow while keeping
        // its width. Example: left -25 and right 135 become 0 and 160.
        if(popupRect.left < 0) {
            popupRect.right += 0 - popupRect.left;
            popupRect.left = 0;
        }
        if(!DebugAssert.checkNull(mShapeInfoProvider)) {
            int keyboardWidth = mShapeInfoProvider.getWidth();
            // The same shift in the other direction: right 1100 on a 1080-wide keyboard moves the
            // popup 20 pixels left.
            if(popupRect.right > keyboardWidth) {
                int diff = popupRect.right - keyboardWidth;
                popupRect.right = keyboardWidth;
                popupRect.left -= diff;
            }
        }

        final Drawable drawable = mParsedValue.bubblePopupBackground;
        if(DebugAssert.checkNull(drawable)) {
            return;
        }
        drawable.setBounds(popupRect);
        drawable.draw(canvas);

        int color = mParsedValue.bubblePopupLabelColor;
        CharSequence label = getBubblePopupKeyLabel((shiftStatus != null) ? shiftStatus.isShifted() : false);
        int fontSize = mParsedValue.bubblePopupLabelSize;
        float labelX = getLabelPositionX(popupRect, mParsedValue.bubblePopupLabelPositionX);
        // The gap is subtracted so the label position is measured relative to the part of the
        // popup above the key, not the overlap.
        float labelY = getLabelPositionY(popupRect, mParsedValue.bubblePopupLabelPositionY) - popupTopGap;
        drawLabel(canvas, paint, label, color, Typeface.DEFAULT_BOLD, true, fontSize, labelX, labelY, popupRect.width());
    }

    private void drawKeyBorder(Canvas canvas, Paint paint) {
        KeyDescriptor descriptor = mParsedValue;
        if(null == descriptor) {
            return;
        }
        int borderColor = descriptor.borderColor;
        float borderWidth = descriptor.borderWidth;

        // -1 in either the colour or the width means the key has no border.
        if((borderColor == -1) || (borderWidth == -1)) {
            return;
        }
        float keyXStart = getGraphicalRect().left;
        float keyYStart = getGraphicalRect().top;
        float keyWidth = getGraphicalRect().width();
        float keyHeight = getGraphicalRect().height();
        // Each line is inset by half the stroke width so the stroke stays inside the key rect.
        float borderPosGap = borderWidth / 2;
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        if(mParsedValue.hasTopBorder) {
            canvas.drawLine(keyXStart + borderPosGap, keyYStart + borderPosGap, keyXStart + keyWidth - borderPosGap, keyYStart + borderPosGap, paint);
        }
        if(mParsedValue.hasRightBorder) {
            canvas.drawLine(keyXStart + keyWidth - borderPosGap, keyYStart + borderPosGap, keyXStart + keyWidth - borderPosGap, keyYStart + keyHeight - borderPosGap, paint);
        }
        if(mParsedValue.hasLeftBorder) {
            canvas.drawLine(keyXStart + borderPosGap, keyYStart + borderPosGap, keyXStart + borderPosGap, keyYStart + keyHeight - borderPosGap, paint);
        }
        // The bottom line is dropped on a floating keyboard when a floating background exists,
        // presumably because that background supplies its own edge.
        if(mParsedValue.hasBottomBorder && (!isFloating() || mParsedValue.floatingBackground == null)) {
            canvas.drawLine(keyXStart + borderPosGap, keyYStart + keyHeight - borderPosGap, keyXStart + keyWidth - borderPosGap, keyYStart + keyHeight - borderPosGap, paint);
        }
    }

    /**
     * Skipped while the sub-label is shown. The icon is the pressed or focus drawable, drawn at
     * its intrinsic size (scaled in dual mode) and centred on the icon position.
     */
    protected void drawKeyIcon(Canvas canvas, ShiftStatus shiftStatus, boolean keyPressed){
        if (mIsDrawSubLabel) return;

        final Drawable drawable  = getKeyIconAsEffect(shiftStatus, keyPressed);
        if (drawable == null) return;

        int widgetWidth = drawable.getIntrinsicWidth();
        int widgetHeight = drawable.getIntrinsicHeight();
        if (isDualKeyboardMode()) {
            widgetWidth *= mDualKeyboardFontScale;
            widgetHeight *= mDualKeyboardFontScale;
        }

        int targetWidth = mGraphicalRect.width();
        int targetHeight = mGraphicalRect.height();

        // An oversized icon is fitted by the axis that overflows more, keeping the aspect ratio.
        // Example: a 120x60 icon in a 100x80 key gives widthDiff 20 and heightDiff -20, so the
        // icon becomes 100x50.
        if ((widgetWidth > targetWidth) || (widgetHeight > targetHeight)) {
            final int widthDiff = widgetWidth - targetWidth;
            final int heightDiff = widgetHeight - targetHeight;
            if(widthDiff > heightDiff) {
                widgetHeight = ((widgetHeight * targetWidth) / widgetWidth);
                widgetWidth = targetWidth;
            } else {
                widgetWidth = ((widgetWidth * targetHeight) / widgetHeight);
                widgetHeight = targetHeight;
            }
        }

        final int middleX = getIconPositionX();
        final int middleY = getIconPositionY();

        final int left = middleX - (widgetWidth >> 1);
        final int top = middleY - (widgetHeight >> 1);

        drawable.setBounds(left, top, left + widgetWidth, top + widgetHeight);
        drawable.draw(canvas);
    }

    /**
     * A non-empty sub-label replaces the normal label. Otherwise the shifted or plain label is
     * used, and nothing is drawn when it is empty. The shifted state also selects which set of
     * position factors applies.
     */
    protected void drawKeyLabel(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean keyPressed) {
        final boolean useShiftedLabel = shiftStatus.isShifted();
        CharSequence keyLabel;

        if (mIsDrawSubLabel && !TextUtils.isEmpty(mParsedValue.subLabel)) {
            keyLabel = mParsedValue.subLabel;
        } else {
            keyLabel = getKeyLabel(useShiftedLabel);
            if (TextUtils.isEmpty(keyLabel)) return;
        }

        int fontColor = getKeyLabelColor(keyPressed);
        int fontSize = mParsedValue.keyLabelSize;

        float labelX, labelY;
        if (useShiftedLabel) {
            labelX = getLabelPositionX(mGraphicalRect, mParsedValue.shiftedLabelPositionX);
            labelY = getLabelPositionY(mGraphicalRect, mParsedValue.shiftedLabelPositionY);
        } else {
            labelX = getLabelPositionX(mGraphicalRect, mParsedValue.keyLabelPositionX);
            labelY = getLabelPositionY(mGraphicalRect, mParsedValue.keyLabelPositionY);
        }

        drawLabel(canvas, paint, keyLabel, fontColor, Typeface.DEFAULT, false, fontSize
                , labelX, labelY, mGraphicalRect.width());
    }

    /**
     * Shared by every label: sizes the text, squeezes it to fit expectedWidth, and places it
     * relative to the given point. A size of zero or less falls back to 50. In dual mode the size
     * is multiplied, for example 40 * 1.5 = 60.
     */
    protected void drawLabel(Canvas canvas, Paint paint, CharSequence label,
            int fontColor, Typeface typeface, boolean fakeBold, int fontSize, float positionX, float positionY, int expectedWidth) {
        if (TextUtils.isEmpty(label)) return;

        paint.setColor(fontColor);
        paint.setTypeface(typeface);
        setFakeBold(paint, fakeBold);
        if (fontSize <= 0) fontSize = DEFAULT_KEY_LABEL_SIZE;
        if(isDualKeyboardMode()){
            fontSize *= mDualKeyboardFontScale;
        }
        paint.setTextSize(fontSize);
        int labelLength = label.length();
        Rect actualTextSize = new Rect();
        // The scale is reset to 1 before measuring so the bounds reflect the natural width, not a
        // squeeze left on the paint by the previous label.
        paint.setTextScaleX(KEY_LABEL_WIDTH_DEFAULT_SCALE);
        paint.getTextBounds(label.toString(), 0, labelLength, actualTextSize);

        float scaleFactor = getTextScale(actualTextSize.width(), expectedWidth);
        paint.setTextScaleX(scaleFactor);

        // The baseline is placed 0.55 of the reference height below positionY, so the glyphs sit
        // roughly centred on that point.
        float labelHeight = getLabelHeight(paint, fontSize) * KEY_LABEL_VERTICAL_ADJUSTMENT_FACTOR;

        canvas.drawText(SymbolMapper.toDisplaySymbol(label), positionX, positionY + labelHeight, paint);
    }

    /**
     * Example: expected width 100 gives a limit of 75, so a 150-pixel label gets scale 75 / 150 =
     * 0.5, while a 60-pixel label keeps 1.
     */
    private float getTextScale(int textWidth, int expectedWidth) {
        float scaleFactor = KEY_LABEL_WIDTH_DEFAULT_SCALE;
        // Too long label use condensed font
        if((float)textWidth > (KEY_LABEL_WIDTH_SCALE_THRESHOLD * expectedWidth)) {
            scaleFactor = (KEY_LABEL_WIDTH_SCALE_THRESHOLD * expectedWidth) / (float)textWidth;
        }
        return scaleFactor;
    }

    /**
     * Records in mIsDrawSecondLabel whether a second label was actually drawn;
     * includeSecondLabelAtPopup and hasPopups read this flag later.
     */
    private void drawSecondaryLabel(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean keyPressed){
        final boolean useShiftedLabel = shiftStatus.isShifted();
        CharSequence keyLabel = getSecondaryLabel(useShiftedLabel);
        if(TextUtils.isEmpty(keyLabel)) {
            mIsDrawSecondLabel = false;
            return;
        }
        char secondLabel = keyLabel.charAt(0);
        // The label is drawn if no exceptional set is configured, or its first character is in
        // that set. Otherwise it is drawn only with touch exploration off, and then only if the
        // preference is on, the label is longer than one character, or its first character is a
        // letter or digit.
        if ((!AccessibilityUtil.isTouchExplorationActive() && (mIsDisplaySecondLabel || (keyLabel.length() != 1) || Character.isLetterOrDigit(secondLabel))) || TextUtils.isEmpty(mExceptionalSecondLabel) || mExceptionalSecondLabel.contains(String.valueOf(secondLabel))) {

            int fontColor = getSecondaryLabelColor(keyPressed);
            int fontSize = mParsedValue.secondaryLabelSize;
            float labelX = getLabelPositionX(mGraphicalRect, mParsedValue.secondaryLabelPositionX);
            float labelY = getLabelPositionY(mGraphicalRect, mParsedValue.secondaryLabelPositionY);
            drawLabel(canvas, paint, keyLabel, fontColor, Typeface.DEFAULT_BOLD, true, fontSize
                    , labelX, labelY, mGraphicalRect.width());
            mIsDrawSecondLabel = true;
        } else {
            mIsDrawSecondLabel = false;
        }
    }

    private int getSecondaryLabelColor(boolean keyPressed) {
        return keyPressed ? mParsedValue.secondaryLabelPressedColor : mParsedValue.secondaryLabelColor;
    }

    protected void drawThirdLabel(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean keyPressed){
        final boolean useShiftedLabel = shiftStatus.isShifted();
        CharSequence keyLabel;
        keyLabel = getThirdLabel(useShiftedLabel);
        if(TextUtils.isEmpty(keyLabel)) return;

        int fontColor = getThirdLabelColor(keyPressed);
        int fontSize = mParsedValue.thirdLabelSize;
        float labelX = getLabelPositionX(mGraphicalRect, mParsedValue.thirdLabelPositionX);
        float labelY = getLabelPositionY(mGraphicalRect, mParsedValue.thirdLabelPositionY);
        drawLabel(canvas, paint, keyLabel, fontColor, Typeface.DEFAULT_BOLD, true, fontSize
                , labelX, labelY, mGraphicalRect.width());
    }

    protected CharSequence getBubblePopupKeyLabel(boolean shifted) {
        return getKeyLabel(shifted);
    }

    /**
     * Returns -1 when the descriptor has no width ratio. Otherwise it adds the positive padding
     * ratios and scales by the unit width. Example: ratio 1.5 with a left padding of 0.1 and unit
     * 100 gives 160.
     */
    public float getCustomKeyWidth(int unitKeyWidth) {
        float keyWidth = mParsedValue.keyWidthRatio;
        if(keyWidth == -1) {
            return -1;
        }
        keyWidth += (mParsedValue.leftPaddingRatio > 0) ? mParsedValue.leftPaddingRatio : 0;
        keyWidth += (mParsedValue.rightPaddingRatio > 0) ? mParsedValue.rightPaddingRatio : 0;

        return (keyWidth * unitKeyWidth);
    }

    @Override
    public CharSequence getDescription(boolean shifted) {
        int keyCode = getFunctionCode();
        CharSequence label = getKeyLabel(shifted);

        int descId = SpokenDescriptionMap.getInstance().getResourceId(keyCode, label);
        if (0 < descId && !DebugAssert.checkNull(mContext)) {
            return mContext.getString(descId);
        }

        /* An exceptional handling for LiveMessage */
        if (keyCode == -117) {
            label = ImeFeatures.getPackageLabel(mContext, ContentKind.LiveMessage);
        }

        return label;
    }

    /**
     * Measured on the uptime clock. Before stampPressedTime is first called, the stamp is 0, so
     * this returns the whole uptime.
     */
    public long getElapsedTimeAfterPressed(){
        return SystemClock.uptimeMillis() - mLastPressedTime;
    }

    @Override
    public int getFunctionCode() {
        return mParsedValue.functionCode;
    }
    @Override
    public Rect getGraphicalRect() {
        return mGraphicalRect;
    }

    protected int getIconPositionX(){
        return mGraphicalRect.centerX();
    }
    protected int getIconPositionY(){
        return mGraphicalRect.centerY();
    }
    @Override
    public int getKeyGap() {
        // The horizontal space taken by padding that layout() computed.
        return mPaddingLeft + mPaddingRight;
    }

    @Override
    public Drawable getKeyIcon() {
        return mParsedValue != null ? mParsedValue.focusBackground : null;
    }
    protected Drawable getKeyIconAsEffect(ShiftStatus shiftStatus, boolean keyPressed){
        return keyPressed ? mParsedValue.selectedBackground : mParsedValue.focusBackground;
    }
    @Override
    public CharSequence getKeyLabel(boolean shifted) {
        String keyLabel = mParsedValue.keyLabel;
        return (shifted && !TextUtils.isEmpty(mParsedValue.shiftedLabel)) ? mParsedValue.shiftedLabel : keyLabel;
    }
    protected int getKeyLabelColor(boolean keyPressed) {
        return keyPressed ? mParsedValue.topOffset : mParsedValue.leftOffset;
    }
    public KeyAlignment getKeyWidthType() {
        return mParsedValue.keyWidthType;
    }
    /**
     * Example: factor 0.5 on a rect spanning 100 to 300 returns 200; getLabelPositionY works the
     * same way vertically.
     */
    protected float getLabelPositionX(Rect rect, float positionFactor){
        return rect.left + (rect.width() * positionFactor);
    }

    /**
     * Integer.MIN_VALUE marks a missing entry. With a null paint, an empty rect is measured, so 0
     * is cached for that size.
     */
    private int getLabelHeight(Paint paint, int fontSize) {
        final SparseIntArray sparseArray = sTextHeightCache;
        if(DebugAssert.checkNull(sparseArray)) {
            return fontSize;
        }
        int height = sparseArray.get(fontSize, Integer.MIN_VALUE);
        if (height != Integer.MIN_VALUE) return height;
        final Rect textHeightRect = new Rect();
        CharSequence label = KEY_LABEL_HEIGHT_REFERENCE_CHAR;
        if (paint != null) {
            paint.getTextBounds(label.toString(), 0, label.length(), textHeightRect);
        }
        height = textHeightRect.height();
        sparseArray.put(fontSize, height);
        return height;
    }

    protected float getLabelPositionY(Rect rect, float positionFactor){
        return rect.top + (rect.height() * positionFactor);
    }

    Rect getLayoutRect() {
        return mLayoutRect;
    }

    @Override
    public LongPressKeyActionType getLongPressActionType(boolean shifted) {
        LongPressKeyActionType type = LongPressKeyActionType.get(mParsedValue.longPressActionType);
        if(type == LongPressKeyActionType.NORMAL && KeyCodeChecker.isNoOpOrSpecialCode(getFunctionCode())) {
            final String[] multitapSequence = getMultitapSequence(shifted);
            if((multitapSequence == null) || (multitapSequence.length == 0)) {
                if (!hasPopups(shifted)){
                    type = LongPressKeyActionType.NONE;
                }
            }
        }
        return type;
    }

    @Override
    public CharSequence getLastUsedKeyLabel(boolean shifted){
        return null;
    }

    @Override
    public String[] getMultitapSequence(boolean shifted) {
        return shifted ? mParsedValue.shiftedMultitapSequence : mParsedValue.multitapSequence;
    }
    @Override
    public String[] getPopupCharacters(boolean shifted) {
        return shifted ? mParsedValue.shiftedPopupCharacters : mParsedValue.popupCharacters;
    }

    public int getPopupKeyHeight() {
        return mParsedValue.popupKeyHeight;
    }

    public int getPopupKeyWidth() {
        return mParsedValue.popupKeyWidth;
    }

    @Override
    public CharSequence getSecondaryLabel(boolean shifted) {
        String label = mSecondaryLabel;
        if(shifted && (mSecondaryLabelShifted != null)) {
            label = mSecondaryLabelShifted;
        }
        return NULL_LABEL.equals(label) ? null : label;
    }
    protected CharSequence getThirdLabel(boolean shifted) {
        return shifted ? mParsedValue.shiftedThirdLabel : mParsedValue.thirdLabel;
    }

    protected int getThirdLabelColor(boolean keyPressed) {
        return keyPressed ? mParsedValue.thirdLabelPressedColor : mParsedValue.thirdLabelColor;
    }
    /**
     * Example: ratio 0.2 on a 1000-pixel row gives 200. That value is used only if it is positive
     * and fits the column width; otherwise the default key width is used.
     */
    private int getWidthForAutoAlign(int maxContainableWidth, int keyElasticity, int keyModelWidth) {
        final int widthFromRelativeRatio = (int)(mParsedValue.keyWidthRatio * keyElasticity);
        int keyWidth = keyModelWidth;
        if ((widthFromRelativeRatio > 0) && (widthFromRelativeRatio <= maxContainableWidth)) keyWidth = widthFromRelativeRatio;
        return keyWidth;
    }

    public boolean includeSecondLabelAtPopup() {
        return mIsDrawSecondLabel;
    }

    /**
     * A lone popup entry equal to the key's own label does not count as a popup. A second label
     * that was drawn counts on its own.
     */
    private boolean hasPopups(boolean shifted) {
        final String[] popupCharacters = getPopupCharacters(shifted);
        if((null == popupCharacters) || (popupCharacters.length == 0)) {
            return false;
        }
        boolean hasEffectivePopuCharacters = true;
        if ((popupCharacters.length == 1) && popupCharacters[0].contentEquals(getKeyLabel(shifted))) {
            hasEffectivePopuCharacters = false;
        }
        boolean hasSecondLabel = mIsDrawSecondLabel && !TextUtils.isEmpty(getSecondaryLabel(shifted));
        return hasEffectivePopuCharacters || hasSecondLabel;
    }

    private boolean isDualKeyboardMode(){
        return DisplayUtil.isDualKeyboard(mContext);
    }

    private boolean isFloating() {
        return ((mShapeInfoProvider != null) && (mShapeInfoProvider.getShape() == KeyboardShape.Floating));
    }

    @Override
    public boolean isDisabled() {
        return mIsDisabled;
    }
    /**
     * True only when the first row's key list contains this key; a missing provider or empty lists
     * give false.
     */
    public boolean isInTopRow(){
        if(mShapeInfoProvider == null) return false;
        List<Row> rowList = mShapeInfoProvider.getRowList();
        if(rowList == null || rowList.size() <= 0) return false;
        List<Key> keyList = rowList.get(0).getKeyList();
        if(keyList == null || keyList.size() <= 0) return false;
        return keyList.contains(this);
    }
    /**
     * Top and bottom padding are always zero. Left and right padding are ratios of the row width,
     * for example 0.01 * 1000 = 10 pixels. Auto-aligned keys are pinned to the left or right inner
     * edge with their own width, and every other key fills the padded slot.
     */
    public void layout(KeyboardOptions options, Rect layoutRect, Rect rowRect, int defaultKeyWidth) {
        final KeyAlignment keyWidthType = getKeyWidthType();
        final int rowWidth = rowRect.width();

        mPaddingTop = 0;
        mPaddingBottom = 0;

        mPaddingLeft = getWidthPadding(mParsedValue.leftPaddingRatio,  rowWidth);
        mPaddingRight = getWidthPadding(mParsedValue.rightPaddingRatio,  rowWidth);

        final int left = layoutRect.left + mPaddingLeft;
        final int right = layoutRect.right - mPaddingRight;
        final int top = layoutRect.top + mPaddingTop;
        final int bottom = layoutRect.bottom - mPaddingBottom;
        final int columnWidth = right - left;
        switch (keyWidthType) {
            case AUTO_ALIGNED_LEFT:
                int keyWidthLeft = getWidthForAutoAlign(columnWidth, rowWidth, defaultKeyWidth);
                mGraphicalRect = new Rect(left, top, left + keyWidthLeft, bottom);
                break;

            case AUTO_ALIGNED_RIGHT:
                int keyWidthRight = getWidthForAutoAlign(columnWidth, rowWidth, defaultKeyWidth);
                mGraphicalRect = new Rect(right - keyWidthRight, top, right, bottom);
                break;

            default:
                mGraphicalRect = new Rect(left, top, right, bottom);
        }

        mLayoutRect = layoutRect;
    }
    /**
     * Fake bold is turned on only for a typeface whose style is NORMAL, and is left unchanged for
     * other styles. When bold is not requested it is always cleared; the return value tells
     * whether the paint was changed.
     */
    private boolean setFakeBold(Paint paint, boolean fakeBold) {
        boolean appliedFakeBold = false;
        if(paint != null) {
            Typeface typeface = paint.getTypeface();
            if(typeface != null) {
                int style = typeface.getStyle();
                if(fakeBold) {
                    if(style == Typeface.NORMAL) {
                        paint.setFakeBoldText(true);
                        appliedFakeBold = true;
                    }
                } else {
                    paint.setFakeBoldText(false);
                    appliedFakeBold = true;
                }
            }
        }
        return appliedFakeBold;
    }
    public void setDimmed(boolean status)
    {
        mIsDimmed = status;
    }
    public void setDisabled(boolean disabled) {
        mIsDisabled = disabled;
    }
    @Override
    public void setKeyIcon(Drawable keyIcon) {
        if (mParsedValue != null) mParsedValue.focusBackground = keyIcon;
    }
    public void setLabel(String label) {
        mParsedValue.keyLabel = label;
    }
    public void setSecondaryLabel(String label, String label2){
        mSecondaryLabel = label;
        mSecondaryLabelShifted = label2;
    }

    /**
     * Returns true only when the state actually changed, so callers can redraw only then.
     */
    public boolean setSubLabelDrawStatus(boolean status) {
        if (mIsDrawSubLabel != status) {
            mIsDrawSubLabel = status;
            return true;
        }
        return false;
    }

    public void stampPressedTime() {
        mLastPressedTime = SystemClock.uptimeMillis();
    }

    /**
     * Does nothing without a canvas or paint. The icon is drawn after the main label, and the
     * border is drawn last so it sits over everything else.
     */
    public void draw(Canvas canvas, Paint paint, ShiftStatus shiftStatus, boolean keyPressed){
        if ((canvas == null) || (paint == null)) {
            return;
        }

        drawBackground(canvas, shiftStatus, keyPressed);
        drawKeyLabel(canvas, paint, shiftStatus, keyPressed);
        drawKeyIcon(canvas, shiftStatus, keyPressed);
        drawSecondaryLabel(canvas, paint, shiftStatus, keyPressed);
        drawKeyBorder(canvas, paint);

    }
    /**
     * Falls back to the portrait factor if the context, resources or configuration cannot be read.
     */
    private int getBubblePopupWidthFactor() {
        int widthFactor = BUBBLE_POPUP_WIDTH_PORTRAIT_FACTOR;
        if(DebugAssert.checkNull(mContext)) return widthFactor;
        Resources resources = mContext.getResources();
        if(DebugAssert.checkNull(resources)) return widthFactor;
        Configuration configuration = resources.getConfiguration();
        if(DebugAssert.checkNull(configuration)) return widthFactor;
        widthFactor = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? BUBBLE_POPUP_WIDTH_LANDSCAPE_FACTOR
                : BUBBLE_POPUP_WIDTH_PORTRAIT_FACTOR;
        return widthFactor;
    }

    /**
     * Truncates toward zero, for example 0.015 * 1000 = 15 and 0.0019 * 1000 = 1.
     */
    public int getWidthPadding(float Padding, int  rowWidth){
        return (int)(Padding * rowWidth);

    }

}
