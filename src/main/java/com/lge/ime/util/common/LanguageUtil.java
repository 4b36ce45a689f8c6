/*
 * Maps each Language constant to an optional Android string resource holding that language's name
 * in the device's UI language, and builds display titles from it. A static table is filled once
 * when the class loads, and getTranslatedName reads from it. getFormattedLanguageTitle calls
 * getTranslatedName and pairs the result with the language's capitalized native name through a
 * format string. When no translated name is available, it falls back to the native name alone. The
 * format string is kept in a static field shared by every caller, so the format id passed on the
 * first successful call applies to all later calls.
 */
package com.lge.ime.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.lge.ime.definition.Language;
import com.lge.ime.definition.R;

import java.util.EnumMap;

/**
 * Stateless helpers apart from the cached title format; every member is static, and the lookup
 * table is never changed after the static initializer runs.
 */
public class LanguageUtil {

	/**
	 * Returned both for "no translated name" and for the native name of a null language, so
	 * callers test results with TextUtils.isEmpty rather than against null.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Keyed by enum constant, so a lookup is an array index and cannot collide. Values are string
	 * resource ids; a constant that is never put here reads back as null, and getTranslatedName
	 * treats that the same as a stored 0.
	 */
	private static final EnumMap<Language, Integer> LANGUAGE_MAP = 
		new EnumMap<Language, Integer>(Language.class);
	/**
	 * Filled lazily from the first call that reaches the formatting step and never reset. Because
	 * of this, a later call with a different titleFormatId still uses the first format. It also
	 * keeps the text resolved for the locale that was active at that first call.
	 */
	private static String sTitleFormat = null;
	
