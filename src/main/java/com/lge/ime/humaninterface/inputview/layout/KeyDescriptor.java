/*
 * Holds the attributes of one key as public mutable fields with no logic of their own, so code
 * that builds a layout writes them directly and code that draws or handles the key reads them.
 * Most numeric fields start at -1, the two KeyAlignment fields start at DIVIDED_BY_MAX_KEY, and
 * strings, arrays and Drawables start at null. gravity, order and the boolean flags start at 0 or
 * false. The clone override gives a field-by-field copy, and KeyDescriptorBase and
 * KeyDescriptorFull inherit it along with every field here.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.graphics.drawable.Drawable;

/**
 * Implementing Cloneable is what lets Object.clone in the override below copy the instance instead
 * of throwing CloneNotSupportedException.
 */
public class KeyDescriptor implements Cloneable {
    /**
     * Label of the key button.
     */
    public String keyLabel;

    /**
     * Key name for the key button.
     */
    public String name;

    public String tag;

    public String group;

    public Drawable normalBackground;

    public Drawable pressedBackground;

    public Drawable disabledBackground;

    public Drawable selectedBackground;

    public Drawable focusBackground;

    public Drawable iconDrawable;

    public String labelText;

    public String secondaryLabel;

    public String actionName;

    public String description;

    /**
     * Starts at -1, the default shared by most numeric fields in this class.
     */
    public float widthRatio = -1;

    public float heightRatio = -1;

    public float leftMargin = -1;

    public float topMargin = -1;

    public float rightMargin = -1;

    /**
     * dividerMode and keyWidthType are independent fields with the same default, so setting one
     * leaves the other at DIVIDED_BY_MAX_KEY.
     */
    public KeyAlignment dividerMode = KeyAlignment.DIVIDED_BY_MAX_KEY;

    public int functionCode = -1;

    public int keyLabelSize = -1;

    public int leftOffset = -1;

    public int topOffset = -1;

    public int keySpacing = -1;

    public float keyLabelPositionX = -1;

    public float keyLabelPositionY = -1;

    public float shiftedLabelPositionX = -1;

    public float shiftedLabelPositionY = -1;

    /**
     * Arrays default to null, not to empty arrays. After clone, the copy and its source hold the
     * same array object, so writing an element through one is visible through the other.
     */
    public String[] popupLabels;

    public String[] popupCodes;

    public String[] hintLabels;

    public String[] alternateLabels;

    public int maxKeys = -1;

    public int maxRows = -1;

    public int maxColumns = -1;

    public int repeatDelay = -1;

    public int repeatCount = -1;

    public float minWidth = -1;

    public float minHeight = -1;

    public int repeatStart = -1;

    public int repeatEnd = -1;

    public int rowSpan = -1;

    public int columnSpan = -1;

    public int weight = -1;

    public float iconScale = -1;

    public float labelScale = -1;

    /**
     * gravity and order have no initializer, so they start at 0 rather than the -1 used by the
     * other ints.
     */
    public int gravity;

    public int order;

    public float shadowOffset = -1;

    public float shadowRadius = -1;

    public float strokeWidth = -1;

    public boolean sticky;

    public boolean toggleable;

    public boolean selected;

    public boolean longPressable;

    public boolean repeatable;

    public boolean disabled;

    public boolean highlighted;

    public boolean hasPopup;

    public boolean multiTap;

    public boolean flickable;

    public boolean hidden;

    public String shiftedLabel;

    public String subLabel;

    public String thirdLabel;

    public String shiftedThirdLabel;

    public String longPressActionType;

    public String[] popupCharacters;

    public String[] shiftedPopupCharacters;

    public String[] multitapSequence;

    public String[] shiftedMultitapSequence;

    public Drawable floatingBackground;

    public Drawable bubblePopupBackground;

    public KeyAlignment keyWidthType = KeyAlignment.DIVIDED_BY_MAX_KEY;

    public float keyWidthRatio = -1;

    public float leftPaddingRatio = -1;

    public float rightPaddingRatio = -1;

    public float secondaryLabelPositionX = -1;

    public float secondaryLabelPositionY = -1;

    public float thirdLabelPositionX = -1;

    public float thirdLabelPositionY = -1;

    public float bubblePopupLabelPositionX = -1;

    public float bubblePopupLabelPositionY = -1;

    public float bubblePopupTopGap = -1;

    public float borderWidth = -1;

    public int secondaryLabelSize = -1;

    public int thirdLabelSize = -1;

    public int bubblePopupHeight = -1;

    public int bubblePopupLabelSize = -1;

    public int popupKeyWidth = -1;

    public int popupKeyHeight = -1;

    public int secondaryLabelColor = -1;

    public int secondaryLabelPressedColor = -1;

    public int thirdLabelColor = -1;

    public int thirdLabelPressedColor = -1;

    public int bubblePopupLabelColor = -1;

    public int borderColor = -1;

    public boolean hasBubblePopup;

    public boolean hasTopBorder;

    public boolean hasBottomBorder;

    public boolean hasLeftBorder;

    public boolean hasRightBorder;

    public boolean symbolPopupDisabled;

    public boolean longpressDisabled;

    public boolean repeatingDisabled;

    public boolean repeatingSymbolPopupDisabled;

    public boolean labelDynamicChangeDisabled;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone keeps the runtime class, so cloning a KeyDescriptorFull yields a
        // KeyDescriptorFull. It copies each field as is: Drawables, Strings and arrays are shared
        // with the original, and only the primitive fields are independent afterwards.
        return super.clone();
    }
}
