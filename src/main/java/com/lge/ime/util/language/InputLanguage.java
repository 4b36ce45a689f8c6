/*
 * Describes each supported input language: its Language value, subtype resource, keyboard layouts,
 * picker label, sample text and two script flags. Each constant picks one of the overloaded
 * constructors; the shorter ones fill in defaults and delegate to the full one. A static block
 * fills languageMap after all constants exist, so forLanguage and forLanguageName are map lookups,
 * while forName scans constant names. The default keyboard is the first listed layout, except
 * Turkish, which returns TURKISH_Q. getKeyboardTypeFromSettings can replace that default with a
 * layout named by a string resource.
 */
package com.lge.ime.util.language;

import static com.lge.ime.util.keyboard.KeyboardType.*;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.EnumMap;

/**
 * Layout order in each constant matters because the first entry becomes the default keyboard.
 * Constants given only a language, subtype and layouts get script shaping true, no syllable input,
 * a null label, sample "abc" and no default layout resource.
 */
public enum InputLanguage {

	Amharic(Language.Amharic, R.integer.subtype_am, false, "AM", "አማርኛ", AMHARIC_QWERTY),
	/**
	 * In this argument form the boolean is hasScriptShaping, then comes the label, which may be
	 * null, then the sample text; syllable input stays false.
	 */
	Arabic(Language.Arabic, R.integer.subtype_ar, false, null, "\u0672\u200C\u0628\u200C\u062A", ARABIC_QWERTY, ARABIC_PHONEPAD, ARABIC_QUICK_ARABIC),
	Armenian(Language.Armenian, R.integer.subtype_hy, ARMENIAN_QWERTY, ARMENIAN_PHONEPAD),
	Azerbaijani(Language.Azerbaijani, R.integer.subtype_az, AZERBAIJANI_QWERTY, AZERBAIJANI_PHONEPAD),
	Basque(Language.Basque, R.integer.subtype_eu, BASQUE_QWERTY, BASQUE_PHONEPAD),
	Bengali(Language.Bengali, R.integer.subtype_bn, false, null, "\u0995-\u09B0", BENGALI_QWERTY, BENGALI_PHONEPAD),
	Bosnian(Language.Bosnian, R.integer.subtype_bs, BOSNIAN_QWERTZ, BOSNIAN_PHONEPAD),
	Bulgarian(Language.Bulgarian, R.integer.subtype_bg, BULGARIAN_QWERTY, BULGARIAN_PHONEPAD),
	/**
	 * The two-boolean form sets both hasScriptShaping and hasSyllableInput, as for BurmeseZawgyi,
	 * Khmer and Sinhala.
	 */
	Burmese(Language.Burmese, R.integer.subtype_my, true, true, null, "\u103B\u1019\u1014\u1039\u1013\u1041\u1005\u1041", BURMESE_QWERTY),
	BurmeseZawgyi(Language.BurmeseZawgyi, R.integer.subtype_my_ZG, true, true, null, "\u103B\u1019\u1014\u1039\u1013\u1041\u1005\u1041", BURMESE_ZAWGYI_QWERTY),
	Catalan(Language.Catalan, R.integer.subtype_ca, CATALAN_QWERTY, CATALAN_PHONEPAD),
	ChineseSimplified(Language.ChineseSimplified, R.integer.subtype_zh_CN, false, "中", "abc", CHINESE_SIMP_PINYIN, CHINESE_STROKE, CHINESE_STROKE18KEY),
	ChineseHongkong(Language.ChineseHongkong, R.integer.subtype_zh_HK, false, "中", "abc", CHINESE_HKTW_HANDWRITING, CHINESE_HKTW_DAYI, CHINESE_HKTW_CANGJIE, CHINESE_STROKE, CHINESE_HKTW_STROKE),
	ChineseTraditional(Language.ChineseTraditional, R.integer.subtype_zh_TW, false, "中", "abc", CHINESE_TRAD_ZHUYIN, CHINESE_HKTW_CANGJIE, CHINESE_HKTW_HANDWRITING, CHINESE_HKTW_DAYI, CHINESE_TRAD_ZHUYIN18KEY, CHINESE_HKTW_STROKE, CHINESE_STROKE),
	Croatian(Language.Croatian, R.integer.subtype_hr, CROATIAN_QWERTZ, CROATIAN_PHONEPAD),
	Czech(Language.Czech, R.integer.subtype_cs, CZECH_QWERTY, CZECH_PHONEPAD),
	CzechSlovak(Language.CzechSlovak, R.integer.subtype_cs_CZ, CZECH_QWERTZ, CZECH_PHONEPAD),
	Danish(Language.Danish, R.integer.subtype_da, DANISH_QWERTY, DANISH_PHONEPAD),
	/**
	 * The constant name differs from its Language value here, so forName("Deutsch") finds it while
	 * forLanguage needs Language.German.
	 */
	Deutsch(Language.German, R.integer.subtype_de, DEUTSCH_QWERTZ, DEUTSCH_PHONEPAD),
	Dutch(Language.Dutch, R.integer.subtype_nl, DUTCH_QWERTY, DUTCH_PHONEPAD),
	DutchBelgium(Language.DutchBelgium, R.integer.subtype_nl_BE, DUTCH_AZERTY, DUTCH_PHONEPAD),
	English(Language.English, R.integer.subtype_en, ENGLISH_QWERTY, ENGLISH_PHONEPAD, ENGLISH_RTT_QWERTY),
	EnglishFrench(Language.EnglishFrench, R.integer.subtype_en_FR, ENGLISH_AZERTY, ENGLISH_PHONEPAD),
	EnglishAustria(Language.EnglishAustria, R.integer.subtype_en_AT, ENGLISH_QWERTZ, ENGLISH_PHONEPAD),
	Estonian(Language.Estonian, R.integer.subtype_et, ESTONIAN_QWERTY, ESTONIAN_PHONEPAD),
	Finnish(Language.Finnish, R.integer.subtype_fi, FINNISH_QWERTY, FINNISH_PHONEPAD),
	Farsi(Language.Farsi, R.integer.subtype_fa, false, null, "\u0627\u200C\u0628\u200C\u067E", FARSI_QWERTY, FARSI_PHONEPAD), // ا,ب,پ
	French(Language.French, R.integer.subtype_fr, FRENCH_AZERTY, FRENCH_PHONEPAD),
	FrenchCanada(Language.FrenchCanada, R.integer.subtype_fr_CA, FRENCH_QWERTY, FRENCH_PHONEPAD),
	FrenchSwitzerland(Language.FrenchSwitzerland, R.integer.subtype_fr_CH, FRENCH_QWERTZ, FRENCH_PHONEPAD),
	Galician(Language.Galician, R.integer.subtype_gl, GALICIAN_QWERTY, GALICIAN_PHONEPAD),
	Georgian(Language.Georgian, R.integer.subtype_ka, GEORGIAN_QWERTY, GEORGIAN_PHONEPAD),
	Greek(Language.Greek, R.integer.subtype_el, true, null, "\u03B1\u03B2\u03B3\u03AC", GREEK_QWERTY, GREEK_PHONEPAD), // a, b, g
	Gujarati(Language.Gujarati, R.integer.subtype_gu, true, null, "\u0A95-\u0A9C\u0ACD\u0A9E", GUJARATI_QWERTY, GUJARATI_PHONEPAD),
	Hebrew(Language.Hebrew, R.integer.subtype_he, false, null, "\u05D0\u05D1\u05D2", HEBREW_QWERTY, HEBREW_PHONEPAD), // א,ב,ג
	Hindi(Language.Hindi, R.integer.subtype_hi, true, null, "\u0905-\u0906", HINDI_QWERTY, HINDI_PHONEPAD),
	Hungarian(Language.Hungarian, R.integer.subtype_hu, HUNGARIAN_QWERTZ, HUNGARIAN_PHONEPAD),
	Icelandic(Language.Icelandic, R.integer.subtype_is, ICELANDIC_QWERTY, ICELANDIC_PHONEPAD),
	/**
	 * Indonesian, Malay, Swahili, UzbekLatin and Zulu reuse the English layouts but keep their own
	 * Language and subtype.
	 */
	Indonesian(Language.Indonesian, R.integer.subtype_id, ENGLISH_QWERTY, ENGLISH_PHONEPAD),
	Italian(Language.Italian, R.integer.subtype_it, ITALIAN_QWERTY, ITALIAN_PHONEPAD),
	ItalianSwitzerland(Language.ItalianSwitzerland, R.integer.subtype_it_CH, ITALIAN_QWERTZ, ITALIAN_PHONEPAD),
	Japanese(Language.Japanese, R.integer.subtype_ja, false, "日", "あいう", JAPANESE_QWERTY), 
	Kannada(Language.Kannada, R.integer.subtype_kn, true, null, "\u0C95-\u0C99", KANNADA_QWERTY, KANNADA_PHONEPAD), 
	Kazakh(Language.Kazakh, R.integer.subtype_kk, true, null, "абвг", KAZAKH_QWERTY, KAZAKH_PHONEPAD),
	Khmer(Language.Khmer, R.integer.subtype_km, true, true, null, "\u1780\u1781\u1782", KHMER_QWERTY, KHMER_PHONEPAD),
	/**
	 * Korean is the only constant that passes a default layout resource, so
	 * getKeyboardTypeFromSettings can choose a layout other than the first only for Korean.
	 */
	Korean(Language.Korean, R.integer.subtype_ko, false, "한", "\u3131\u3134\u3137", R.string.def_value_korean_layout, KOREAN_QWERTY, KOREAN_DANMOUM, KOREAN_NARATGUL, KOREAN_CHUNJIIN_SS, KOREAN_CHUNJIIN, KOREAN_HANGUL_SKY2), // ㄱㄴㄷ
	Kurdish(Language.Kurdish, R.integer.subtype_ku, true, null, "\u0627\u200C\u0628\u200C\u067E", KURDISH_QWERTY, KURDISH_PHONEPAD), //ا,ب,پ
	Latvian(Language.Latvian, R.integer.subtype_lv, LATVIAN_QWERTY, LATVIAN_PHONEPAD),
	Lithuanian(Language.Lithuanian, R.integer.subtype_lt, LITHUANIAN_QWERTY, LITHUANIAN_PHONEPAD),
	Macedonian(Language.Macedonian, R.integer.subtype_mk, true, null, "абвг", MACEDONIAN_QWERTZ, MACEDONIAN_PHONEPAD),
	Malay(Language.Malay, R.integer.subtype_ms, ENGLISH_QWERTY, ENGLISH_PHONEPAD),
	Malayalam(Language.Malayalam, R.integer.subtype_ml, true, null, "\u0D15-\u0D31", MALAYALAM_QWERTY, MALAYALAM_PHONEPAD),
	Marathi(Language.Marathi, R.integer.subtype_mr, true, null, "\u0915-\u0933", MARATHI_QWERTY, MARATHI_PHONEPAD), 
	Mongolian(Language.Mongolian, R.integer.subtype_mn, true, null, "абвг", MONGOLIAN_QWERTY, MONGOLIAN_PHONEPAD),
	Nepali(Language.Nepali, R.integer.subtype_ne, true, null, "कखग", NEPALI_QWERTY), 
	Norwegian(Language.Norwegian, R.integer.subtype_no, NORWEGIAN_QWERTY, NORWEGIAN_PHONEPAD),
	Polish(Language.Polish, R.integer.subtype_pl, POLISH_QWERTY, POLISH_PHONEPAD),
	Portuguese(Language.Portuguese, R.integer.subtype_pt, PORTUGUESE_QWERTY, PORTUGUESE_PHONEPAD),
	Punjabi(Language.Punjabi, R.integer.subtype_pa, true, null, "\u0A13-\u0A32", PUNJABI_QWERTY, PUNJABI_PHONEPAD),
	Romanian(Language.Romanian, R.integer.subtype_ro, ROMANIAN_QWERTY, ROMANIAN_PHONEPAD),
	Russian(Language.Russian, R.integer.subtype_ru, true, null, "абвг", RUSSIAN_QWERTY, RUSSIAN_PHONEPAD),
	Serbian(Language.Serbian, R.integer.subtype_sr, SERBIAN_QWERTZ, SERBIAN_PHONEPAD),
	SerbianCyrillic(Language.SerbianCyrillic, R.integer.subtype_sr_RS, SERBIAN_CYRILLIC_QWERTZ, SERBIAN_CYRILLIC_PHONEPAD),
	Sinhala(Language.Sinhala, R.integer.subtype_si, true, true, null, "\u0D9A\u0D9C", SINHALA_QWERTY),
	Slovak(Language.Slovak, R.integer.subtype_sk_SK, SLOVAK_QWERTZ, SLOVAK_PHONEPAD),
	SlovakCzech(Language.SlovakCzech, R.integer.subtype_sk, SLOVAK_QWERTY, SLOVAK_PHONEPAD),
	Slovenian(Language.Slovenian, R.integer.subtype_sl, SLOVENIAN_QWERTZ, SLOVENIAN_PHONEPAD),
	Spanish(Language.Spanish, R.integer.subtype_es, SPANISH_QWERTY, SPANISH_PHONEPAD, SPANISH_RTT_QWERTY),
	Swahili(Language.Swahili, R.integer.subtype_sw, ENGLISH_QWERTY, ENGLISH_PHONEPAD),
	Swedish(Language.Swedish, R.integer.subtype_sv, SWEDISH_QWERTY, SWEDISH_PHONEPAD),
	Tamil(Language.Tamil, R.integer.subtype_ta, true, null, "\u0B95-\u0BA9", TAMIL_QWERTY, TAMIL_PHONEPAD),
	Telugu(Language.Telugu, R.integer.subtype_te, true, null, "\u0C15-\u0C39", TELUGU_QWERTY, TELUGU_PHONEPAD),
	Thai(Language.Thai, R.integer.subtype_th, false, null, "\u0E44\u0E17\u0E22", THAI_QWERTY, THAI_PHONEPAD), // ไ,ท,ย
	/**
	 * TURKISH_QWERTY is listed first, yet getFirstKeyboardType returns TURKISH_Q for this
	 * language.
	 */
	Turkish(Language.Turkish, R.integer.subtype_tr, TURKISH_QWERTY, TURKISH_Q, TURKISH_F, TURKISH_PHONEPAD),
	Ukrainian(Language.Ukrainian, R.integer.subtype_uk, true, null, "абвг", UKRAINIAN_QWERTY, UKRAINIAN_PHONEPAD),
	Urdu(Language.Urdu, R.integer.subtype_ur, true, null, "\u0627\u200C\u067E\u200C\u0686", URDU_QWERTY, URDU_PHONEPAD), // اپچ
	UzbekLatin(Language.UzbekLatin, R.integer.subtype_uz_UZ, ENGLISH_QWERTY, ENGLISH_PHONEPAD),
	Vietnamese(Language.Vietnamese, R.integer.subtype_vi, VIETNAMESE_TELEX, VIETNAMESE_VNI, VIETNAMESE_PHONEPAD),
	Zulu(Language.Zulu, R.integer.subtype_zu, ENGLISH_QWERTY, ENGLISH_PHONEPAD);
	