	// A value of 0 means there is no translated name for the language.
	static {
		
		// Each put runs once at class load, and EnumMap.put replaces an earlier value for the same
		// key. If a constant appeared twice in this block, only its last entry would count.
		LANGUAGE_MAP.put(Language.Abkhazian, 0);
		LANGUAGE_MAP.put(Language.Afar, 0);
		LANGUAGE_MAP.put(Language.Afrikaans, 0);
		LANGUAGE_MAP.put(Language.Albanian, 0);
		LANGUAGE_MAP.put(Language.Amharic, R.string.sp_Amharic_NORMAL);
		LANGUAGE_MAP.put(Language.Arabic, R.string.sp_Arabic_NORMAL);
		// Every regional Arabic variant reuses the base Arabic resource, so all of them show the
		// same translated name. Users can tell them apart only by their native names in the
		// formatted title.
		LANGUAGE_MAP.put(Language.ArabicAlgeria, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicBahrain, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicEgypt, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicIraq, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicIsrael, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicJordan, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicKuwait, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicLabanon, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicLibya, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicMorocco, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicOman, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicQatar, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicSaudiArabia, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicSyria, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicTunisia, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicUnitedArabEmirates, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.ArabicYemen, R.string.sp_Arabic_NORMAL);
		LANGUAGE_MAP.put(Language.Armenian, R.string.sp_Armenian_NORMAL);
		LANGUAGE_MAP.put(Language.Assamese, 0);
		LANGUAGE_MAP.put(Language.Aymara, 0);
		LANGUAGE_MAP.put(Language.Azerbaijani, R.string.sp_Azerbaijani_NORMAL);
		LANGUAGE_MAP.put(Language.Bashkir, 0);
		LANGUAGE_MAP.put(Language.Basque, R.string.sp_Basque_NORMAL);
		LANGUAGE_MAP.put(Language.Belarusian, 0);
		LANGUAGE_MAP.put(Language.Bengali, R.string.sp_Bengali_NORMAL);
		LANGUAGE_MAP.put(Language.Bhutani, 0);
		LANGUAGE_MAP.put(Language.Bihari, 0);
		LANGUAGE_MAP.put(Language.Bislama, 0);
		LANGUAGE_MAP.put(Language.Bosnian, R.string.sp_Bosnian_NORMAL);
		LANGUAGE_MAP.put(Language.Breton, 0);
		LANGUAGE_MAP.put(Language.Bulgarian, R.string.sp_Bulgarian_NORMAL);
		LANGUAGE_MAP.put(Language.Burmese, R.string.sp_Burmese_NORMAL);
		// BurmeseZawgyi shares the Burmese resource, so both show the same translated name.
		LANGUAGE_MAP.put(Language.BurmeseZawgyi, R.string.sp_Burmese_NORMAL);
		LANGUAGE_MAP.put(Language.Catalan, R.string.sp_Catalan_NORMAL);
		LANGUAGE_MAP.put(Language.Cebuano, 0);
		// Chinese and ChineseSingapore share the Simplified resource with ChineseSimplified.
		// ChineseHongkong and ChineseTraditional each get their own resource.
		LANGUAGE_MAP.put(Language.Chinese, R.string.sp_Simplified_Chinese_NORMAL);
		LANGUAGE_MAP.put(Language.ChineseHongkong, R.string.sp_Traditional_Chinese_HK_NORMAL);
		LANGUAGE_MAP.put(Language.ChineseSimplified, R.string.sp_Simplified_Chinese_NORMAL);
		LANGUAGE_MAP.put(Language.ChineseSingapore, R.string.sp_Simplified_Chinese_NORMAL);
		LANGUAGE_MAP.put(Language.ChineseTraditional, R.string.sp_Traditional_Chinese_TW_NORMAL);
		LANGUAGE_MAP.put(Language.Corsican, 0);
		LANGUAGE_MAP.put(Language.Croatian, R.string.sp_Croatian_NORMAL);
		LANGUAGE_MAP.put(Language.Czech, R.string.sp_Czech_NORMAL);
		LANGUAGE_MAP.put(Language.CzechSlovak, R.string.sp_Czech_NORMAL);
		LANGUAGE_MAP.put(Language.Danish, R.string.sp_Danish_NORMAL);
		LANGUAGE_MAP.put(Language.Dari, 0);
		LANGUAGE_MAP.put(Language.Dutch, R.string.sp_Dutch_NORMAL);
		LANGUAGE_MAP.put(Language.DutchBelgium, R.string.sp_Dutch_NORMAL);
		LANGUAGE_MAP.put(Language.English, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishAustralia, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishAustria, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishFrench, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishCanada, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishBritain, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishIndia, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishIreland, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishMalta, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishNewZealand, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishPholippines, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishSingapore, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishSouthAfrica, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishUs, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.EnglishZimbabwe, R.string.sp_English_NORMAL);
		LANGUAGE_MAP.put(Language.Esperanto, 0);
		LANGUAGE_MAP.put(Language.Estonian, R.string.sp_Estonian_NORMAL);
		LANGUAGE_MAP.put(Language.Faeroese, 0);
		LANGUAGE_MAP.put(Language.Farsi, R.string.sp_Farsi_NORMAL);
		LANGUAGE_MAP.put(Language.Fiji, 0);
		LANGUAGE_MAP.put(Language.Finnish, R.string.sp_Finnish_NORMAL);
		LANGUAGE_MAP.put(Language.French, R.string.sp_French_NORMAL);
		LANGUAGE_MAP.put(Language.FrenchBelgium, R.string.sp_French_NORMAL);
		LANGUAGE_MAP.put(Language.FrenchCanada, R.string.sp_French_NORMAL);
		LANGUAGE_MAP.put(Language.FrenchLuxembourg, R.string.sp_French_NORMAL);
		LANGUAGE_MAP.put(Language.FrenchSwitzerland, R.string.sp_French_NORMAL);
		LANGUAGE_MAP.put(Language.Galician, R.string.sp_Galician_NORMAL);
		LANGUAGE_MAP.put(Language.Georgian, R.string.sp_Georgian_NORMAL);
		LANGUAGE_MAP.put(Language.German, R.string.sp_German_NORMAL);
		LANGUAGE_MAP.put(Language.GermanAustria, R.string.sp_German_NORMAL);
		LANGUAGE_MAP.put(Language.GermanSwitzerland, R.string.sp_German_NORMAL);
		LANGUAGE_MAP.put(Language.GermanLiechtenstein, R.string.sp_German_NORMAL);
		LANGUAGE_MAP.put(Language.GermanLuxembourg, R.string.sp_German_NORMAL);
		LANGUAGE_MAP.put(Language.Greek, R.string.sp_Greek_NORMAL);
		// GreekEnglish and GreekCyprus reuse the Greek resource rather than having names of their
		// own.
		LANGUAGE_MAP.put(Language.GreekEnglish, R.string.sp_Greek_NORMAL);
		LANGUAGE_MAP.put(Language.GreekCyprus, R.string.sp_Greek_NORMAL);
		LANGUAGE_MAP.put(Language.Greenlandic, 0);
		LANGUAGE_MAP.put(Language.Gujarati, R.string.sp_Gujarati_NORMAL);
		LANGUAGE_MAP.put(Language.Hausa, 0);
		LANGUAGE_MAP.put(Language.Hawaiian, 0);
		LANGUAGE_MAP.put(Language.Hebrew, R.string.sp_Hebrew_NORMAL);
		LANGUAGE_MAP.put(Language.Hindi, R.string.sp_Hindi_NORMAL);
		LANGUAGE_MAP.put(Language.Hinglish, 0);
		LANGUAGE_MAP.put(Language.Hungarian, R.string.sp_Hungarian_NORMAL);
		LANGUAGE_MAP.put(Language.Icelandic, R.string.sp_Icelandic_NORMAL);
		LANGUAGE_MAP.put(Language.Igbo, 0);
		LANGUAGE_MAP.put(Language.Indonesian, R.string.sp_Indonesian_NORMAL);
		LANGUAGE_MAP.put(Language.Interlingua, 0);
		LANGUAGE_MAP.put(Language.Interlingue, 0);
		LANGUAGE_MAP.put(Language.Inuktitut, 0);
		LANGUAGE_MAP.put(Language.Inupiak, 0);
		LANGUAGE_MAP.put(Language.Irish, 0);
		LANGUAGE_MAP.put(Language.Italian, R.string.sp_Italian_NORMAL);
		LANGUAGE_MAP.put(Language.ItalianSwitzerland, R.string.sp_Italian_NORMAL);
		LANGUAGE_MAP.put(Language.Japanese, R.string.sp_Japanese_NORMAL);
		LANGUAGE_MAP.put(Language.Kannada, R.string.sp_Kannada_NORMAL);
		LANGUAGE_MAP.put(Language.Kashmiri, 0);
		LANGUAGE_MAP.put(Language.Kazakh, R.string.sp_Kazakh_NORMAL);
		LANGUAGE_MAP.put(Language.Khmer, R.string.sp_Khmer_NORMAL);
		LANGUAGE_MAP.put(Language.Kirghiz, 0);
		LANGUAGE_MAP.put(Language.Kirundi, 0);
		LANGUAGE_MAP.put(Language.Kiyarwanda, 0);
		LANGUAGE_MAP.put(Language.Korean, R.string.sp_Korean_NORMAL);
		LANGUAGE_MAP.put(Language.Kurdish, R.string.sp_Kurdish_NORMAL);
		LANGUAGE_MAP.put(Language.Lao, 0);
		LANGUAGE_MAP.put(Language.Latin, 0);
		LANGUAGE_MAP.put(Language.Latvian, R.string.sp_Latvian_NORMAL);
		LANGUAGE_MAP.put(Language.Lingala, 0);
		LANGUAGE_MAP.put(Language.Lithuanian, R.string.sp_Lithuanian_NORMAL);
		LANGUAGE_MAP.put(Language.Macedonian, R.string.sp_Macedonian_NORMAL);
		LANGUAGE_MAP.put(Language.Malagasy, 0);
		LANGUAGE_MAP.put(Language.Malay, R.string.sp_Malay_NORMAL);
		LANGUAGE_MAP.put(Language.Malayalam, R.string.sp_Malayalam_NORMAL);
		LANGUAGE_MAP.put(Language.Maltese, 0);
		LANGUAGE_MAP.put(Language.Maori, 0);
		LANGUAGE_MAP.put(Language.Marathi, R.string.sp_Marathi_NORMAL);
		LANGUAGE_MAP.put(Language.Moldavian, 0);
		LANGUAGE_MAP.put(Language.Mongolian, R.string.sp_Mongolian_NORMAL);
		// Mongolian has a resource, but MongolianMongolian stores 0. For MongolianMongolian,
		// getFormattedLanguageTitle returns only the native name.
		LANGUAGE_MAP.put(Language.MongolianMongolian, 0);
		LANGUAGE_MAP.put(Language.Nauru, 0);
		LANGUAGE_MAP.put(Language.Navajo, 0);
		LANGUAGE_MAP.put(Language.Nepali, R.string.sp_Nepali_NORMAL);
		LANGUAGE_MAP.put(Language.Norwegian, R.string.sp_Norwegian_NORMAL);
		LANGUAGE_MAP.put(Language.Occitan, 0);
		LANGUAGE_MAP.put(Language.Oriya, 0);
		LANGUAGE_MAP.put(Language.Oromo, 0);
		LANGUAGE_MAP.put(Language.Pashto, 0);
		LANGUAGE_MAP.put(Language.Polish, R.string.sp_Polish_NORMAL);
		LANGUAGE_MAP.put(Language.Portuguese, R.string.sp_Portuguese_NORMAL);
		LANGUAGE_MAP.put(Language.PortugueseBrazil, R.string.sp_Portuguese_NORMAL);
		LANGUAGE_MAP.put(Language.Punjabi, R.string.sp_Punjabi_NORMAL);
		LANGUAGE_MAP.put(Language.Quechua, 0);
		LANGUAGE_MAP.put(Language.RhaetoRomance, 0);
		LANGUAGE_MAP.put(Language.Romanian, R.string.sp_Romanian_NORMAL);
		LANGUAGE_MAP.put(Language.Russian, R.string.sp_Russian_NORMAL);
		LANGUAGE_MAP.put(Language.Sami, 0);
		LANGUAGE_MAP.put(Language.Samoan, 0);
		LANGUAGE_MAP.put(Language.Sangho, 0);
		LANGUAGE_MAP.put(Language.Sanskrit, 0);
		LANGUAGE_MAP.put(Language.ScotsGaelic, 0);
		// Serbian alone points to sp_Serbian_Latin_NORMAL. SerbianCyrillic and the regional
		// Serbian entries below share sp_Serbian_NORMAL.
		LANGUAGE_MAP.put(Language.Serbian, R.string.sp_Serbian_Latin_NORMAL);
		LANGUAGE_MAP.put(Language.SerbianCyrillic, R.string.sp_Serbian_NORMAL);
		LANGUAGE_MAP.put(Language.SerbianBosniaHerzegovina, R.string.sp_Serbian_NORMAL);
		LANGUAGE_MAP.put(Language.SerbianMontenegro, R.string.sp_Serbian_NORMAL);
		LANGUAGE_MAP.put(Language.SerbianSerbiaMontenegro, R.string.sp_Serbian_NORMAL);
		LANGUAGE_MAP.put(Language.SerboCroatian, 0);
		LANGUAGE_MAP.put(Language.SerboCroatianCyrillic, 0);
		LANGUAGE_MAP.put(Language.Sesotho, 0);
		LANGUAGE_MAP.put(Language.Setswana, 0);
		LANGUAGE_MAP.put(Language.Shona, 0);
		LANGUAGE_MAP.put(Language.Sindhi, 0);
		LANGUAGE_MAP.put(Language.Sinhala, R.string.sp_Sinhala_NORMAL);
		LANGUAGE_MAP.put(Language.Siswati, 0);
		LANGUAGE_MAP.put(Language.Slovak, R.string.sp_Slovak_NORMAL);
		LANGUAGE_MAP.put(Language.SlovakCzech, R.string.sp_Slovak_NORMAL);
		LANGUAGE_MAP.put(Language.Slovenian, R.string.sp_Slovenian_NORMAL);
		LANGUAGE_MAP.put(Language.Somali, 0);
		LANGUAGE_MAP.put(Language.Sorbian, 0);
		LANGUAGE_MAP.put(Language.Spanglish, 0);
		LANGUAGE_MAP.put(Language.Spanish, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishArgentina, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishBolivia, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishChile, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishColombia, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishCostaRica, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishDominicanRepublic, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishEcuador, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishElSalvador, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishGuatemala, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishHonduras, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishMexico, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishNicaragua, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishPanama, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishParaguay, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishPeru, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishPuertoRico, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishUs, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishUruguay, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.SpanishVenezuela, R.string.sp_Spanish_NORMAL);
		LANGUAGE_MAP.put(Language.Sudanese, 0);
		LANGUAGE_MAP.put(Language.Sundanese, 0);
		LANGUAGE_MAP.put(Language.Sutu, 0);
		LANGUAGE_MAP.put(Language.Swahili, R.string.sp_Swahili_NORMAL);
		LANGUAGE_MAP.put(Language.Swedish, R.string.sp_Swedish_NORMAL);
		LANGUAGE_MAP.put(Language.Tagalog, 0);
		LANGUAGE_MAP.put(Language.Tahitian, 0);
		LANGUAGE_MAP.put(Language.Tajik, 0);
		LANGUAGE_MAP.put(Language.Tamazight, 0);
		LANGUAGE_MAP.put(Language.Tamil, R.string.sp_Tamil_NORMAL);
		LANGUAGE_MAP.put(Language.Tatar, 0);
		LANGUAGE_MAP.put(Language.TatarLatin, 0);
		LANGUAGE_MAP.put(Language.Telugu, R.string.sp_Telugu_NORMAL);
		LANGUAGE_MAP.put(Language.Thai, R.string.sp_Thai_NORMAL);
		LANGUAGE_MAP.put(Language.Tibetan, 0);
		LANGUAGE_MAP.put(Language.Tigrinya, 0);
		LANGUAGE_MAP.put(Language.Tonga, 0);
		LANGUAGE_MAP.put(Language.Tsonga, 0);
		LANGUAGE_MAP.put(Language.Tswana, 0);
		LANGUAGE_MAP.put(Language.Turkish, R.string.sp_Turkish_NORMAL);
		LANGUAGE_MAP.put(Language.Turkmen, 0);
		LANGUAGE_MAP.put(Language.TurkmenCyrillic, 0);
		LANGUAGE_MAP.put(Language.Twi, 0);
		// The resource name here is sp_Ukraine_NORMAL, not a name built from the constant, so a
		// search by language name will not find it.
		LANGUAGE_MAP.put(Language.Ukrainian, R.string.sp_Ukraine_NORMAL);
		LANGUAGE_MAP.put(Language.Urdu, R.string.sp_Urdu_NORMAL);
		LANGUAGE_MAP.put(Language.Uyghur, 0);
		LANGUAGE_MAP.put(Language.Uzbek, R.string.sp_Uzbek_NORMAL);
		LANGUAGE_MAP.put(Language.UzbekLatin, R.string.sp_Uzbek_NORMAL);
		LANGUAGE_MAP.put(Language.Venda, 0);
		LANGUAGE_MAP.put(Language.Vietnamese, R.string.sp_Vietnamese_NORMAL);
		LANGUAGE_MAP.put(Language.Volapuk, 0);
		LANGUAGE_MAP.put(Language.Welsh, 0);
		LANGUAGE_MAP.put(Language.Wolof, 0);
		LANGUAGE_MAP.put(Language.Xhosa, 0);
		LANGUAGE_MAP.put(Language.Yiddish, 0);
		LANGUAGE_MAP.put(Language.Yoruba, 0);
		LANGUAGE_MAP.put(Language.Zhuang, 0);
		// Zulu maps to sp_IsiZulu_NORMAL, another entry whose resource name differs from the
		// constant's name.
		LANGUAGE_MAP.put(Language.Zulu, R.string.sp_IsiZulu_NORMAL);
	}
	
