/*
 * Builds an on-screen keyboard from layout XML resources and keeps the attributes that each level
 * passes down to the next. createKeyboard stores the request in fields and picks a layout resource
 * id. parseXml and parseElement then walk the XML. Include tags recurse into other resources. The
 * LgeKeyboard tag fills keyboardTemplate and creates the Keyboard. Each row clones the template,
 * and each key clones the attributes of the last row, then overrides them with its own XML values.
 * Keys are built by reflection from a static tag-to-class table. The finished keyboard is laid out
 * and given an integer id whose bits encode type, input kind, extended row, orientation, shape and
 * size.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.RttLayoutUtil;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class loads layout XMLs and parses them to
 * {@linkplain Keyboard keyboard} objects.
 * <p>
 * To create a keyboard, call
 * {@linkplain #createKeyboard(EditorInfo, PrivateImeOptions, InputLanguage, List, KeyboardType) createKeyboard}.
 */
public class KeyboardLayoutParser {
    /**
     * Maps an exact, case-sensitive key tag name to the class built for it. A tag ending in "Key"
     * that is not in this table is dropped in parseKey, so each new key type needs an entry in the
     * static block below.
     */
    private static final HashMap<String, Class<?>> KEY_CLASSES = new HashMap<String, Class<?>>();
    private final Context context;
    /**
     * Keyboard-level attributes read from the LgeKeyboard tag. Rows clone it, and keys fall back
     * to some of its default fields. The same instance is reused and overwritten by every
     * createKeyboard call.
     */
    private final KeyDescriptorFull keyboardTemplate = new KeyDescriptorFull();

    /**
     * These fields hold the state of the current createKeyboard call and are read by the parse
     * methods it triggers. Because each call overwrites them, one parser builds one keyboard at a
     * time.
     */
    private int inputType;
    private Locale locale;
    private InputLanguage language;
    private List<InputLanguage> languages;
    private KeyboardType keyboardType;
    private InputMode inputMode;
    private Keyboard keyboard;
    /**
     * The row that parsed keys are added to. It is replaced at each row tag.
     */
    private Row currentRow;
    /**
     * Attributes of the most recently added row. Every key clones them and falls back to them, so
     * keys inherit from the row above them in the XML.
     */
    private KeyDescriptorBase lastRowAttributes;
    private InputViewContext inputViewContext;
    /**
     * Decides whether ExtendedRow includes are parsed and whether extended popup attributes are
     * used. It also feeds the 0x400 bit of the keyboard id and AmharicKey.
     */
    private boolean extendedRowEnabled = true;

    /**
     * When true, configureKey drops keys whose function code is -44.
     */
    private boolean skipSpecialKeys = false;

    /**
     * Creates a {@link KeyboardLayoutParser}.
     * <p>
     * The language of {@code language} gives the locale used to prepare
     * upper-case key labels. No locale is set when {@code language} or its
     * language is {@code null}.
     *
     * @param ctx a {@link Context} to get resources
     * @param inputViewContext the input view context handed to created keyboards
     * @param language a {@link InputLanguage} to indicate surface language
     */
    public KeyboardLayoutParser(Context ctx, InputViewContext inputViewContext,
            InputLanguage language) {
        this.context = ctx;
        this.inputViewContext = inputViewContext;
        // Without a language the locale stays null. That locale, or the default locale when it is
        // null, is used whenever a modifier-state label is derived by upper-casing.
        if (language != null && language.getLanguage() != null) {
            this.locale = new Locale(language.getLanguage().getIsoCode());
        }
    }

    /**
     * Creates a keyboard of the given {@link KeyboardType}.
     *
     * @param info an {@link EditorInfo} to indicate editor type
     * @param imeOptions a {@link PrivateImeOptions} to indicate other features
     *            like {@code disableExtendedRow}
     * @param language an {@link InputLanguage} to indicate surface language
     * @param languageList an {@link List} to indicate available language set of
     *            current mode
     * @param keyboardType the keyboard type whose layout XML is loaded
     * @return the keyboard, or {@code null} if it cannot be created
     */
    public Keyboard createKeyboard(EditorInfo info, PrivateImeOptions imeOptions,
            InputLanguage language, List<InputLanguage> languageList, KeyboardType keyboardType) {
        // Same as the six-argument overload with isNumOn false, which loads the regular layout
        // rather than the num layout.
        return createKeyboard(info, imeOptions, language, languageList, keyboardType, false);
    }