	////////////////////////////////////////////////////////////////////////
    ////////////////////////// Private Constants ///////////////////////////
    ////////////////////////////////////////////////////////////////////////
	private static final String TAG = InputLanguage.class.getSimpleName();
	
	/**
	 * Filled once by the static block at the end of the class; if two constants shared a Language,
	 * the later one would replace the earlier entry.
	 */
	private static final EnumMap<Language, InputLanguage> languageMap = new EnumMap<Language, InputLanguage>(Language.class);
	
	////////////////////////////////////////////////////////////////////////
    ////////////////////////////// Variables ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////

	private final Language language;
	/**
	 * This is the varargs array passed to the constructor, and getKeyboardTypes returns that same
	 * array.
	 */
	final private KeyboardType[] keyboardTypes;
	final private String label;
	final private String sampleText;
	final private boolean hasScriptShaping;
	final private boolean hasSyllableInput;
	final private int subtypeResId;
	/**
	 * The value -1 means no default layout resource, which makes getKeyboardTypeFromSettings skip
	 * the resource lookup.
	 */
	private int defaultLayoutResId;	
	
	/**
	 * The -1 passed here marks that no default layout resource exists.
	 */
	private InputLanguage(Language language, int subtpyeResId, KeyboardType... keyboardTypes) {
		this(language, subtpyeResId, true, false, null, "abc", -1, keyboardTypes);
	}

