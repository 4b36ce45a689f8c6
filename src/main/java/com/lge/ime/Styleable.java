/*
 * Groups attribute resource ids into int arrays, and pairs each array with int constants that give
 * the position of every id inside it. A caller passes one array to obtainStyledAttributes and gets
 * back a TypedArray whose slots follow the array's order. It then reads a value by passing the
 * matching constant as the index. No code runs here; the one rule is that each constant equals its
 * attribute's position in its own array, so reordering, inserting or removing an entry shifts
 * every later index without any error. Arrays mix platform attributes (android.R.attr) with the
 * app's own (R.attr).
 */
package com.lge.ime;

/**
 * Final with only static members, so it cannot be subclassed and callers use its fields without an
 * instance.
 */
public final class Styleable {

    /**
     * Holds 13 ids, so the valid indexes are 0 to 12. The two platform ids come first, so the app
     * attributes start at index 2. For example, getDimension(CardView_cardCornerRadius) on the
     * TypedArray reads slot 3, which is R.attr.cardCornerRadius, the fourth entry.
     */
    public static final int[] CardView = {android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};

    /**
     * Index 0 reads the platform android.R.attr.minWidth, not an app attribute of that name.
     */
    public static final int CardView_android_minWidth = 0;

    public static final int CardView_android_minHeight = 1;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * The general padding at 8 and the four per-side paddings at 9 to 12 are separate slots, so
     * whether slot 8 is set says nothing about slots 9 to 12.
     */
    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    /**
     * The highest valid index for this array, one below its length of 13.
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Holds only app attributes, four ids at indexes 0 to 3. For example, civ_border_width is the
     * third entry, so its constant is 2.
     */
    public static final int[] CircleImageView = {R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color};

    public static final int CircleImageView_civ_border_color = 0;

    public static final int CircleImageView_civ_border_overlay = 1;

    public static final int CircleImageView_civ_border_width = 2;

    public static final int CircleImageView_civ_fill_color = 3;