    /**
     * Creates a keyboard of the given {@link KeyboardType}.
     *
     * @param info an {@link EditorInfo} to indicate editor type
     * @param imeOptions a {@link PrivateImeOptions} to indicate other features
     *            like {@code disableExtendedRow}
     * @param language an {@link InputLanguage} to indicate surface language
     * @param languageList an {@link List} to indicate available language set of
     *            current mode
     * @param keyboardType the keyboard type whose layout XML is loaded
     * @param isNumOn whether the num layout of the keyboard type is loaded
     * @param shape the shape passed to the keyboard layout, may be {@code null}
     * @return the keyboard, or {@code null} if it cannot be created
     */
    public Keyboard createKeyboard(EditorInfo info, PrivateImeOptions imeOptions,
            InputLanguage language, List<InputLanguage> languageList, KeyboardType keyboardType,
            boolean isNumOn, KeyboardShape shape) {

        // Without a context there are no resources to read a layout from.
        if (DebugAssert.checkNull(this.context)) {
            return null;
        }
        // With a null info, inputType keeps the value from the previous call. It drives the
        // include-by-input-type choice and the digit and phone bits of the id.
        if (info != null) {
            inputType = info.inputType;
        }

        if (language == null) {
            return null;
        }

        if (keyboardType == null) {
            return null;
        }
        this.language = language;
        this.languages = languageList;
        this.keyboardType = keyboardType;
        this.inputMode = this.keyboardType.getInputMode();

        // Extended row support comes from the shared layout manager. If the manager is missing, it
        // is turned off.
        KeyboardLayoutManager keyboardLayoutManager = KeyboardLayoutManager.getInstance(context,
                inputViewContext);
        if (DebugAssert.checkNull(keyboardLayoutManager)) {
            extendedRowEnabled = false;
        } else {
            extendedRowEnabled = keyboardLayoutManager.isExtendRowEnabled();
        }
        // Both flags are combined with the options only when options are given. Example: the
        // manager allows the extended row, but the options ask to disable it, so
        // extendedRowEnabled becomes false. When imeOptions is null, skipSpecialKeys keeps its
        // previous value.
        if (imeOptions != null) {
            extendedRowEnabled = extendedRowEnabled
                    && (!imeOptions.hasDisableExtended() ? true : false);

            // With the smart toolbar feature on, special keys are always skipped. Otherwise the
            // no-emoji option decides.
            skipSpecialKeys = ImeFeatures.isSmartToolbarEnabled(context) ? true
                    : imeOptions.hasNoEmoji();
        }

        int id = -1;
        Resources r = null;
        if (context != null) {
            r = context.getResources();
        }
        if (r != null) {
            // On tablet builds the tablet layout id is tried first. A value of -1 from the
            // keyboard type means it has no tablet variant, so the phone layout id below is used.
            if (r.getBoolean(R.bool.ime_feature_support_tablet)) {
                if (isNumOn) {
                    id = this.keyboardType.getTabletNumLayoutId();
                } else {
                    id = this.keyboardType.getTabletLayoutId();
                }
            }
            if (id == -1) {
                if (isNumOn) {
                    id = this.keyboardType.getNumLayoutId();
                } else {
                    id = this.keyboardType.getLayoutId();
                }
            }
            // Parsing fills the keyboard field through the LgeKeyboard tag, plus rows and keys.
            parseXml(r, r.getXml(id));
        }

        // Layout and id assignment run only when parsing produced a keyboard. The id is built
        // after layout, from the same fields the parse used.
        if (!DebugAssert.checkNull(keyboard)) {
            KeyboardOptions options = new KeyboardOptions(context, info, imeOptions, language,
                    keyboardType);
            keyboard.layout(options, shape);
            keyboard.setKeyboardId(buildKeyboardId());
        }
        return keyboard;
    }

    /**
     * Creates a keyboard of the given {@link KeyboardType}.
     *
     * @param info an {@link EditorInfo} to indicate editor type
     * @param imeOptions a {@link PrivateImeOptions} to indicate other features
     *            like {@code disableExtendedRow}
     * @param language an {@link InputLanguage} to indicate surface language
     * @param languageList an {@link List} to indicate available language set of
     *            current mode
     * @param keyboardType the keyboard type whose layout XML is loaded
     * @param isNumOn whether the num layout of the keyboard type is loaded
     * @return the keyboard, or {@code null} if it cannot be created
     */
    public Keyboard createKeyboard(EditorInfo info, PrivateImeOptions imeOptions,
            InputLanguage language, List<InputLanguage> languageList, KeyboardType keyboardType,
            boolean isNumOn) {

        return createKeyboard(info, imeOptions, language, languageList, keyboardType, isNumOn,
                null);
    }

    /**
     * Supplies bit 0x8000 of the keyboard id. It is set whenever the display's screen mode is
     * anything other than 1.
     */
    private int getSizeFlag() {
        DisplayInfo displayInfo = DisplayInfo.getInstance(context);
        if (displayInfo.getScreenMode() != 1) {
            return 0x8000;
        }

        return 0;
    }

    /**
     * Packs the keyboard's configuration into one int. Keyboard type ordinal in the low bits,
     * 0x100 digit input, 0x200 phone input (only when not digit), 0x400 extended row, 0x800
     * landscape, shape ordinal shifted into 0x7000, and 0x8000 from getSizeFlag. Example: type
     * ordinal 3, shape ordinal 2, digit input, extended row on, portrait, screen mode 1 gives 3 |
     * 0x2000 | 0x100 | 0x400 = 0x2503.
     */
    private int buildKeyboardId() {
        int id = 0;

        if (keyboardType != null) {
            id = id | keyboardType.ordinal();
        }
        KeyboardLayoutManager keyboardLayoutManager = KeyboardLayoutManager.getInstance(context,
                inputViewContext);
        if (!DebugAssert.checkNull(keyboardLayoutManager)) {
            // The shape comes from the manager's layout type for the current input mode and takes
            // bits 12 to 14, the same bits applyShapeFlag rewrites.
            id = id | shapeToFlag(keyboardLayoutManager.getLayoutType(inputMode));
        }

        // Digit and phone are exclusive here, so at most one of 0x100 and 0x200 is set.
        if (InputTypes.isDigitType(inputType)) {
            id = id | 0x100;
        } else if (InputTypes.isPhoneType(inputType)) {
            id = id | 0x200;
        }

        if (extendedRowEnabled) {
            id = id | 0x400;
        }

        if (!DebugAssert.checkNull(context)) {
            Resources resources = context.getResources();
            if (!DebugAssert.checkNull(resources)) {
                Configuration config = resources.getConfiguration();
                if (!DebugAssert.checkNull(config)
                        && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Only landscape sets 0x800. Portrait and any other orientation leave it
                    // clear.
                    id = id | 0x800;
                }
            }
        }

        // getSizeFlag contributes either 0x8000 or 0.
        return id | getSizeFlag();
    }