	/**
	 * Used by constants that need a custom label or sample text but not syllable input.
	 */
	private InputLanguage(Language language, int subtpyeResId, boolean hasScriptShaping, String label, String sampleText, KeyboardType... keyboardTypes) {
		this(language, subtpyeResId, hasScriptShaping, false, label, sampleText, -1, keyboardTypes);
	}

	/**
	 * Used only by Korean, to pass a string resource that names its default KeyboardType.
	 */
	private InputLanguage(Language language, int subtpyeResId, boolean hasScriptShaping, String label, String sampleText, int defaultLayoutResId, KeyboardType... keyboardTypes) {
		this(language, subtpyeResId, hasScriptShaping, false, label, sampleText, defaultLayoutResId, keyboardTypes);
	}
	
	private InputLanguage(Language language, int subtpyeResId, boolean hasScriptShaping, boolean hasSyllableInput, String label,  String sampleText, KeyboardType... keyboardTypes) {
		this(language, subtpyeResId, hasScriptShaping, hasSyllableInput, label, sampleText,  -1,  keyboardTypes);
	}

	/**
	 * Every other constructor ends here, and this one only stores the arguments without validating
	 * them.
	 */
	private InputLanguage(Language language, int subtpyeResId, boolean hasScriptShaping, boolean hasSyllableInput, String label,  String sampleText, int defaultLayoutResId, KeyboardType... keyboardTypes) {
		this.language = language;
		this.keyboardTypes = keyboardTypes;
		this.label = label;
		this.sampleText = sampleText;
		this.hasScriptShaping = hasScriptShaping;
		this.hasSyllableInput = hasSyllableInput;
		this.subtypeResId = subtpyeResId;
		this.defaultLayoutResId = defaultLayoutResId;
	}