	/**
	 * Returns the native name alone when the context is null or there is no translated name;
	 * otherwise it returns the cached format applied to the translated and native names. A null
	 * language with a non-null context ends in the first branch and returns the empty string.
	 */
	public static String getFormattedLanguageTitle(
			final Context context, final Language language, final int titleFormatId) {
		
		// Null when context or language is null, empty when the table stores 0 or nothing for the
		// language, otherwise the resolved resource text.
		String translated 		= getTranslatedName(context, language);
		// Checked separately because getTranslatedName already handled null, but calling
		// getCapitalizedNativeName on a null language would throw.
		String nativeName 		= (language == null ? 
				EMPTY_STRING : language.getCapitalizedNativeName());
		// Example: for Afar the table holds 0, so translated is empty and the method returns just
		// the native name. No format is loaded, and sTitleFormat stays null for a later call to
		// fill.
		if (context == null || TextUtils.isEmpty(translated)) {
			
			return nativeName;
		}
		
		// The format is loaded once and reused for later calls.
		if (sTitleFormat == null) {
		
			// context.getString throws Resources.NotFoundException for an id that does not
			// resolve. The cache then stays null, so the next call tries again.
			sTitleFormat = context.getString(titleFormatId);
		}
		
		// Argument order is fixed: translated first, native second. With a format such as "%1$s
		// (%2$s)", a translated "German" and a native name "Deutsch" would give "German
		// (Deutsch)". A format with fewer placeholders simply ignores the extra arguments.
		return String.format(sTitleFormat, translated, nativeName);
	}
	
	/**
	 * Has three distinct outcomes that callers must keep apart: null for a null context or
	 * language, the empty string when no resource is mapped, and the localized text otherwise.
	 */
	public static String getTranslatedName(final Context context, final Language language) {
		
		if (context == null || language == null) {
			
			return null;
		} else {
			
			// Unboxed only after the null check below, since EnumMap.get returns null for a
			// constant the static block never stored.
			Integer resId = LANGUAGE_MAP.get(language);
			// Both an absent entry and an explicit 0 mean "no translated name". The 0 check also
			// keeps getString from being asked for resource id 0, which is not a valid resource
			// id.
			if (resId == null || resId.intValue() == 0) {
				
				return EMPTY_STRING;
			} else {
				
				// The text is resolved fresh on each call from the given context. Unlike the title
				// format, it is not cached, so it follows the context's current configuration.
				return context.getString(resId.intValue());
			}
		}
	}
}