    /**
     * Walks one XML resource and hands each start tag to parseElement. Include tags call this
     * again with another resource, so it recurses. Each level closes its own parser in finally. On
     * a pull-parser or IO error, the trace is printed and the rest of that resource is skipped.
     * Whatever was already added to the keyboard stays.
     */
    private void parseXml(Resources r, XmlResourceParser xml) {

        if (DebugAssert.checkNull(xml)) {
            return;
        }
        try {
            // Only start tags are dispatched. End tags are not tracked, so a key is attached to
            // whichever row started last, not to its enclosing element.
            while (xml.next() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG) {
                    parseElement(r, xml);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing here also covers the error paths, so a failed include does not leave its
            // parser open.
            xml.close();
        }
    }

    /**
     * Dispatches a tag by name. The order of checks matters: LgeKeyboard is matched first, then
     * any name ending in "Row", then any name ending in "Key", then the four include forms. Tags
     * that match none are ignored. The row check comes before the key check, so a name ending in
     * "Row" never reaches parseKey.
     */
    private void parseElement(Resources r, XmlResourceParser xml) {
        String tagName = xml.getName();
        if (TextUtils.isEmpty(tagName)) {
            DebugAssert.reportNullPointer();
            return;
        }
        if ("LgeKeyboard".equalsIgnoreCase(tagName)) {
            parseKeyboardAttributes(r, xml);
        } else if (tagName.endsWith("Row")) {
            parseRow(r, tagName, xml);
        } else if (tagName.endsWith("Key")) {
            parseKey(r, tagName, xml);
        } else if ("include".equalsIgnoreCase(tagName)) {
            parseInclude(r, xml);
        } else if ("includeByInputType".equalsIgnoreCase(tagName)) {
            parseIncludeByInputType(r, xml);
        } else if ("includeRttType".equalsIgnoreCase(tagName)) {
            parseIncludeRttType(r, xml);
        } else if ("includeHandwritingMode".equalsIgnoreCase(tagName)) {
            parseIncludeHandwritingMode(r, xml);
        }
    }

    /**
     * Reads the LgeKeyboard tag into keyboardTemplate and then creates the keyboard. Rows and keys
     * parsed before this tag see a null keyboard. Most attributes store -1 or -1.0F when absent,
     * and later levels fall back to these stored values.
     */
    private void parseKeyboardAttributes(Resources r, XmlResourceParser xml) {
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml), Styleable.LgeKeyboard);
        keyboardTemplate.maxKeyInRow = a.getInt(27, -1);
        keyboardTemplate.fontFamily = a.getString(35);
        keyboardTemplate.longPressActionType = a.getString(26);
        // keyWidthType is set only when present. valueOf needs the string to match a KeyAlignment
        // constant name exactly.
        if (a.hasValue(20)) {
            keyboardTemplate.keyWidthType = KeyAlignment.valueOf(a.getString(20));
        }
        keyboardTemplate.keyboardPaddingLeftRatio = a.getFraction(25, 1, 1, -1.0F);
        keyboardTemplate.borderWidth = a.getFraction(22, 1, 1, -1.0F);
        keyboardTemplate.keyboardPaddingTopRatio = a.getFraction(23, 1, 1, -1.0F);
        keyboardTemplate.keyboardPaddingBottomRatio = a.getFraction(24, 1, 1, -1.0F);
        keyboardTemplate.rowLeftMarginRatio = a.getFraction(33, 1, 1, -1.0F);
        keyboardTemplate.rowRightMarginRatio = a.getFraction(30, 1, 1, -1.0F);
        keyboardTemplate.rowTopMarginRatio = a.getFraction(31, 1, 1, -1.0F);
        keyboardTemplate.rowBottomMarginRatio = a.getFraction(32, 1, 1, -1.0F);
        keyboardTemplate.leftPaddingRatio = a.getFraction(16, 1, 1, -1.0F);
        keyboardTemplate.rightPaddingRatio = a.getFraction(17, 1, 1, -1.0F);
        keyboardTemplate.leftMargin = a.getFraction(19, 1, 1, -1.0F);
        keyboardTemplate.topMargin = a.getFraction(18, 1, 1, -1.0F);
        keyboardTemplate.keyLabelSize = parseDimension(a.getString(15), -1);
        keyboardTemplate.keyLabelPositionX = a.getFraction(12, 1, 1, -1.0F);
        keyboardTemplate.keyLabelPositionY = a.getFraction(13, 1, 1, -1.0F);
        keyboardTemplate.secondaryLabelSize = parseDimension(a.getString(40), -1);
        keyboardTemplate.secondaryLabelPositionX = a.getFraction(37, 1, 1, -1.0F);
        keyboardTemplate.secondaryLabelPositionY = a.getFraction(38, 1, 1, -1.0F);
        keyboardTemplate.thirdLabelSize = parseDimension(a.getString(50), -1);
        keyboardTemplate.thirdLabelPositionX = a.getFraction(47, 1, 1, -1.0F);
        keyboardTemplate.thirdLabelPositionY = a.getFraction(48, 1, 1, -1.0F);
        keyboardTemplate.bubblePopupHeight = parseDimension(a.getString(1), -1);
        keyboardTemplate.bubblePopupLabelSize = parseDimension(a.getString(5), -1);
        keyboardTemplate.bubblePopupLabelPositionX = a.getFraction(3, 1, 1, -1.0F);
        keyboardTemplate.bubblePopupLabelPositionY = a.getFraction(4, 1, 1, -1.0F);
        // The bubble popup top gap always comes from a dimension resource, not from the XML.
        keyboardTemplate.bubblePopupTopGap = r
                .getDimensionPixelOffset(R.dimen.default_bubble_popup_offset);
        keyboardTemplate.hasBubblePopup = a.getBoolean(45, true);
        keyboardTemplate.popupKeyWidth = a.getDimensionPixelSize(29, -1);
        keyboardTemplate.popupKeyHeight = a.getDimensionPixelSize(28, -1);
        keyboardTemplate.italic = a.getBoolean(7, false);
        keyboardTemplate.underline = a.getBoolean(6, false);
        keyboardTemplate.defaultRepeatingAccelerationInterval = a.getDimensionPixelSize(10, -1);
        keyboardTemplate.defaultUseLandscapeLabel = a.getBoolean(42, false);
        keyboardTemplate.defaultNotchCell = a.getBoolean(43, false);
        keyboardTemplate.defaultIgnoreStickyLockState = a.getBoolean(44, false);
        keyboardTemplate.defaultEditHandleReset = a.getBoolean(41, false);
        keyboardTemplate.singleLine = a.getBoolean(34, false);
        // Theme-resolved colors and drawables are loaded while the typed array is still open. It
        // is recycled only after this.
        loadKeyboardAttributes(a, keyboardTemplate);
        a.recycle();
        // SYMBOL and SYMBOL_RTT both get a SymbolsKeyboard, EMOJI gets an EmojiKeyboard, and every
        // other type gets a plain Keyboard. All of them share the same template instance.
        switch (keyboardType) {
            case SYMBOL_RTT:
            case SYMBOL:
                keyboard = new SymbolsKeyboard(context, keyboardTemplate, inputViewContext,
                        language, inputMode);
                break;
            case EMOJI:
                keyboard = new EmojiKeyboard(context, keyboardTemplate, inputViewContext,
                        language, inputMode);
                break;
            default:
                keyboard = new Keyboard(context, keyboardTemplate, inputViewContext, language,
                        inputMode);
                break;
        }
    }

    /**
     * E-mail input takes index 0 (emailXmlId) and web-address input index 2 (uriXmlId). Every
     * other input type uses index 1. A resource id of 0 means that variant is absent, so nothing
     * is included.
     */
    private void parseIncludeByInputType(Resources r, XmlResourceParser xml) {
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_includeByInputType);
        int resId = 0;
        if (InputTypes.isEmailVariation(inputType)) {
            resId = a.getResourceId(0, 0);
        } else if (InputTypes.isUriVariation(inputType)) {
            resId = a.getResourceId(2, 0);
        } else {
            resId = a.getResourceId(1, 0);
        }
        if (resId > 0) {
            parseXml(r, r.getXml(resId));
        }
        a.recycle();
    }

    /**
     * Includes the referenced resource unconditionally, unless its first attribute is
     * "ExtendedRow" (compared case-insensitively) and the extended row is disabled. That check is
     * how the extended row is left out of a layout.
     */
    private void parseInclude(Resources r, XmlResourceParser xml) {
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_include);
        int resId = 0;
        boolean doParseElements = true;
        resId = a.getResourceId(1, 0);
        if ("ExtendedRow".equalsIgnoreCase(a.getString(0))) {
            if (!extendedRowEnabled) {
                doParseElements = false;
            }
        }
        if (doParseElements) {
            parseXml(r, r.getXml(resId));
        }
        a.recycle();
    }
    
    /**
     * Picks the first resource id when the full RTT layout is enabled and the second otherwise.
     * Ids of 0 or below include nothing.
     */
    private void parseIncludeRttType(Resources r, XmlResourceParser xml) {
        if (r == null) {
            return;
        }
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_includeRttType);
        if (a == null) {
            return;
        }
        int resId = 0;
        if (RttLayoutUtil.isRttFullLayoutEnabled(context)) {
            resId = a.getResourceId(0, 0);
        } else {
            resId = a.getResourceId(1, 0);
        }
        if (resId > 0) {
            parseXml(r, r.getXml(resId));
        }
        a.recycle();
    }
    
    

    /**
     * Screen-text mode takes the second resource id, and every other mode takes the first. An id
     * of 0 includes nothing.
     */
    private void parseIncludeHandwritingMode(Resources r, XmlResourceParser xml) {
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_includeByHandwitingMode);
        int resId = 0;
        KeyboardLayoutManager keyboardLayoutManager = KeyboardLayoutManager.getInstance(context,
                inputViewContext);

        if (keyboardLayoutManager.isScreenTextMode()) {

            resId = a.getResourceId(1, 0);
        } else {

            resId = a.getResourceId(0, 0);
        }

        if (resId > 0) {
            parseXml(r, r.getXml(resId));
        }
        a.recycle();
    }

    /**
     * Builds one row's attributes. The keyboard template is cloned and then overridden by the row
     * tag, and most fields fall back to the template value when absent.
     */
    private KeyDescriptorBase parseRowAttributes(Resources r, XmlResourceParser xml) {
        KeyDescriptorBase attrs;
        try {
            attrs = (KeyDescriptorBase) keyboardTemplate.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning fails, a fresh descriptor is used. Fields not read below then lose the
            // template values.
            attrs = new KeyDescriptorBase();
        }
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_Row);
        attrs.maxKeyInRow = a.getInt(5, keyboardTemplate.maxKeyInRow);
        attrs.rowLeftMarginRatio = a.getFraction(10, 1, 1,
                keyboardTemplate.rowLeftMarginRatio);
        attrs.rowRightMarginRatio = a.getFraction(7, 1, 1,
                keyboardTemplate.rowRightMarginRatio);
        attrs.rowTopMarginRatio = a.getFraction(8, 1, 1,
                keyboardTemplate.rowTopMarginRatio);
        attrs.rowBottomMarginRatio = a.getFraction(9, 1, 1,
                keyboardTemplate.rowBottomMarginRatio);
        attrs.innerRadius = a.getFraction(6, 1, 1,
                keyboardTemplate.innerRadius);
        attrs.keyLabelSize = parseDimension(a.getString(3),
                keyboardTemplate.keyLabelSize);
        // hasSpacing is not inherited. It is false unless the row sets it.
        attrs.hasSpacing = a.getBoolean(11, false);
        attrs.hasBubblePopup = a.getBoolean(13,
                keyboardTemplate.hasBubblePopup);
        attrs.longPressActionType = firstNonEmpty(a.getString(4),
                keyboardTemplate.longPressActionType);
        // The template's defaultEditHandleReset is the fallback for the row's bottom border.
        attrs.hasBottomBorder = a.getBoolean(12,
                keyboardTemplate.defaultEditHandleReset);
        loadRowAttributes(a, attrs);
        a.recycle();
        return attrs;
    }

    /**
     * Creates the row class named by the tag and appends it to the keyboard. Row and ExtendedRow
     * both produce a plain Row; the extended one is filtered earlier by parseInclude.
     */
    private void parseRow(Resources r, String tagName, XmlResourceParser xml) {
        KeyDescriptorBase attrs = parseRowAttributes(r, xml);
        if ("Row".equals(tagName)) {
            this.currentRow = new Row(context, attrs, keyboard);
        } else if ("ExtendedRow".equals(tagName)) {
            this.currentRow = new Row(context, attrs, keyboard);
        } else if ("BottomRow".equals(tagName)) {
            this.currentRow = new BottomRow(context, attrs, keyboard);
        } else if ("PhonepadRow".equals(tagName)) {
            this.currentRow = new PhonePadRow(context, attrs, keyboard);
        } else if ("ChunjiinSSRow".equals(tagName)) {
            this.currentRow = new LanguageSymbolRow(context, attrs, keyboard);
        } else if ("HwrBottomRow".equals(tagName)) {
            this.currentRow = new FeatureRow(context, attrs, keyboard);
        } else if ("ScreenTextBottomRow".equals(tagName)) {
            this.currentRow = new ScreenTextRow(context, attrs, keyboard);
        } else {
            // Unknown row tag: report an XML syntax error.

            DebugAssert.reportIllegalArgument();
        }
        // lastRowAttributes and the row list change only once a keyboard exists. Keys after a row
        // parsed without a keyboard keep inheriting from an earlier row.
        if (!DebugAssert.checkNull(keyboard)) {
            this.lastRowAttributes = attrs;
            keyboard.addRow(currentRow);
        }
    }

    /**
     * Builds a key from its tag. Unregistered tags are dropped before any attributes are read. The
     * key is added only when a current row exists and configureKey accepts it.
     */
    private void parseKey(Resources r, String tagName, XmlResourceParser xml) {
        Class<?> keyClass = KEY_CLASSES.get(tagName);
        if (DebugAssert.checkNull(keyClass)) {
            return;
        }
        KeyDescriptor attrs = parseKeyAttributes(r, xml);
        Key key = null;
        try {
            // Each registered class needs a public constructor taking Context, KeyDescriptor and
            // KeyboardLayout. Any reflection failure is printed and leaves key null.
            Object ctorObj = keyClass.getConstructor(Context.class, KeyDescriptor.class,
                    KeyboardLayout.class).newInstance(context, attrs, keyboard);
            if (ctorObj instanceof Key) {
                key = (Key) ctorObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!DebugAssert.checkNull(currentRow)) {
            if (configureKey(key)) {
                currentRow.addKey(key);
            }
        }
    }

    static {
        // Registers every key tag that parseKey accepts. The class is loaded once, so all parser
        // instances share this table.
        KEY_CLASSES.put("Key", Key.class);
        KEY_CLASSES.put("EmojiKey", EmojiKey.class);
        KEY_CLASSES.put("SymbolModeKey", SymbolModeKey.class);
        KEY_CLASSES.put("ChineseSymbolModeKey", ChineseSymbolModeKey.class);
        KEY_CLASSES.put("UrlChineseSymbolModeKey", UrlChineseSymbolModeKey.class);
        KEY_CLASSES.put("LanguageKey", LanguageKey.class);
        KEY_CLASSES.put("SettingKey", SettingKey.class);
        KEY_CLASSES.put("ReversedSettingKey", ReversedSettingKey.class);
        KEY_CLASSES.put("SpaceKey", SpaceKey.class);
        KEY_CLASSES.put("CursorMovingSpaceKey", CursorMovingSpaceKey.class);
        KEY_CLASSES.put("KhmerSpaceKey", KhmerSpaceKey.class);
        KEY_CLASSES.put("SymbolKey", SymbolKey.class);
        KEY_CLASSES.put("EnterKey", EnterKey.class);
        KEY_CLASSES.put("HIGColoredEnterKey", HIGColoredEnterKey.class);
        KEY_CLASSES.put("ShiftKey", ShiftKey.class);
        KEY_CLASSES.put("AltKey", AltKey.class);
        KEY_CLASSES.put("DummyFunctionKey", DummyFunctionKey.class);
        KEY_CLASSES.put("PhonepadShiftKey", PhonepadShiftKey.class);
        KEY_CLASSES.put("PhonepadSolutionToggleKey", PhonepadSolutionToggleKey.class);
        KEY_CLASSES.put("AbcKey", AbcKey.class);
        KEY_CLASSES.put("EmojiCategoryKey", EmojiCategoryKey.class);
        KEY_CLASSES.put("PhoneNumericKey", PhoneNumericKey.class);
        KEY_CLASSES.put("DotComKey", DotComKey.class);
        KEY_CLASSES.put("DotComSymbolKey", DotComSymbolKey.class);
        KEY_CLASSES.put("AmharicKey", AmharicKey.class);
        KEY_CLASSES.put("FullScrHwrToggleKey", FullScrHwrToggleKey.class);
        KEY_CLASSES.put("ChunjiinSSSettingKey", ChunjiinSSSettingKey.class);
        KEY_CLASSES.put("ChunjiinSSNumberKey", ChunjiinSSNumberKey.class);
        KEY_CLASSES.put("ChunjiinSSZeroKey", ChunjiinSSZeroKey.class);
        KEY_CLASSES.put("ChineseDelimiterKey", ChineseDelimiterKey.class);
        KEY_CLASSES.put("ChangjieTypeKey", ChangjieTypeKey.class);
        KEY_CLASSES.put("DockKey", DockKey.class);
    }

    /**
     * Finishes a key with language or mode data and returns false to drop it from the row. Only
     * the first matching instanceof branch runs, so a key skipped by the -44 rule must not be one
     * of the types checked before it.
     */
    private boolean configureKey(Key key) {
        if (key instanceof LanguageKey && !DebugAssert.checkNull(languages)) {
            // The language switch key is dropped when only one language is available in a full
            // keyboard mode or in CHUNJIIN_SS. With two or more languages, it gets its label
            // instead.
            if (languages.size() == 1 && (inputMode.isFullKeyboard() ||
                    inputMode == InputMode.CHUNJIIN_SS)) {
                return false;
            }
            LanguageKey languageKey = (LanguageKey) key;
            languageKey.setLanguageLabel(language, languages, inputMode);
        } else if (key instanceof SymbolKey) {
            ((SymbolKey) key).loadPopupCharacters(language);
        } else if (key instanceof AbcKey) {
            ((AbcKey) key).loadAbcLabel(language);
        } else if (key instanceof AmharicKey) {
            ((AmharicKey) key).setExtendKeyboardValue(extendedRowEnabled);
        } else if (key instanceof AltKey) {
            ((AltKey) key).setAltLocked(keyboard.isAlted());
        } else if (skipSpecialKeys && !DebugAssert.checkNull(key)
                && key.getFunctionCode() == -44) {
            // Keys with function code -44 are left out while special keys are skipped.
            return false;
        }
        // Keys reaching here, including a null key, are accepted.
        return true;
    }

    /**
     * Encodes a shape ordinal at bit 12. A null shape gives 0, the same as ordinal 0. Example:
     * ordinal 2 gives 0x2000.
     */
    private static int shapeToFlag(KeyboardShape keyboardShape) {
        if (keyboardShape == null) {
            return 0;
        }
        return keyboardShape.ordinal() << 12;
    }

    /**
     * Rewrites only the shape bits of a keyboard's existing id, so the keyboard can change shape
     * without being rebuilt. Example: id 0x2503 with a new shape of ordinal 1 gives 0x0503 after
     * clearing, then 0x1503.
     */
    public static void applyShapeFlag(Keyboard keyboard) {
        if (DebugAssert.checkNull(keyboard)) {
            return;
        }
        KeyboardShape keyboardShape = keyboard.getShape();
        int id = keyboard.getKeyboardId();
        // 0x7000 covers bits 12 to 14, the whole range shapeToFlag writes for ordinals 0 to 7.
        id &= ~0x7000;
        id |= shapeToFlag(keyboardShape);
        keyboard.setKeyboardId(id);
    }

    /**
     * Builds one key's attributes. The last row's attributes are cloned, then the key tag
     * overrides them. Many fields fall back to the row value when absent, but keyWidthRatio, the
     * disable flags and subLabel always start from their own defaults.
     */
    private KeyDescriptor parseKeyAttributes(Resources r, XmlResourceParser xml) {
        KeyDescriptor attrs = null;

        if (!DebugAssert.checkNull(lastRowAttributes)) {
            try {
                attrs = (KeyDescriptor) lastRowAttributes.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
        // Without a row to clone, or after a failed clone, the key starts from a fresh descriptor.
        if (DebugAssert.checkNull(attrs)) {
            attrs = new KeyDescriptor();
        }
        TypedArray a = r.obtainAttributes(Xml.asAttributeSet(xml),
                Styleable.LgeKeyboard_Key);
        // Basic labels load first because loadKeyPopups uses attrs.label and
        // attrs.shiftedLabel as the first popup entries.
        loadKeyBasicAttributes(a, attrs);

        // keyWidthType keeps the cloned row value unless the key names a KeyAlignment constant.
        if (a.hasValue(34)) {
            attrs.keyWidthType = KeyAlignment.valueOf(a.getString(34));
        }
        attrs.symbolPopupDisabled = a.getBoolean(10, false);
        attrs.longpressDisabled = a.getBoolean(9, false);
        attrs.repeatingDisabled = a.getBoolean(12, false);
        attrs.labelDynamicChangeDisabled = a.getBoolean(11, false);
        attrs.leftPaddingRatio = a.getFraction(28, 1, 1,
                lastRowAttributes.leftPaddingRatio);
        attrs.rightPaddingRatio = a.getFraction(29, 1, 1,
                lastRowAttributes.rightPaddingRatio);
        attrs.leftMargin = a.getFraction(32,
                1, 1, lastRowAttributes.leftMargin);
        attrs.topMargin = a.getFraction(31,
                1, 1, lastRowAttributes.topMargin);
        // The width ratio is never inherited. -1.0F is stored when the key gives none.
        attrs.keyWidthRatio = a.getFraction(33, 1, 1,
                -1.0F);
        attrs.keyLabelSize = parseDimension(a.getString(27),
                lastRowAttributes.keyLabelSize);
        attrs.keyLabelPositionX = a.getFraction(21, 1, 1,
                lastRowAttributes.keyLabelPositionX);
        attrs.keyLabelPositionY = a.getFraction(22, 1, 1,
                lastRowAttributes.keyLabelPositionY);
        // Shifted label positions fall back to the row's plain label positions, so the shifted
        // label sits where the plain one does unless set.
        attrs.shiftedLabelPositionX = a.getFraction(25, 1, 1,
                lastRowAttributes.keyLabelPositionX);
        attrs.shiftedLabelPositionY = a.getFraction(26, 1, 1,
                lastRowAttributes.keyLabelPositionY);
        attrs.secondaryLabelSize = parseDimension(a.getString(48),
                lastRowAttributes.secondaryLabelSize);
        attrs.secondaryLabelPositionX = a.getFraction(45, 1, 1,
                lastRowAttributes.secondaryLabelPositionX);
        attrs.secondaryLabelPositionY = a.getFraction(46, 1, 1,
                lastRowAttributes.secondaryLabelPositionY);
        attrs.thirdLabelSize = parseDimension(a.getString(61),
                lastRowAttributes.thirdLabelSize);
        attrs.thirdLabelPositionX = a.getFraction(57,
                1, 1, lastRowAttributes.thirdLabelPositionX);
        attrs.thirdLabelPositionY = a.getFraction(58,
                1, 1, lastRowAttributes.thirdLabelPositionY);
        attrs.bubblePopupHeight = parseDimension(a.getString(1),
                lastRowAttributes.bubblePopupHeight);
        attrs.bubblePopupLabelSize = parseDimension(a.getString(5),
                lastRowAttributes.bubblePopupLabelSize);
        attrs.bubblePopupLabelPositionX = a.getFraction(3, 1, 1,
                lastRowAttributes.bubblePopupLabelPositionX);
        attrs.bubblePopupLabelPositionY = a.getFraction(4, 1, 1,
                lastRowAttributes.bubblePopupLabelPositionY);
        attrs.hasBubblePopup = a.getBoolean(53,
                lastRowAttributes.hasBubblePopup);
        attrs.longPressActionType = firstNonEmpty(a.getString(35),
                lastRowAttributes.longPressActionType);
        attrs.repeatingSymbolPopupDisabled = a.getBoolean(6, false);
        // These fallbacks take the template's default fields instead of the row's values.
        attrs.borderWidth = a.getDimensionPixelSize(16,
                keyboardTemplate.defaultRepeatingAccelerationInterval);
        attrs.hasLeftBorder = a.getBoolean(50,
                keyboardTemplate.defaultUseLandscapeLabel);
        attrs.hasRightBorder = a.getBoolean(51,
                keyboardTemplate.defaultNotchCell);
        attrs.hasTopBorder = a.getBoolean(52,
                keyboardTemplate.defaultIgnoreStickyLockState);
        attrs.hasBottomBorder = a.getBoolean(49,
                lastRowAttributes.hasBottomBorder);
        attrs.disabled = a.getBoolean(8, false);
        attrs.subLabel = a.getString(54);
        loadKeyLabels(a, attrs);
        // Multitap sequences are read before popups. When they exist, the key label is not put
        // first in the popups.
        boolean hasMultitapSequence = parseMultitapSequence(a, attrs);
        // The multitap flag decides whether the key's own labels are put first in its popups.
        loadKeyPopups(a, attrs, hasMultitapSequence);
        loadKeyIcons(a, attrs);
        a.recycle();
        return attrs;
    }

    /**
     * Empty and null strings both count as missing. Example: "" with fallback "x" gives "x".
     */
    private String firstNonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * functionCode is -1 when absent. A missing shifted label is derived by upper-casing with the
     * surface locale, or the default locale when none is set. Example: "i" becomes "İ" under a
     * Turkish locale and "I" under English.
     */
    private void loadKeyBasicAttributes(TypedArray a, KeyDescriptor attrs) {
        attrs.functionCode = a.getInt(7, -1);
        attrs.keyLabel = a.getString(19);
        attrs.shiftedLabel = a.getString(24);
        if (attrs.keyLabel != null && attrs.shiftedLabel == null) {
            attrs.shiftedLabel = attrs.keyLabel.toUpperCase(locale != null ? locale : Locale.getDefault());
        }
    }

    /**
     * Converts a dimension string to pixels using the display's vertical dpi. An empty string, or
     * missing display metrics, returns defaultValue unchanged. That is how absent attributes
     * inherit.
     */
    private int parseDimension(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        DisplayInfo dpInfo = DisplayInfo.getInstance(context);
        DisplayMetrics dpMetrics = (dpInfo != null) ? dpInfo.getDisplayMetrics() : null;
        if (dpMetrics == null) {
            return defaultValue;
        }

        return ScreenSize.toPixels(dpMetrics.ydpi, str);
    }

    /**
     * Returns whether the key has a multitap sequence. A missing shifted sequence is made by
     * upper-casing the whole '|' string before splitting, so it matches the plain labels entry for
     * entry.
     */
    private boolean parseMultitapSequence(TypedArray a, KeyDescriptor attrs) {
        boolean hasMultitapSequence = a.hasValue(Styleable.LgeKeyboard_Key_multitapSequence);
        if (hasMultitapSequence) {
            String multitapSequence = a.getString(Styleable.LgeKeyboard_Key_multitapSequence);
            // No default label is prepended to multitap entries.
            attrs.multitapSequence = splitLabels(null, multitapSequence);
            String shiftedMultitapSequence =
                    a.getString(Styleable.LgeKeyboard_Key_multitapSequenceShifted);
            // Example: "a|b|c" with no shifted sequence becomes "A|B|C" before splitting, giving
            // A, B, C. Each shifted entry then lines up with its plain one.
            if (multitapSequence != null && shiftedMultitapSequence == null) {
                shiftedMultitapSequence =
                        multitapSequence.toUpperCase(locale != null ? locale : Locale.getDefault());
            }
            attrs.shiftedMultitapSequence = splitLabels(null, shiftedMultitapSequence);
        }
        return hasMultitapSequence;

    }

    /**
     * A missing shifted third label copies the third label as is, without upper-casing.
     */
    private void loadKeyLabels(TypedArray a, KeyDescriptor attrs) {
        attrs.thirdLabel = a.getString(55);
        attrs.shiftedThirdLabel = a.getString(60);
        if (attrs.thirdLabel != null && attrs.shiftedThirdLabel == null) {
            attrs.shiftedThirdLabel = attrs.thirdLabel;
        }

    }

    /**
     * Fills popup characters for both shift states and the popup key size. The extended-row
     * variant attributes are used only when the extended row is on and the key defines them.
     * Example: label "e" with popups "é|è" gives e, é, è. The shifted label "E" with no shifted
     * popups gives E, É, È.
     */
    private void loadKeyPopups(TypedArray a, KeyDescriptor attrs, boolean hasMultitapSequence) {
        String label;
        if (extendedRowEnabled && a.hasValue(39)) {
            label = a.getString(39);
        } else {
            label = a.getString(38);
        }
        // For multitap keys, the popup list holds only the XML entries, so the key label is not
        // repeated.
        if (hasMultitapSequence) {
            attrs.popupCharacters = splitLabels(null, label);
        } else {
            attrs.popupCharacters = splitLabels(attrs.keyLabel, label);

        }

        String shiftLabel = null;
        if (extendedRowEnabled && a.hasValue(41)) {
            shiftLabel = a.getString(41);
        } else {
            shiftLabel = a.getString(40);
        }
        // The shifted popup string is derived only when a plain one exists. Without either,
        // splitLabels returns just the shifted label or null.
        if (label != null && shiftLabel == null) {
            shiftLabel = label.toUpperCase(locale != null ? locale : Locale.getDefault());
        }
        if (hasMultitapSequence) {
            attrs.shiftedPopupCharacters = splitLabels(null, shiftLabel);
        } else {
            attrs.shiftedPopupCharacters = splitLabels(attrs.shiftedLabel, shiftLabel);
        }

        // Popup key size falls back to the row value, which starts from the template's -1.
        attrs.popupKeyWidth = a.getDimensionPixelSize(43,
                lastRowAttributes.popupKeyWidth);
        attrs.popupKeyHeight = a.getDimensionPixelSize(42,
              lastRowAttributes.popupKeyHeight);
    }

    /**
     * Resolves per-key colors and drawables through the theme. Most fall back to the row's values.
     * The floating, focus and selected backgrounds fall back to null instead. If no theme instance
     * exists, the fields keep the values cloned from the row.
     */
    private void loadKeyIcons(TypedArray a, KeyDescriptor attrs) {
        ThemeResources t = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(t)) {
            return;
        }
        attrs.leftOffset = t.getColorOrDefault(
                a.getResourceId(20, 0),
                lastRowAttributes.leftOffset);
        attrs.topOffset = t.getColorOrDefault(
                a.getResourceId(23, 0), lastRowAttributes.topOffset);
        attrs.normalBackground = t.getDrawableOrDefault(
                a.getResourceId(13, 0),
                lastRowAttributes.normalBackground);
        attrs.disabledBackground = t.getDrawableOrDefault(
                a.getResourceId(14, 0),
                lastRowAttributes.disabledBackground);
        // These three backgrounds are not inherited from the row.
        attrs.floatingBackground = t.getDrawableOrDefault(
                a.getResourceId(30, 0),
                null);
        attrs.focusBackground = t.getDrawableOrDefault(
                a.getResourceId(17, 0),
                null);
        attrs.selectedBackground = t.getDrawableOrDefault(
                a.getResourceId(18, 0),
                null);
        attrs.secondaryLabelColor = t.getColorOrDefault(
                a.getResourceId(44, 0),
                lastRowAttributes.secondaryLabelColor);
        attrs.secondaryLabelPressedColor = t.getColorOrDefault(
                a.getResourceId(47, 0), lastRowAttributes.secondaryLabelPressedColor);
        attrs.thirdLabelColor = t.getColorOrDefault(
                a.getResourceId(56, 0),
                lastRowAttributes.thirdLabelColor);
        attrs.thirdLabelPressedColor = t.getColorOrDefault(
                a.getResourceId(59, 0),
                lastRowAttributes.thirdLabelPressedColor);
        attrs.bubblePopupLabelColor = t.getColorOrDefault(
                a.getResourceId(2, 0),
                lastRowAttributes.bubblePopupLabelColor);
        attrs.bubblePopupBackground = t.getDrawableOrDefault(
                a.getResourceId(0, 0),
                lastRowAttributes.bubblePopupBackground);
        attrs.borderColor = t.getColorOrDefault(
                a.getResourceId(9, 0),
                keyboardTemplate.defaultLanguageLayoutChangeIcon);
    }

    /**
     * Resolves the keyboard-level colors and drawables through the theme. Absent colors store -1
     * and absent drawables null, and rows and keys fall back to these.
     */
    private void loadKeyboardAttributes(TypedArray a, KeyDescriptorFull attrs) {
        ThemeResources t = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(t)) {
            return;
        }
        attrs.overlayDrawable = t.getDrawableOrDefault(
                a.getResourceId(21, 0), null);
        attrs.leftOffset = t.getColorOrDefault(a.getResourceId(11, 0), -1);
        attrs.topOffset = t.getColorOrDefault(
                a.getResourceId(14, 0), -1);
        attrs.normalBackground = t.getDrawableOrDefault(
                a.getResourceId(8, 0), null);
        attrs.secondaryLabelColor = t.getColorOrDefault(
                a.getResourceId(36, 0), -1);
        attrs.secondaryLabelPressedColor = t.getColorOrDefault(
                a.getResourceId(39, 0), -1);
        attrs.thirdLabelColor = t.getColorOrDefault(
                a.getResourceId(46, 0), -1);
        attrs.thirdLabelPressedColor = t.getColorOrDefault(
                a.getResourceId(49, 0), -1);
        attrs.bubblePopupLabelColor = t.getColorOrDefault(
                a.getResourceId(2, 0), -1);
        attrs.bubblePopupBackground = t.getDrawableOrDefault(a.getResourceId(0, 0),
                null);
        attrs.defaultLanguageLayoutChangeIcon = t.getColorOrDefault(
                a.getResourceId(9, 0), -1);
    }

    /**
     * Resolves a row's background and offsets through the theme, falling back to the keyboard
     * template values.
     */
    private void loadRowAttributes(TypedArray a, KeyDescriptorBase attrs) {
        ThemeResources t = ThemeResources.getInstance(context);
        if (DebugAssert.checkNull(t)) {
            return;
        }
        attrs.normalBackground = t.getDrawableOrDefault(a.getResourceId(0, 0),
                keyboardTemplate.normalBackground);
        attrs.leftOffset = t.getColorOrDefault(
                a.getResourceId(1, 0),
                keyboardTemplate.leftOffset);
        attrs.topOffset = t.getColorOrDefault(
                a.getResourceId(2, 0),
                keyboardTemplate.topOffset);
    }

    /**
     * Splits {@code inputLabels} at '|'. {@code defaultLabel} is put first
     * unless it is empty or already contained in {@code inputLabels}.
     */
    private static String[] splitLabels(String defaultLabel, String inputLabels) {
        // With no input labels, the result is just the default label, or null when that is empty
        // too.
        if (TextUtils.isEmpty(inputLabels)) {
            if (!TextUtils.isEmpty(defaultLabel)) {
                return new String[] {
                    defaultLabel
                };
            }
            return null;
        }
        // StringTokenizer skips empty tokens. Example: "a||b" yields a and b.
        StringTokenizer tok = new StringTokenizer(inputLabels, "|");
        int count = tok.countTokens();
        // The containment test is a substring check on the whole string. Example: default "a" with
        // "ab|c" is not prepended, giving ab and c. With "b|c" it gives a, b and c.
        boolean hasDefault = !TextUtils.isEmpty(defaultLabel) && !inputLabels.contains(defaultLabel);
        if (hasDefault) {
            count++;
        }
        String[] labels = new String[count];
        // The array is sized for the tokens plus the optional default, so each slot after the
        // first is filled by exactly one token.
        for (int i = 0; i < labels.length; i++) {
            if (i == 0 && hasDefault) {
                labels[i] = defaultLabel;
            } else {
                labels[i] = tok.nextToken();
            }
        }
        return labels;
    }
}