    /**
     * Has two entries, so only indexes 0 and 1 are valid with a TypedArray built from it.
     */
    public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    /**
     * Index 0 is the platform layout_gravity, and the six app ids follow at 1 to 6. These indexes
     * are unrelated to the CoordinatorLayout array: 1 means layout_anchor here but
     * statusBarBackground there.
     */
    public static final int[] CoordinatorLayout_Layout = {android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    /**
     * Six app ids at indexes 0 to 5, with no platform attribute among them.
     */
    public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    /**
     * Lists font, fontWeight and fontStyle twice: the platform ids at 0 to 2 and the app ids at 3
     * to 5. The two groups are in different orders (weight before style, then style before
     * weight), so fontWeight is 1 for the platform id but 5 for the app id. Each pair holds
     * distinct ids, so a value set for one is not seen at the other's index.
     */
    public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_fontStyle = 2;

    /**
     * Reads the app's R.attr.font at slot 3. The platform font at slot 0 is a different attribute.
     */
    public static final int FontFamilyFont_font = 3;

    public static final int FontFamilyFont_fontStyle = 4;

    public static final int FontFamilyFont_fontWeight = 5;

    /**
     * Two app ids at indexes 0 and 1.
     */
    public static final int[] FontResizableTextView = {R.attr.defaultTextSize, R.attr.minTextSize};

    public static final int FontResizableTextView_defaultTextSize = 0;

    public static final int FontResizableTextView_minTextSize = 1;

    /**
     * The platform keycode sits at 0, and the three app mapping attributes follow at 1 to 3.
     */
    public static final int[] HWKeyboardMap_HWKey = {android.R.attr.keycode, R.attr.mappedFunctionCode, R.attr.mappedLabel, R.attr.mappedLabelShifted};

    public static final int HWKeyboardMap_HWKey_android_keycode = 0;

    public static final int HWKeyboardMap_HWKey_mappedFunctionCode = 1;

    public static final int HWKeyboardMap_HWKey_mappedLabel = 2;

    public static final int HWKeyboardMap_HWKey_mappedLabelShifted = 3;

    /**
     * Holds 51 ids, indexes 0 to 50. Many of these names also appear in LgeKeyboard_Row and
     * LgeKeyboard_Key at other positions, so each constant is valid only with its own array. For
     * example, keyBackground is 8 here, 0 in LgeKeyboard_Row and 13 in LgeKeyboard_Key.
     */
    public static final int[] LgeKeyboard = {R.attr.bubblePopupBackground, R.attr.bubblePopupHeight, R.attr.bubblePopupTextColor, R.attr.bubblePopupTextPositionX, R.attr.bubblePopupTextPositionY, R.attr.bubblePopupTextSize, R.attr.isAlted, R.attr.isDisableExtendedRow, R.attr.keyBackground, R.attr.keyBorderColor, R.attr.keyBorderWidth, R.attr.keyLabelColor, R.attr.keyLabelPositionX, R.attr.keyLabelPositionY, R.attr.keyLabelPressedColor, R.attr.keyLabelSize, R.attr.keyPaddingLeft, R.attr.keyPaddingRight, R.attr.keyShiftingToLeft, R.attr.keyShiftingToRight, R.attr.keyWidthType, R.attr.keyboardBackground, R.attr.keyboardPaddingBottom, R.attr.keyboardPaddingLeft, R.attr.keyboardPaddingRight, R.attr.keyboardPaddingTop, R.attr.longPressKeyActionType, R.attr.maxKeyInRow, R.attr.popupKeyHeight, R.attr.popupKeyWidth, R.attr.rowPaddingBottom, R.attr.rowPaddingLeft, R.attr.rowPaddingRight, R.attr.rowPaddingTop, R.attr.rttKeyboard, R.attr.secondLabelType, R.attr.secondaryLabelColor, R.attr.secondaryLabelPositionX, R.attr.secondaryLabelPositionY, R.attr.secondaryLabelPressedColor, R.attr.secondaryLabelSize, R.attr.setBottomBorder, R.attr.setLeftBorder, R.attr.setRightBorder, R.attr.setTopBorder, R.attr.showBubblePopup, R.attr.thirdLabelColor, R.attr.thirdLabelPositionX, R.attr.thirdLabelPositionY, R.attr.thirdLabelPressedColor, R.attr.thirdLabelSize};

    /**
     * Contains no ids and has no index constants, so a TypedArray obtained with it has no slots to
     * read.
     */
    public static final int[] LgeKeyboard_CustomRow = {};

    /**
     * The six bubble popup attributes fill indexes 0 to 5 both here and in LgeKeyboard_Key.
     * LgeKeyboard_Row has no bubble popup entries.
     */
    public static final int LgeKeyboard_bubblePopupBackground = 0;

    public static final int LgeKeyboard_bubblePopupHeight = 1;

    public static final int LgeKeyboard_bubblePopupTextColor = 2;

    public static final int LgeKeyboard_bubblePopupTextPositionX = 3;

    public static final int LgeKeyboard_bubblePopupTextPositionY = 4;

    public static final int LgeKeyboard_bubblePopupTextSize = 5;

    /**
     * isAlted at 6 and isDisableExtendedRow at 7 appear in no other keyboard array in this class.
     */
    public static final int LgeKeyboard_isAlted = 6;

    public static final int LgeKeyboard_isDisableExtendedRow = 7;

    /**
     * keyBackground here is 8, so using LgeKeyboard_Key_keyBackground (13) on this array's
     * TypedArray would read keyLabelPressedColor instead.
     */
    public static final int LgeKeyboard_keyBackground = 8;

    public static final int LgeKeyboard_keyBorderColor = 9;

    public static final int LgeKeyboard_keyBorderWidth = 10;

    public static final int LgeKeyboard_keyLabelColor = 11;

    public static final int LgeKeyboard_keyLabelPositionX = 12;

    public static final int LgeKeyboard_keyLabelPositionY = 13;

    public static final int LgeKeyboard_keyLabelPressedColor = 14;

    public static final int LgeKeyboard_keyLabelSize = 15;

    public static final int LgeKeyboard_keyPaddingLeft = 16;

    public static final int LgeKeyboard_keyPaddingRight = 17;

    public static final int LgeKeyboard_keyShiftingToLeft = 18;

    public static final int LgeKeyboard_keyShiftingToRight = 19;

    /**
     * keyWidthType is 20 here but 34 in LgeKeyboard_Key.
     */
    public static final int LgeKeyboard_keyWidthType = 20;

    /**
     * The keyboard background and the four keyboard paddings take the contiguous indexes 21 to 25.
     */
    public static final int LgeKeyboard_keyboardBackground = 21;

    public static final int LgeKeyboard_keyboardPaddingBottom = 22;

    public static final int LgeKeyboard_keyboardPaddingLeft = 23;

    public static final int LgeKeyboard_keyboardPaddingRight = 24;

    public static final int LgeKeyboard_keyboardPaddingTop = 25;

    /**
     * longPressKeyActionType is 26 here, 4 in LgeKeyboard_Row and 35 in LgeKeyboard_Key.
     */
    public static final int LgeKeyboard_longPressKeyActionType = 26;

    /**
     * maxKeyInRow is 27 here and 5 in LgeKeyboard_Row. LgeKeyboard_Key has no slot for it.
     */
    public static final int LgeKeyboard_maxKeyInRow = 27;

    public static final int LgeKeyboard_popupKeyHeight = 28;

    public static final int LgeKeyboard_popupKeyWidth = 29;

    /**
     * The four row paddings take indexes 30 to 33 here and 7 to 10 in LgeKeyboard_Row, in the same
     * bottom, left, right, top order.
     */
    public static final int LgeKeyboard_rowPaddingBottom = 30;

    public static final int LgeKeyboard_rowPaddingLeft = 31;

    public static final int LgeKeyboard_rowPaddingRight = 32;

    public static final int LgeKeyboard_rowPaddingTop = 33;

    /**
     * rttKeyboard at 34 and secondLabelType at 35 exist only in this array.
     */
    public static final int LgeKeyboard_rttKeyboard = 34;

    public static final int LgeKeyboard_secondLabelType = 35;

    public static final int LgeKeyboard_secondaryLabelColor = 36;

    public static final int LgeKeyboard_secondaryLabelPositionX = 37;

    public static final int LgeKeyboard_secondaryLabelPositionY = 38;

    public static final int LgeKeyboard_secondaryLabelPressedColor = 39;

    public static final int LgeKeyboard_secondaryLabelSize = 40;

    /**
     * The four border flags take 41 to 44 here and 49 to 52 in LgeKeyboard_Key, both times in
     * bottom, left, right, top order.
     */
    public static final int LgeKeyboard_setBottomBorder = 41;

    public static final int LgeKeyboard_setLeftBorder = 42;

    public static final int LgeKeyboard_setRightBorder = 43;

    public static final int LgeKeyboard_setTopBorder = 44;

    /**
     * showBubblePopup is 45 here, 13 in LgeKeyboard_Row and 53 in LgeKeyboard_Key.
     */
    public static final int LgeKeyboard_showBubblePopup = 45;

    /**
     * This array has the third-label color, position, pressed color and size at 46 to 50, but no
     * third-label text. That text exists only in LgeKeyboard_Key.
     */
    public static final int LgeKeyboard_thirdLabelColor = 46;

    public static final int LgeKeyboard_thirdLabelPositionX = 47;

    public static final int LgeKeyboard_thirdLabelPositionY = 48;

    public static final int LgeKeyboard_thirdLabelPressedColor = 49;

    /**
     * The highest valid index for this 51-entry array.
     */
    public static final int LgeKeyboard_thirdLabelSize = 50;

    /**
     * Two app ids at indexes 0 and 1.
     */
    public static final int[] LgeKeyboard_include = {R.attr.tagPreview, R.attr.xmlId};

    public static final int LgeKeyboard_include_tagPreview = 0;

    public static final int LgeKeyboard_include_xmlId = 1;

    /**
     * Two app ids: handwritingXmlId at 0 and screenTextXmlId at 1.
     */
    public static final int[] LgeKeyboard_includeByHandwitingMode = {R.attr.handwritingXmlId, R.attr.screenTextXmlId};

    public static final int LgeKeyboard_includeByHandwitingMode_handwritingXmlId = 0;

    public static final int LgeKeyboard_includeByHandwitingMode_screenTextXmlId = 1;

    /**
     * Three app ids at indexes 0 to 2, with normalXmlId in the middle at 1.
     */
    public static final int[] LgeKeyboard_includeByInputType = {R.attr.emailXmlId, R.attr.normalXmlId, R.attr.uriXmlId};

    public static final int LgeKeyboard_includeByInputType_emailXmlId = 0;

    public static final int LgeKeyboard_includeByInputType_normalXmlId = 1;

    public static final int LgeKeyboard_includeByInputType_uriXmlId = 2;

    /**
     * Two app ids: fullXmlId at 0 and simpleXmlId at 1.
     */
    public static final int[] LgeKeyboard_includeRttType = {R.attr.fullXmlId, R.attr.simpleXmlId};

    public static final int LgeKeyboard_includeRttType_fullXmlId = 0;

    public static final int LgeKeyboard_includeRttType_simpleXmlId = 1;

    /**
     * Holds 14 ids, indexes 0 to 13. Only rowDefinedHeight (6) and rowPersonalizeEnabled (11) are
     * absent from the LgeKeyboard array; every other entry also appears there at a different
     * index.
     */
    public static final int[] LgeKeyboard_Row = {R.attr.keyBackground, R.attr.keyLabelColor, R.attr.keyLabelPressedColor, R.attr.keyLabelSize, R.attr.longPressKeyActionType, R.attr.maxKeyInRow, R.attr.rowDefinedHeight, R.attr.rowPaddingBottom, R.attr.rowPaddingLeft, R.attr.rowPaddingRight, R.attr.rowPaddingTop, R.attr.rowPersonalizeEnabled, R.attr.setBottomBorder, R.attr.showBubblePopup};

    public static final int LgeKeyboard_Row_keyBackground = 0;

    public static final int LgeKeyboard_Row_keyLabelColor = 1;

    public static final int LgeKeyboard_Row_keyLabelPressedColor = 2;

    public static final int LgeKeyboard_Row_keyLabelSize = 3;

    public static final int LgeKeyboard_Row_longPressKeyActionType = 4;

    public static final int LgeKeyboard_Row_maxKeyInRow = 5;

    /**
     * rowDefinedHeight exists only in this array.
     */
    public static final int LgeKeyboard_Row_rowDefinedHeight = 6;

    public static final int LgeKeyboard_Row_rowPaddingBottom = 7;

    public static final int LgeKeyboard_Row_rowPaddingLeft = 8;

    public static final int LgeKeyboard_Row_rowPaddingRight = 9;

    public static final int LgeKeyboard_Row_rowPaddingTop = 10;

    public static final int LgeKeyboard_Row_rowPersonalizeEnabled = 11;

    /**
     * The only border flag in this array. The left, right and top flags have no slot here.
     */
    public static final int LgeKeyboard_Row_setBottomBorder = 12;

    /**
     * The highest valid index for this 14-entry array.
     */
    public static final int LgeKeyboard_Row_showBubblePopup = 13;

    /**
     * The largest array, with 62 ids at indexes 0 to 61. Attributes shared with LgeKeyboard mostly
     * sit at higher indexes here, because per-key entries such as caseInsensitive and functionCode
     * come before them.
     */
    public static final int[] LgeKeyboard_Key = {R.attr.bubblePopupBackground, R.attr.bubblePopupHeight, R.attr.bubblePopupTextColor, R.attr.bubblePopupTextPositionX, R.attr.bubblePopupTextPositionY, R.attr.bubblePopupTextSize, R.attr.caseInsensitive, R.attr.functionCode, R.attr.isDisabled, R.attr.isModifier, R.attr.isPunctuation, R.attr.isRepeatable, R.attr.isSticky, R.attr.keyBackground, R.attr.keyBackgroundIcon, R.attr.keyBorderColor, R.attr.keyBorderWidth, R.attr.keyIcon, R.attr.keyIconPressed, R.attr.keyLabel, R.attr.keyLabelColor, R.attr.keyLabelPositionX, R.attr.keyLabelPositionY, R.attr.keyLabelPressedColor, R.attr.keyLabelShifted, R.attr.keyLabelShiftedPositionX, R.attr.keyLabelShiftedPositionY, R.attr.keyLabelSize, R.attr.keyPaddingLeft, R.attr.keyPaddingRight, R.attr.keyRoundBackground, R.attr.keyShiftingToLeft, R.attr.keyShiftingToRight, R.attr.keyWidth, R.attr.keyWidthType, R.attr.longPressKeyActionType, R.attr.multitapSequence, R.attr.multitapSequenceShifted, R.attr.popupCharacters, R.attr.popupCharactersExtended, R.attr.popupCharactersShifted, R.attr.popupCharactersShiftedExtended, R.attr.popupKeyHeight, R.attr.popupKeyWidth, R.attr.secondaryLabelColor, R.attr.secondaryLabelPositionX, R.attr.secondaryLabelPositionY, R.attr.secondaryLabelPressedColor, R.attr.secondaryLabelSize, R.attr.setBottomBorder, R.attr.setLeftBorder, R.attr.setRightBorder, R.attr.setTopBorder, R.attr.showBubblePopup, R.attr.subKeyLabel, R.attr.thirdLabel, R.attr.thirdLabelColor, R.attr.thirdLabelPositionX, R.attr.thirdLabelPositionY, R.attr.thirdLabelPressedColor, R.attr.thirdLabelShifted, R.attr.thirdLabelSize};

    public static final int LgeKeyboard_Key_bubblePopupBackground = 0;

    public static final int LgeKeyboard_Key_bubblePopupHeight = 1;

    public static final int LgeKeyboard_Key_bubblePopupTextColor = 2;

    public static final int LgeKeyboard_Key_bubblePopupTextPositionX = 3;

    public static final int LgeKeyboard_Key_bubblePopupTextPositionY = 4;

    public static final int LgeKeyboard_Key_bubblePopupTextSize = 5;

    public static final int LgeKeyboard_Key_caseInsensitive = 6;

    /**
     * functionCode at 7 exists only in this array.
     */
    public static final int LgeKeyboard_Key_functionCode = 7;

    /**
     * The five flags at 8 to 12 (isDisabled through isSticky) are per-key only and appear in no
     * other array here.
     */
    public static final int LgeKeyboard_Key_isDisabled = 8;

    public static final int LgeKeyboard_Key_isModifier = 9;

    public static final int LgeKeyboard_Key_isPunctuation = 10;

    public static final int LgeKeyboard_Key_isRepeatable = 11;

    public static final int LgeKeyboard_Key_isSticky = 12;

    public static final int LgeKeyboard_Key_keyBackground = 13;

    public static final int LgeKeyboard_Key_keyBackgroundIcon = 14;

    public static final int LgeKeyboard_Key_keyBorderColor = 15;

    public static final int LgeKeyboard_Key_keyBorderWidth = 16;

    /**
     * The key icon and its pressed icon take 17 and 18. No other array has icon slots except
     * keyBackgroundIcon at 14 here.
     */
    public static final int LgeKeyboard_Key_keyIcon = 17;

    public static final int LgeKeyboard_Key_keyIconPressed = 18;

    /**
     * The key label text at 19 and the shifted label with its X and Y positions at 24 to 26 exist
     * only in this array.
     */
    public static final int LgeKeyboard_Key_keyLabel = 19;

    public static final int LgeKeyboard_Key_keyLabelColor = 20;

    public static final int LgeKeyboard_Key_keyLabelPositionX = 21;

    public static final int LgeKeyboard_Key_keyLabelPositionY = 22;

    public static final int LgeKeyboard_Key_keyLabelPressedColor = 23;

    public static final int LgeKeyboard_Key_keyLabelShifted = 24;

    public static final int LgeKeyboard_Key_keyLabelShiftedPositionX = 25;

    public static final int LgeKeyboard_Key_keyLabelShiftedPositionY = 26;

    public static final int LgeKeyboard_Key_keyLabelSize = 27;

    public static final int LgeKeyboard_Key_keyPaddingLeft = 28;

    public static final int LgeKeyboard_Key_keyPaddingRight = 29;

    public static final int LgeKeyboard_Key_keyRoundBackground = 30;

    public static final int LgeKeyboard_Key_keyShiftingToLeft = 31;

    public static final int LgeKeyboard_Key_keyShiftingToRight = 32;

    public static final int LgeKeyboard_Key_keyWidth = 33;

    public static final int LgeKeyboard_Key_keyWidthType = 34;

    public static final int LgeKeyboard_Key_longPressKeyActionType = 35;

    /**
     * The multitap sequence and its shifted form take 36 and 37.
     */
    public static final int LgeKeyboard_Key_multitapSequence = 36;

    public static final int LgeKeyboard_Key_multitapSequenceShifted = 37;

    /**
     * The four popup-character lists fill 38 to 41 in the order plain, extended, shifted,
     * shifted-extended. Mixing up these adjacent constants reads the wrong list without any error.
     */
    public static final int LgeKeyboard_Key_popupCharacters = 38;

    public static final int LgeKeyboard_Key_popupCharactersExtended = 39;

    public static final int LgeKeyboard_Key_popupCharactersShifted = 40;

    public static final int LgeKeyboard_Key_popupCharactersShiftedExtended = 41;

    /**
     * popupKeyHeight and popupKeyWidth are 42 and 43 here but 28 and 29 in LgeKeyboard.
     */
    public static final int LgeKeyboard_Key_popupKeyHeight = 42;

    public static final int LgeKeyboard_Key_popupKeyWidth = 43;

    public static final int LgeKeyboard_Key_secondaryLabelColor = 44;

    public static final int LgeKeyboard_Key_secondaryLabelPositionX = 45;

    public static final int LgeKeyboard_Key_secondaryLabelPositionY = 46;

    public static final int LgeKeyboard_Key_secondaryLabelPressedColor = 47;

    public static final int LgeKeyboard_Key_secondaryLabelSize = 48;

    public static final int LgeKeyboard_Key_setBottomBorder = 49;

    public static final int LgeKeyboard_Key_setLeftBorder = 50;

    public static final int LgeKeyboard_Key_setRightBorder = 51;

    public static final int LgeKeyboard_Key_setTopBorder = 52;

    public static final int LgeKeyboard_Key_showBubblePopup = 53;

    /**
     * subKeyLabel at 54, thirdLabel at 55 and thirdLabelShifted at 60 hold label text that only
     * this array carries.
     */
    public static final int LgeKeyboard_Key_subKeyLabel = 54;

    public static final int LgeKeyboard_Key_thirdLabel = 55;

    public static final int LgeKeyboard_Key_thirdLabelColor = 56;

    public static final int LgeKeyboard_Key_thirdLabelPositionX = 57;

    public static final int LgeKeyboard_Key_thirdLabelPositionY = 58;

    public static final int LgeKeyboard_Key_thirdLabelPressedColor = 59;

    public static final int LgeKeyboard_Key_thirdLabelShifted = 60;

    /**
     * The highest valid index for this 62-entry array.
     */
    public static final int LgeKeyboard_Key_thirdLabelSize = 61;

    /**
     * The platform textSize and background sit at 0 and 1, and the app's label colors follow at 2
     * and 3. keyLabelColor is therefore 2 here, against 11 in LgeKeyboard, 1 in LgeKeyboard_Row
     * and 20 in LgeKeyboard_Key.
     */
    public static final int[] PopupCharacterKeyStyle = {android.R.attr.textSize, android.R.attr.background, R.attr.keyLabelColor, R.attr.keyLabelPressedColor};

    public static final int PopupCharacterKeyStyle_android_textSize = 0;

    public static final int PopupCharacterKeyStyle_android_background = 1;

    public static final int PopupCharacterKeyStyle_keyLabelColor = 2;

    public static final int PopupCharacterKeyStyle_keyLabelPressedColor = 3;

    /**
     * Two app ids: inputLanguage at 0 and locale at 1.
     */
    public static final int[] ProfileLanguageMapTable = {R.attr.inputLanguage, R.attr.locale};

    public static final int ProfileLanguageMapTable_inputLanguage = 0;

    public static final int ProfileLanguageMapTable_locale = 1;

    /**
     * Five app ids at indexes 0 to 4, with the MCC and MNC resource entries at 1 and 2.
     */
    public static final int[] ProfileMapTable = {R.attr.regionCode, R.attr.resourceMcc, R.attr.resourceMnc, R.attr.targetCountry, R.attr.targetOperator};

    public static final int ProfileMapTable_regionCode = 0;

    public static final int ProfileMapTable_resourceMcc = 1;

    public static final int ProfileMapTable_resourceMnc = 2;

    public static final int ProfileMapTable_targetCountry = 3;

    public static final int ProfileMapTable_targetOperator = 4;

    /**
     * Holds 11 ids. The platform orientation and descendantFocusability take 0 and 1, and nine app
     * attributes follow at 2 to 10.
     */
    public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_android_descendantFocusability = 1;

    /**
     * fastScrollEnabled at 2 is followed by the four fast-scroll drawables at 3 to 6, horizontal
     * before vertical and thumb before track.
     */
    public static final int RecyclerView_fastScrollEnabled = 2;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;

    /**
     * layoutManager, reverseLayout and spanCount take 7 to 9.
     */
    public static final int RecyclerView_layoutManager = 7;

    public static final int RecyclerView_reverseLayout = 8;

    public static final int RecyclerView_spanCount = 9;

    /**
     * The highest valid index for this 11-entry array.
     */
    public static final int RecyclerView_stackFromEnd = 10;
}