	/**
	 * Returns null for a null argument and for a Language that no constant maps to.
	 */
	public static InputLanguage forLanguage(Language language) {
		if(language == null)
			return null;
		return languageMap.get(language);
	}

	/**
	 * A name that Language.get cannot resolve yields a null Language, which forLanguage turns into
	 * a null result.
	 */
	public static InputLanguage forLanguageName(String languageName) {
		return forLanguage(Language.get(languageName));
	}

	/**
	 * Matches the enum constant name, not the Language value, and ignores case, so "korean"
	 * returns Korean. A null name matches nothing and yields null.
	 */
	public static InputLanguage forName(String name) {
		for (int i = 0; i < InputLanguage.values().length; ++i) {
			InputLanguage inputLang = InputLanguage.values()[i];
			// toString is not overridden, so this compares against the constant's declared name.
			if (inputLang.toString().equalsIgnoreCase(name)) {
				return inputLang;
			}
		}
		return null;
	}

	/**
	 * For example, Turkish returns TURKISH_Q and English returns ENGLISH_QWERTY. A null or empty
	 * array reports through DebugAssert and returns null.
	 */
	private KeyboardType getFirstKeyboardType() {
		if(keyboardTypes != null && keyboardTypes.length>0) {
			if (language == Language.Turkish) {
				return KeyboardType.TURKISH_Q;
			} else
				return keyboardTypes[0];
		} else {
			DebugAssert.reportNullPointer();
			return null;
		}
	}

