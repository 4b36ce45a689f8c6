/*
 * Lists keyboard types and binds each one to an InputMode, a KeyboardLayout family, a
 * native-script display name and its layout XML resources. Callers pick a constant, then read its
 * layout through getLayoutId, its paired number keyboard through getNumLayoutId and hasAltPair,
 * and its user-facing text through getDisplayName or getLabel. Several constants share one XML
 * file, one input mode and even one name, so the constant itself, not its layout id or name, is
 * what tells two keyboards apart. The constants hold no mutable state; every accessor returns a
 * constructor value or a fixed value, or builds a string from them.
 */
package com.lge.ime.util.keyboard;

import android.content.Context;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;

/**
 * One constant per keyboard layout: its input mode, layout family, display name and layout XML.
 * The ordinal is OR-ed into keyboard ids, so there must stay fewer than 0x100 constants, and the
 * names are stored in preferences. A layout id of -1 means the type has no layout XML (hardware
 * keyboards); tablets have no layouts of their own and fall back to the phone ones.
 */
public enum KeyboardType {
    /**
     * Argument order throughout: input mode, layout family, display name, layout XML, and the
     * paired number layout XML, which is -1 when there is no pair.
     */
    AMHARIC_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "አማርኛ QWERTY", R.xml.kbd_amharic_qwerty, -1),
    ARABIC_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "العربية Phonepad", R.xml.kbd_arabic_phonepad, -1),
    /**
     * Reuses the Arabic phonepad XML; only the QUICK_ARABIC input mode and the name set it apart
     * from ARABIC_PHONEPAD.
     */
    ARABIC_QUICK_ARABIC(InputMode.QUICK_ARABIC, KeyboardLayout.PHONEPAD, "العربية Quick Arabic", R.xml.kbd_arabic_phonepad, -1),
    ARABIC_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "العربية QWERTY", R.xml.kbd_arabic_qwerty, -1),
    ARMENIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Հայերեն Phonepad", R.xml.kbd_armenian_phonepad, -1),
    ARMENIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Հայերեն QWERTY", R.xml.kbd_armenian_qwerty, -1),
    AZERBAIJANI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Azərbaycan Phonepad", R.xml.kbd_azerbaijani_phonepad, -1),
    AZERBAIJANI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Azərbaycan QWERTY", R.xml.kbd_azerbaijani_qwerty, -1),
    BASQUE_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Euskara Phonepad", R.xml.kbd_basque_phonepad, -1),
    BASQUE_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Euskara QWERTY", R.xml.kbd_basque_qwerty, -1),
    BENGALI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "বাংলা Phonepad", R.xml.kbd_bengali_phonepad, -1),
    BENGALI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "বাংলা QWERTY", R.xml.kbd_bengali_qwerty, -1),
    /**
     * With a -1 layout and a null name, getLayoutId gives -1, getDisplayName falls back to the
     * constant name "BLUETOOTH_QWERTY", and getLabel returns null.
     */
    BLUETOOTH_QWERTY(InputMode.BLUETOOTH_QWERTY, KeyboardLayout.BLUETOOTH_QWERTY, null, -1, -1),
    BOSNIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Bosanski Phonepad", R.xml.kbd_bosnian_phonepad, -1),
    BOSNIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Bosanski QWERTZ", R.xml.kbd_bosnian_qwertz, -1),
    BULGARIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Български Phonepad", R.xml.kbd_bulgarian_phonepad, -1),
    BULGARIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Български QWERTY", R.xml.kbd_bulgarian_qwerty, -1),
    BURMESE_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "မြန်မာ QWERTY", R.xml.kbd_burmese_qwerty, -1),
    /**
     * Has its own XML, separate from BURMESE_QWERTY, although both use the QWERTY mode and family.
     */
    BURMESE_ZAWGYI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "မြန်မာ Zawgyi QWERTY", R.xml.kbd_burmese_zawgyi_qwerty, -1),
    CATALAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Català Phonepad", R.xml.kbd_catalan_phonepad, -1),
    CATALAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Català QWERTY", R.xml.kbd_catalan_qwerty, -1),
    /**
     * Same mode, XML and name as CHINESE_HKTW_CANGJIE and CHINESE_TRAD_CANGJIE, so only the
     * constant name distinguishes the three.
     */
    CHINESE_ALTERNATE(InputMode.CHANGJIE, KeyboardLayout.QWERTY, "中文 - 倉頡", R.xml.kbd_chinese_cangjie, -1),
    /**
     * Same BPMF mode, zhuyin XML and name as CHINESE_TRAD_ZHUYIN and CHINESE_TRAD_BOPOMOFO_QWERTY.
     */
    CHINESE_DEFAULT(InputMode.BPMF, KeyboardLayout.QWERTY, "中文 - 注音", R.xml.kbd_chinese_zhuyin, -1),
    CHINESE_FUZZY_PINYIN(InputMode.PINYIN, KeyboardLayout.QWERTY, "中文 - 模糊拼音", R.xml.kbd_chinese_pinyin, -1),
    CHINESE_HKTW_CANGJIE(InputMode.CHANGJIE, KeyboardLayout.QWERTY, "中文 - 倉頡", R.xml.kbd_chinese_cangjie, -1),
    /**
     * Shares the QUICK_CHANGJIE mode with CHINESE_TRAD_QUICK_CANGJIE but has its own dayi XML.
     */
    CHINESE_HKTW_DAYI(InputMode.QUICK_CHANGJIE, KeyboardLayout.QWERTY, "中文 - 大易", R.xml.kbd_chinese_dayi, -1),
    /**
     * Uses the same family and XML as the plain HANDWRITING type, but the non-null name lets it
     * appear as a language layout.
     */
    CHINESE_HKTW_HANDWRITING(InputMode.HANDWRITING, KeyboardLayout.HANDWRITING, "中文 - 手寫", R.xml.kbd_handwriting, -1),
    /**
     * Stroke keyboards sit in the PHONEPAD family even though their input mode is STROKE.
     */
    CHINESE_HKTW_STROKE(InputMode.STROKE, KeyboardLayout.PHONEPAD, "中文 - 筆劃", R.xml.kbd_chinese_stroke, -1),
    CHINESE_PINYIN_PHONEPAD(InputMode.PINYIN_PHONEPAD, KeyboardLayout.PHONEPAD, "中文 - 拼音 3x4", R.xml.kbd_chinese_pinyin_phonepad, -1),
    CHINESE_PINYIN_QWERTY(InputMode.PINYIN, KeyboardLayout.QWERTY, "中文 - 拼音", R.xml.kbd_chinese_pinyin, -1),
    /**
     * This constant and the next are identical in every field, as is CHINESE_TRAD_PINYIN's XML and
     * mode.
     */
    CHINESE_SIMP_PINYIN(InputMode.PINYIN, KeyboardLayout.QWERTY, "中文 - 拼音", R.xml.kbd_chinese_pinyin, -1),
    CHINESE_SIMP_PINYIN_QWERTY(InputMode.PINYIN, KeyboardLayout.QWERTY, "中文 - 拼音", R.xml.kbd_chinese_pinyin, -1),
    CHINESE_SIMP_STROKE(InputMode.STROKE, KeyboardLayout.PHONEPAD, "中文 - 笔画", R.xml.kbd_chinese_stroke, -1),
    CHINESE_STROKE(InputMode.STROKE, KeyboardLayout.PHONEPAD, "中文 - 笔画", R.xml.kbd_chinese_stroke, -1),
    /**
     * Reuses the ordinary stroke XML; only the name mentions 18 keys.
     */
    CHINESE_STROKE18KEY(InputMode.STROKE, KeyboardLayout.PHONEPAD, "中文 - 笔画 18键", R.xml.kbd_chinese_stroke, -1),
    /**
     * Same mode and 18-key XML as CHINESE_TRAD_ZHUYIN18KEY, differing only in name.
     */
    CHINESE_TRAD_BOPOMOFO(InputMode.BPMF_PHONEPAD, KeyboardLayout.PHONEPAD, "中文 - 注音 3x4", R.xml.kbd_chinese_zhuyin18key, -1),
    CHINESE_TRAD_BOPOMOFO_QWERTY(InputMode.BPMF, KeyboardLayout.QWERTY, "中文 - 注音", R.xml.kbd_chinese_zhuyin, -1),
    CHINESE_TRAD_CANGJIE(InputMode.CHANGJIE, KeyboardLayout.QWERTY, "中文 - 倉頡", R.xml.kbd_chinese_cangjie, -1),
    CHINESE_TRAD_PINYIN(InputMode.PINYIN, KeyboardLayout.QWERTY, "中文 - 拼音", R.xml.kbd_chinese_pinyin, -1),
    /**
     * Loads the Cangjie XML under the QUICK_CHANGJIE mode, unlike CHINESE_HKTW_DAYI, which has the
     * same mode but its own XML.
     */
    CHINESE_TRAD_QUICK_CANGJIE(InputMode.QUICK_CHANGJIE, KeyboardLayout.QWERTY, "中文 - 速成", R.xml.kbd_chinese_cangjie, -1),
    CHINESE_TRAD_STROKE(InputMode.STROKE, KeyboardLayout.PHONEPAD, "中文 - 筆劃", R.xml.kbd_chinese_stroke, -1),
    CHINESE_TRAD_ZHUYIN(InputMode.BPMF, KeyboardLayout.QWERTY, "中文 - 注音", R.xml.kbd_chinese_zhuyin, -1),
    CHINESE_TRAD_ZHUYIN18KEY(InputMode.BPMF_PHONEPAD, KeyboardLayout.PHONEPAD, "中文 - 注音 18鍵", R.xml.kbd_chinese_zhuyin18key, -1),
    /**
     * The five content panels share a null name and kbd_content; their input modes alone tell them
     * apart.
     */
    CONTENT_MY_ANIMOJI(InputMode.CONTENT_MY_ANIMOJI, KeyboardLayout.QWERTY, null, R.xml.kbd_content, -1),
    CONTENT_MY_AVATAR(InputMode.CONTENT_MY_AVATAR, KeyboardLayout.QWERTY, null, R.xml.kbd_content, -1),
    CONTENT_MY_EMOJI(InputMode.CONTENT_MY_EMOJI, KeyboardLayout.QWERTY, null, R.xml.kbd_content, -1),
    CONTENT_SEARCH_GIF(InputMode.CONTENT_GIF_SEARCH, KeyboardLayout.QWERTY, null, R.xml.kbd_content, -1),
    CONTENT_SPECIAL(InputMode.CONTENT_SPECIAL, KeyboardLayout.QWERTY, null, R.xml.kbd_content, -1),
    CROATIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Hrvatski Phonepad", R.xml.kbd_croatian_phonepad, -1),
    CROATIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Hrvatski QWERTZ", R.xml.kbd_croatian_qwertz, -1),
    CZECH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Čeština Phonepad", R.xml.kbd_czech_phonepad, -1),
    CZECH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Čeština QWERTY", R.xml.kbd_czech_qwerty, -1),
    CZECH_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Čeština QWERTZ", R.xml.kbd_czech_qwertz, -1),
    DANISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Dansk Phonepad", R.xml.kbd_danish_phonepad, -1),
    DANISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Dansk QWERTY", R.xml.kbd_danish_qwerty, -1),
    DEUTSCH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Deutsch Phonepad", R.xml.kbd_deutsch_phonepad, -1),
    DEUTSCH_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Deutsch QWERTZ", R.xml.kbd_deutsch_qwertz, -1),
    DUTCH_AZERTY(InputMode.QWERTY, KeyboardLayout.AZERTY, "Nederlands AZERTY", R.xml.kbd_dutch_azerty, -1),
    DUTCH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Nederlands Phonepad", R.xml.kbd_dutch_phonepad, -1),
    DUTCH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Nederlands QWERTY", R.xml.kbd_dutch_qwerty, -1),
    /**
     * A null name, so getDisplayName gives "EMOJI" and getLabel gives null.
     */
    EMOJI(InputMode.EMOJI, KeyboardLayout.QWERTY, null, R.xml.kbd_emoji, -1),
    ENGLISH_AZERTY(InputMode.QWERTY, KeyboardLayout.AZERTY, "English AZERTY", R.xml.kbd_english_azerty, -1),
    ENGLISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "English Phonepad", R.xml.kbd_english_phonepad, -1),
    /**
     * One of only two types with a paired number layout (the other is KOREAN_CHUNJIIN_SS), so
     * hasAltPair is true; its name equals ENGLISH_PHONEPAD's.
     */
    ENGLISH_PHONEPAD_SS(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "English Phonepad", R.xml.kbd_english_phonepad_ss, R.xml.kbd_number_phone_ss),
    ENGLISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "English QWERTY", R.xml.kbd_english_qwerty, -1),
    ENGLISH_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "English QWERTZ", R.xml.kbd_english_qwertz, -1),
    /**
     * Its own XML under the ordinary QWERTY mode; the name differs from ENGLISH_QWERTY only by the
     * trailing "RTT".
     */
    ENGLISH_RTT_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "English QWERTY RTT", R.xml.kbd_english_rtt_qwerty, -1),
    ESTONIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Eesti Phonepad", R.xml.kbd_estonian_phonepad, -1),
    ESTONIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Eesti QWERTY", R.xml.kbd_estonian_qwerty, -1),
    FARSI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "فارسی Phonepad", R.xml.kbd_farsi_phonepad, -1),
    FARSI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "فارسی QWERTY", R.xml.kbd_farsi_qwerty, -1),
    FINNISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Suomi Phonepad", R.xml.kbd_finnish_phonepad, -1),
    FINNISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Suomi QWERTY", R.xml.kbd_finnish_qwerty, -1),
    FRENCH_AZERTY(InputMode.QWERTY, KeyboardLayout.AZERTY, "Français AZERTY", R.xml.kbd_french_azerty, -1),
    FRENCH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Français Phonepad", R.xml.kbd_french_phonepad, -1),
    FRENCH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Français QWERTY", R.xml.kbd_french_qwerty, -1),
    FRENCH_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Français QWERTZ", R.xml.kbd_french_qwertz, -1),
    GALICIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Galego Phonepad", R.xml.kbd_galician_phonepad, -1),
    GALICIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Galego QWERTY", R.xml.kbd_galician_qwerty, -1),
    GEORGIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ქართული Phonepad", R.xml.kbd_georgian_phonepad, -1),
    GEORGIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ქართული QWERTY", R.xml.kbd_georgian_qwerty, -1),
    GREEK_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Ελληνικά Phonepad", R.xml.kbd_greek_phonepad, -1),
    GREEK_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Ελληνικά QWERTY", R.xml.kbd_greek_qwerty, -1),
    GUJARATI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ગુજરાતી Phonepad", R.xml.kbd_gujarati_phonepad, -1),
    GUJARATI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ગુજરાતી QWERTY", R.xml.kbd_gujarati_qwerty, -1),
    HANDWRITING(InputMode.HANDWRITING, KeyboardLayout.HANDWRITING, null, R.xml.kbd_handwriting, -1),
    /**
     * Same HANDWRITING mode as HANDWRITING, but the HANDWRITINGFULL family and its own XML.
     */
    HANDWRITING_FULL(InputMode.HANDWRITING, KeyboardLayout.HANDWRITINGFULL, null, R.xml.kbd_handwriting_full, -1),
    HEBREW_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "עברית Phonepad", R.xml.kbd_hebrew_phonepad, -1),
    HEBREW_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "עברית QWERTY", R.xml.kbd_hebrew_qwerty, -1),
    HINDI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "हिन्दी Phonepad", R.xml.kbd_hindi_phonepad, -1),
    HINDI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "हिन्दी QWERTY", R.xml.kbd_hindi_qwerty, -1),
    HUNGARIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Magyar Phonepad", R.xml.kbd_hungarian_phonepad, -1),
    HUNGARIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Magyar QWERTZ", R.xml.kbd_hungarian_qwertz, -1),
    ICELANDIC_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Íslenska Phonepad", R.xml.kbd_icelandic_phonepad, -1),
    ICELANDIC_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Íslenska QWERTY", R.xml.kbd_icelandic_qwerty, -1),
    ITALIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Italiano Phonepad", R.xml.kbd_italian_phonepad, -1),
    ITALIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Italiano QWERTY", R.xml.kbd_italian_qwerty, -1),
    ITALIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Italiano QWERTZ", R.xml.kbd_italian_qwertz, -1),
    JAPANESE_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "日本語 QWERTY", R.xml.kbd_japanese_qwerty, -1),
    KANNADA_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ಕನ್ನಡ Phonepad", R.xml.kbd_kannada_phonepad, -1),
    KANNADA_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ಕನ್ನಡ QWERTY", R.xml.kbd_kannada_qwerty, -1),
    KAZAKH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Қазақ Phonepad", R.xml.kbd_kazakh_phonepad, -1),
    KAZAKH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Қазақ QWERTY", R.xml.kbd_kazakh_qwerty, -1),
    KHMER_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ខ្មែរ Phonepad", R.xml.kbd_khmer_phonepad, -1),
    KHMER_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ខ្មែរ QWERTY", R.xml.kbd_khmer_qwerty, -1),
    KOREAN_CHUNJIIN(InputMode.CHUNJIIN, KeyboardLayout.PHONEPAD, "한국어 천지인", R.xml.kbd_korean_chunjiin, -1),
    /**
     * Has its own CHUNJIIN_SS mode and shares the paired number XML with ENGLISH_PHONEPAD_SS.
     */
    KOREAN_CHUNJIIN_SS(InputMode.CHUNJIIN_SS, KeyboardLayout.PHONEPAD, "한국어 천지인 B", R.xml.kbd_korean_chunjiin_ss, R.xml.kbd_number_phone_ss),
    /**
     * The only type in the DANMOUM family.
     */
    KOREAN_DANMOUM(InputMode.DANMOUM, KeyboardLayout.DANMOUM, "한국어 단모음 쿼티", R.xml.kbd_korean_danmoum, -1),
    KOREAN_HANGUL_SKY2(InputMode.HANGUL_SKY2, KeyboardLayout.PHONEPAD, "한국어 SKY 한글", R.xml.kbd_korean_hangul_sky2, -1),
    KOREAN_NARATGUL(InputMode.NARATGUL, KeyboardLayout.PHONEPAD, "한국어 나랏글", R.xml.kbd_korean_naratgul, -1),
    KOREAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "한국어 QWERTY", R.xml.kbd_korean_qwerty, -1),
    KURDISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Kurdî Phonepad", R.xml.kbd_kurdish_phonepad, -1),
    KURDISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Kurdî QWERTY", R.xml.kbd_kurdish_qwerty, -1),
    LATVIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Latviešu Phonepad", R.xml.kbd_latvian_phonepad, -1),
    LATVIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Latviešu QWERTY", R.xml.kbd_latvian_qwerty, -1),
    LITHUANIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Lietuvių Phonepad", R.xml.kbd_lithuanian_phonepad, -1),
    LITHUANIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Lietuvių QWERTY", R.xml.kbd_lithuanian_qwerty, -1),
    MACEDONIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Македонски Phonepad", R.xml.kbd_macedonian_phonepad, -1),
    MACEDONIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Македонски QWERTZ", R.xml.kbd_macedonian_qwertz, -1),
    MALAYALAM_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "മലയാളം Phonepad", R.xml.kbd_malayalam_phonepad, -1),
    MALAYALAM_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "മലയാളം QWERTY", R.xml.kbd_malayalam_qwerty, -1),
    MARATHI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "मराठी Phonepad", R.xml.kbd_marathi_phonepad, -1),
    MARATHI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "मराठी QWERTY", R.xml.kbd_marathi_qwerty, -1),
    MONGOLIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Монгол Phonepad", R.xml.kbd_mongolian_phonepad, -1),
    MONGOLIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Монгол QWERTY", R.xml.kbd_mongolian_qwerty, -1),
    NEPALI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "नेपाली QWERTY", R.xml.kbd_nepali_qwerty, -1),
    NORWEGIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Norsk Phonepad", R.xml.kbd_norwegian_phonepad, -1),
    NORWEGIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Norsk QWERTY", R.xml.kbd_norwegian_qwerty, -1),
    /**
     * The number keyboards use the PHONEPAD family and a null name, so they are not offered as
     * language layouts.
     */
    NUMBER(InputMode.NUMBER, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number, -1),
    NUMBER_DECIMAL(InputMode.NUMBER_DECIMAL, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number_decimal, -1),
    NUMBER_PHONE(InputMode.NUMBER_PHONE, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number_phone, -1),
    NUMBER_PHONE_SYMBOL(InputMode.NUMBER_PHONE_SYMBOL, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number_phone_symbol, -1),
    NUMBER_SIGNED(InputMode.NUMBER_SIGNED, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number_signed, -1),
    /**
     * Reuses kbd_number_signed from NUMBER_SIGNED; only the input mode differs.
     */
    NUMBER_SIGNED_DECIMAL(InputMode.NUMBER_SIGNED_DECIMAL, KeyboardLayout.PHONEPAD, null, R.xml.kbd_number_signed, -1),
    /**
     * A numeric keyboard placed in the QWERTY family, unlike the NUMBER types above.
     */
    NUMERIC(InputMode.NUMERIC, KeyboardLayout.QWERTY, null, R.xml.kbd_numeric, -1),
    /**
     * Same mode and family as NUMERIC with a different XML, and no number pair despite the _SS
     * suffix.
     */
    NUMERIC_SS(InputMode.NUMERIC, KeyboardLayout.QWERTY, null, R.xml.kbd_numeric_ss, -1),
    /**
     * Like BLUETOOTH_QWERTY, it has no XML (-1) and no name.
     */
    PHYSICAL_QWERTY(InputMode.PHYSICAL_QWERTY, KeyboardLayout.PHYSICAL_QWERTY, null, -1, -1),
    POLISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Polski Phonepad", R.xml.kbd_polish_phonepad, -1),
    POLISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Polski QWERTY", R.xml.kbd_polish_qwerty, -1),
    PORTUGUESE_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Português Phonepad", R.xml.kbd_portuguese_phonepad, -1),
    PORTUGUESE_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Português QWERTY", R.xml.kbd_portuguese_qwerty, -1),
    PUNJABI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ਪੰਜਾਬੀ Phonepad", R.xml.kbd_punjabi_phonepad, -1),
    PUNJABI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ਪੰਜਾਬੀ QWERTY", R.xml.kbd_punjabi_qwerty, -1),
    ROMANIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Română Phonepad", R.xml.kbd_romanian_phonepad, -1),
    ROMANIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Română QWERTY", R.xml.kbd_romanian_qwerty, -1),
    RUSSIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Русский Phonepad", R.xml.kbd_russian_phonepad, -1),
    RUSSIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Русский QWERTY", R.xml.kbd_russian_qwerty, -1),
    SERBIAN_CYRILLIC_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Српски Phonepad", R.xml.kbd_serbian_cyrillic_phonepad, -1),
    SERBIAN_CYRILLIC_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Српски QWERTZ", R.xml.kbd_serbian_cyrillic_qwertz, -1),
    SERBIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Srpski Phonepad", R.xml.kbd_serbian_phonepad, -1),
    SERBIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Srpski QWERTZ", R.xml.kbd_serbian_qwertz, -1),
    SINHALA_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "සිංහල QWERTY", R.xml.kbd_sinhala_qwerty, -1),
    SLOVAK_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Slovenčina Phonepad", R.xml.kbd_slovak_phonepad, -1),
    SLOVAK_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Slovenčina QWERTY", R.xml.kbd_slovak_qwerty, -1),
    SLOVAK_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Slovenčina QWERTZ", R.xml.kbd_slovak_qwertz, -1),
    SLOVENIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Slovenščina Phonepad", R.xml.kbd_slovenian_phonepad, -1),
    SLOVENIAN_QWERTZ(InputMode.QWERTY, KeyboardLayout.QWERTZ, "Slovenščina QWERTZ", R.xml.kbd_slovenian_qwertz, -1),
    SPANISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Español Phonepad", R.xml.kbd_spanish_phonepad, -1),
    SPANISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Español QWERTY", R.xml.kbd_spanish_qwerty, -1),
    SPANISH_RTT_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Español QWERTY RTT", R.xml.kbd_spanish_rtt_qwerty, -1),
    SWEDISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Svenska Phonepad", R.xml.kbd_swedish_phonepad, -1),
    SWEDISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Svenska QWERTY", R.xml.kbd_swedish_qwerty, -1),
    /**
     * Uses the SYMBOLIC mode; SYMBOL_RTT differs only in its XML.
     */
    SYMBOL(InputMode.SYMBOLIC, KeyboardLayout.QWERTY, null, R.xml.kbd_symbol, -1),
    SYMBOL_RTT(InputMode.SYMBOLIC, KeyboardLayout.QWERTY, null, R.xml.kbd_symbol_rtt, -1),
    TAMIL_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "தமிழ் Phonepad", R.xml.kbd_tamil_phonepad, -1),
    TAMIL_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "தமிழ் QWERTY", R.xml.kbd_tamil_qwerty, -1),
    TELUGU_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "తెలుగు Phonepad", R.xml.kbd_telugu_phonepad, -1),
    TELUGU_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "తెలుగు QWERTY", R.xml.kbd_telugu_qwerty, -1),
    THAI_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "ไทย Phonepad", R.xml.kbd_thai_phonepad, -1),
    THAI_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "ไทย QWERTY", R.xml.kbd_thai_qwerty, -1),
    /**
     * TURKISH_F and TURKISH_Q each have their own input mode and layout family, unlike
     * TURKISH_QWERTY.
     */
    TURKISH_F(InputMode.TURKISH_F, KeyboardLayout.TURKISHF, "Türkçe F", R.xml.kbd_turkish_f, -1),
    TURKISH_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Türkçe Phonepad", R.xml.kbd_turkish_phonepad, -1),
    TURKISH_Q(InputMode.TURKISH_Q, KeyboardLayout.TURKISHQ, "Türkçe Q", R.xml.kbd_turkish_q, -1),
    TURKISH_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Türkçe QWERTY", R.xml.kbd_turkish_qwerty, -1),
    UKRAINIAN_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Українська Phonepad", R.xml.kbd_ukrainian_phonepad, -1),
    UKRAINIAN_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "Українська QWERTY", R.xml.kbd_ukrainian_qwerty, -1),
    URDU_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "اردو Phonepad", R.xml.kbd_urdu_phonepad, -1),
    URDU_QWERTY(InputMode.QWERTY, KeyboardLayout.QWERTY, "اردو QWERTY", R.xml.kbd_urdu_qwerty, -1),
    VIETNAMESE_PHONEPAD(InputMode.PHONEPAD, KeyboardLayout.PHONEPAD, "Tiếng Việt Phonepad", R.xml.kbd_vietnamese_phonepad, -1),
    VIETNAMESE_TELEX(InputMode.VIETNAMESE_TELEX, KeyboardLayout.QWERTY, "Tiếng Việt Telex", R.xml.kbd_vietnamese_telex, -1),
    VIETNAMESE_VNI(InputMode.VIETNAMESE_VNI, KeyboardLayout.QWERTY, "Tiếng Việt VNI", R.xml.kbd_vietnamese_vni, -1);

    private final InputMode inputMode;
    private final KeyboardLayout layout;
    /** "<language> <layout>"; null for types that are not offered as a language layout. */
    private final String displayName;
    /**
     * Phone layout XML resource, or -1 when the type has no XML; callers must check before
     * inflating.
     */
    private final int layoutId;
    /**
     * Number layout used as this keyboard's alternate; -1 for every type except
     * ENGLISH_PHONEPAD_SS and KOREAN_CHUNJIIN_SS.
     */
    private final int numLayoutId;

    KeyboardType(InputMode inputMode, KeyboardLayout layout, String displayName, int layoutId,
            int numLayoutId) {
        this.inputMode = inputMode;
        this.layout = layout;
        this.displayName = displayName;
        this.layoutId = layoutId;
        this.numLayoutId = numLayoutId;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    /**
     * Returns the same value as getInputMode.
     */
    public InputMode getMode() {
        return inputMode;
    }

    /** The input mode groups types into full (QWERTY-like) and phone-pad keyboards. */
    public InputMode getKeyboardGroup() {
        // Returns exactly getInputMode's value with no further grouping, so ENGLISH_QWERTY gives
        // QWERTY and KOREAN_CHUNJIIN gives CHUNJIIN.
        return inputMode;
    }

    public KeyboardLayout getLayout() {
        return layout;
    }

    public int getLayoutId() {
        // -1 for BLUETOOTH_QWERTY and PHYSICAL_QWERTY, the only types without XML.
        return layoutId;
    }

    /** The layout of the alternate (number) keyboard paired with this one, or -1. */
    public int getNumLayoutId() {
        return numLayoutId;
    }

    public int getTabletLayoutId() {
        // Returns -1 for every constant, so a tablet caller gets no layout from this method or
        // from getTabletNumLayoutId.
        return -1;
    }

    public int getTabletNumLayoutId() {
        return -1;
    }

    public boolean hasAltPair() {
        // True only for ENGLISH_PHONEPAD_SS and KOREAN_CHUNJIIN_SS.
        return numLayoutId != -1;
    }

    public String getDisplayName(Context context) {
        // The context is not used, so the names are never localized; a null name falls back to the
        // constant name, e.g. EMOJI gives "EMOJI".
        return displayName != null ? displayName : name();
    }

    public String getDisplayName(Context context, int formatResId) {
        // The context must be non-null and formatResId a string taking one argument; with a format
        // such as "%s keyboard", ENGLISH_QWERTY gives "English QWERTY keyboard".
        return context.getString(formatResId, getDisplayName(context));
    }

    /** The layout part of the display name (after the language), or null when there is none. */
    public CharSequence getLabel(Context context) {
        // Drops everything up to and including the first space: "English QWERTY" gives "QWERTY",
        // "한국어 천지인 B" gives "천지인 B", and "中文 - 倉頡" gives "- 倉頡". A name with no space comes back
        // whole, since indexOf returns -1 and substring(0) is the full string.
        return displayName == null ? null : displayName.substring(displayName.indexOf(' ') + 1);
    }
}