	/**
	 * Scans layouts in declared order and returns the first one whose input mode is identical to
	 * mode, or null if none matches. For Arabic, more than one layout could share a mode, and the
	 * earlier one wins.
	 */
	public KeyboardType getKeyboardTypeForMode(InputMode mode) {
		for (KeyboardType type : keyboardTypes) {
			if (type.getInputMode() == mode) {
				return type;
			}
		}
		return null;
	}
	
	public KeyboardType[] getKeyboardTypes() {
		return keyboardTypes;
	}

	/**
	 * Ignores settings resources; callers that want the Korean resource override must use
	 * getKeyboardTypeFromSettings.
	 */
	public KeyboardType getDefaultKeyboardType() {
		return getFirstKeyboardType();
	}
	
	public Language getLanguage() {
		return language;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getSampleText() {
		return sampleText;
	}
	
	public int getSubtypeResId() {
		return subtypeResId;
	}
	
	public boolean hasScriptShaping() {
		return hasScriptShaping;
	}
	
	public boolean hasSyllableInput() {
		return hasSyllableInput;
	}
	
	/**
	 * Without a context or a layout resource, this returns the first layout. For Korean, an empty
	 * resource string also falls back to the first layout, a string equal to a KeyboardType
	 * constant name returns that constant, and any other string logs a warning and falls back.
	 */
	public KeyboardType getKeyboardTypeFromSettings(Context context) {
        if(context != null && defaultLayoutResId != -1) {
            String keyboardType = context.getString(defaultLayoutResId);
            if(TextUtils.isEmpty(keyboardType)) {
            	return getFirstKeyboardType();
            }
            
            // The fallback is computed before parsing so it survives a failed valueOf.
            KeyboardType defaultType = getFirstKeyboardType();
            try{
            	// valueOf is case-sensitive, so the resource text must match a KeyboardType
            	// constant name exactly.
            	defaultType = KeyboardType.valueOf(keyboardType);
            }catch (IllegalArgumentException e) {
	            Log.w(TAG, "Warning : InputKeyboard." + "valueOf failed by " + keyboardType);
            }
            return defaultType;
        } else {
        	return getFirstKeyboardType();
        }
	}
	
	/**
	 * Delegates to Language.isChinese and treats a missing language as not Chinese.
	 */
	public boolean isChineseLanguage() {
		Language language = getLanguage();
		if(language != null) {
			return language.isChinese();
		} else {
			return false;
		}
	}

	static {
		// Enum constants are constructed before this static block runs, and languageMap is
		// initialized above it, so every constant is available here.
		for (InputLanguage inputLanguage : InputLanguage.values()) {
			languageMap.put(inputLanguage.language, inputLanguage);
		}
	}
}
