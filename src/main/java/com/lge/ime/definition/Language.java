/*
 * Catalogues languages as enum constants, each holding a locale-style code such as "en" or
 * "ar_DZ", a display name written in the language itself, and zero or more script tags. A static
 * map is built once from the constants' codes. That map lets get turn a locale string into a
 * constant, falling back from a language-plus-country code to the bare language code. Other
 * answers come from the script tags and the code: whether letters have case, which script family
 * applies, which sentence-ending punctuation to insert, and which base-language constant stands
 * for a regional variant, cached after the first lookup.
 */
package com.lge.ime.definition;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This enumerates the languages supported. Naming of languages
 * denoted by actual native name of language, not English name
 */
public enum Language implements ScriptType {
    /**
     * Each constant passes its code, its native name and then any number of script tags; the
     * script tests below match whole tags ignoring case, while hasUpperAndLowerCase only checks
     * the EUROPEAN prefix.
     */
    Abkhazian("ab", "аҧсуа", "EUROPEAN_CYRILLIC"),
    Afar("aa", "Afaraf", "EUROPEAN_LATIN"),
    Afrikaans("af", "Afrikaans", "EUROPEAN_LATIN"),
    Albanian("sq", "Shqip", "EUROPEAN_LATIN"),
    Amharic("am", "አማርኛ", "AFRICAN_ETHIOPIC"),
    Arabic("ar", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicAlgeria("ar_DZ", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicBahrain("ar_BH", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicEgypt("ar_EG", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicIraq("ar_IQ", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicIsrael("ar_IL", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicJordan("ar_JO", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicKuwait("ar_KW", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicLabanon("ar_LB", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicLibya("ar_LY", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicMorocco("ar_MA", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicOman("ar_OM", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicQatar("ar_QA", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicSaudiArabia("ar_SA", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicSyria("ar_SY", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicTunisia("ar_TN", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicUnitedArabEmirates("ar_AE", "العربية", "MIDDLE_EASTERN_ARABIC"),
    ArabicYemen("ar_YE", "العربية", "MIDDLE_EASTERN_ARABIC"),
    Armenian("hy", "Հայերեն", "EUROPEAN_ARMENIAN"),
    /**
     * With two tags, a test for either tag is true; Assamese is also one of the constants named in
     * the switch that picks the Devanagari full stop.
     */
    Assamese("as", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", "SOUTH_ASIAN_BENGALI",
            "SOUTH_ASIAN_DEVANAGARI"),
    Aymara("ay", "aymar aru", "EUROPEAN_LATIN"),
    Azerbaijani("az", "azərbaycan dili", "EUROPEAN_LATIN"),
    Bashkir("ba", "башҡорт теле", "EUROPEAN_CYRILLIC"),
    Basque("eu", "euskara", "EUROPEAN_LATIN"),
    Belarusian("be", "Беларуская", "EUROPEAN_CYRILLIC"),
    Bengali("bn", "বাংলা", "SOUTH_ASIAN_BENGALI"),
    /**
     * An empty code keeps this constant out of the lookup map, so get never returns it; with no
     * tags its script array is empty rather than null, so every script test is false and its
     * punctuation is a full stop plus space.
     */
    Bhutani("", ""),
    Bihari("bh", "भोजपुरी", "SOUTH_ASIAN_KAITHI",
            "SOUTH_ASIAN_DEVANAGARI"), // Bihari for Bhojpuri
    Bislama("bi", "Bislama", "EUROPEAN_LATIN"),
    Bosnian("bs", "bosanski jezik", "EUROPEAN_LATIN"),
    Breton("br", "brezhoneg", "EUROPEAN_LATIN"),
    Bulgarian("bg", "български език", "EUROPEAN_CYRILLIC"),
    Burmese("my", "\u1019\u103c\u1014\u103a\u1019\u102c\u200b\u1005\u102c", "SOUTHEAST_ASIAN_MYANMAR"),
    BurmeseZawgyi("my_ZG", "\u103b\u1019\u1014\u1039\u1019\u102c\u1005\u102c", "SOUTHEAST_ASIAN_MYANMAR"),
    Catalan("ca", "Català", "EUROPEAN_LATIN"),
    Cebuano("ceb", "Sinugboanon", "EUROPEAN_LATIN"),
    /**
     * get returns ChineseSimplified instead of this constant, but getRepresentativeLanguage does
     * not swap it, so ChineseHongkong, ChineseTraditional, ChineseSingapore and ChineseSimplified
     * all report Chinese as their representative.
     */
    Chinese("zh", "中文", "EAST_ASIAN_CHINESE"),
    ChineseHongkong("zh_HK", "繁體中文 (香港)", "EAST_ASIAN_CHINESE"),
    ChineseSimplified("zh_CN", "简体中文", "EAST_ASIAN_CHINESE"),
    ChineseSingapore("zh_SG", "简体中文", "EAST_ASIAN_CHINESE"),
    ChineseTraditional("zh_TW", "繁體中文 (台灣)", "EAST_ASIAN_CHINESE"),
    Corsican("co", "corsu", "EUROPEAN_LATIN"),
    Croatian("hr", "hrvatski", "EUROPEAN_LATIN"),
    Czech("cs", "čeština", "EUROPEAN_LATIN"),
    CzechSlovak("cs_CZ", "čeština (QWERTZ)", "EUROPEAN_LATIN"),
    Danish("da", "dansk", "EUROPEAN_LATIN"),
    Dari("fa_AF", "\u062f\u0631\u0649", "MIDDLE_EASTERN_ARABIC"),
    Dutch("nl", "Nederlands", "EUROPEAN_LATIN"),
    DutchBelgium("nl_BE", "Nederlands (AZERTY)", "EUROPEAN_LATIN"),
    English("en", "English", "EUROPEAN_LATIN"),
    EnglishAustralia("en_AU", "English", "EUROPEAN_LATIN"),
    EnglishAustria("en_AT", "English (QWERTZ)", "EUROPEAN_LATIN"),
    EnglishFrench("en_FR", "English (AZERTY)", "EUROPEAN_LATIN"),
    EnglishCanada("en_CA", "English", "EUROPEAN_LATIN"),
    EnglishBritain("en_GB", "English", "EUROPEAN_LATIN"),
    EnglishIndia("en_IN", "English", "EUROPEAN_LATIN"),
    EnglishIreland("en_IE", "English", "EUROPEAN_LATIN"),
    EnglishMalta("en_MT", "English", "EUROPEAN_LATIN"),
    EnglishNewZealand("en_NZ", "English", "EUROPEAN_LATIN"),
    EnglishPholippines("en_PH", "English", "EUROPEAN_LATIN"),
    EnglishSingapore("en_SG", "English", "EUROPEAN_LATIN"),
    EnglishSouthAfrica("en_ZA", "English", "EUROPEAN_LATIN"),
    EnglishUs("en_US", "English", "EUROPEAN_LATIN"),
    EnglishZimbabwe("en_ZW", "English", "EUROPEAN_LATIN"),
    Esperanto("eo", "Esperanto", "EUROPEAN_LATIN"),
    Estonian("et", "eesti keel", "EUROPEAN_LATIN"),
    Faeroese("fo", "føroyskt", "EUROPEAN_LATIN"),
    Farsi("fa", "\u0641\u0627\u0631\u0633\u06cc", "MIDDLE_EASTERN_ARABIC"),
    Fiji("fj", "vosa Vakaviti", "EUROPEAN_LATIN"),
    Finnish("fi", "suomi", "EUROPEAN_LATIN"),
    French("fr", "français", "EUROPEAN_LATIN"),
    FrenchNative("fr_FR", "français", "EUROPEAN_LATIN"),
    FrenchBelgium("fr_BE", "français", "EUROPEAN_LATIN"),
    FrenchCanada("fr_CA", "français (QWERTY)", "EUROPEAN_LATIN"),
    FrenchLuxembourg("fr_LU", "français", "EUROPEAN_LATIN"),
    FrenchSwitzerland("fr_CH", "français (QWERTZ)", "EUROPEAN_LATIN"),
    Galician("gl", "Galego", "EUROPEAN_LATIN"),
    Georgian("ka", "ქართული", "EUROPEAN_GEORGIAN"),
    German("de", "Deutsch", "EUROPEAN_LATIN"),
    GermanNative("de_DE", "Deutsch", "EUROPEAN_LATIN"),
    GermanAustria("de_AU", "Deutsch", "EUROPEAN_LATIN"),
    GermanSwitzerland("de_CH", "Deutsch", "EUROPEAN_LATIN"),
    GermanLiechtenstein("de_LI", "Deutsch", "EUROPEAN_LATIN"),
    GermanLuxembourg("de_LU", "Deutsch", "EUROPEAN_LATIN"),
    Greek("el", "Ελληνικά", "EUROPEAN_GREEK"),
    GreekEnglish("el_EN", "Ελληνικά (Latin)", "EUROPEAN_GREEK"),
    GreekCyprus("el_CY", "Ελληνικά", "EUROPEAN_GREEK"),
    Greenlandic("kl", "kalaallisut", "EUROPEAN_LATIN"),
    Gujarati("gu", "ગુજરાતી", "SOUTH_ASIAN_GUJARATI"),
    Hausa("ha", "\u0647\u064e\u0648\u064f\u0633\u064e", "MIDDLE_EASTERN_ARABIC"),
    Hawaiian("haw", "\u2018\u014clelo Hawai\u2018i", "EUROPEAN_LATIN"),
    Hebrew("he", "עברית", "MIDDLE_EASTERN_HEBREW"),
    Hindi("hi", "हिन्दी", "SOUTH_ASIAN_DEVANAGARI"),
    /**
     * Its representative is Hindi through the "hi" prefix, yet getPunctuation gives ". " because
     * the Devanagari switch names constants, not codes, and this constant is tagged
     * EUROPEAN_LATIN.
     */
    Hinglish("hi_GB", "Hinglish", "EUROPEAN_LATIN"),
    Hungarian("hu", "Magyar", "EUROPEAN_LATIN"),
    Icelandic("is", "Íslenska", "EUROPEAN_LATIN"),
    Igbo("ig", "Asụsụ Igbo", "EUROPEAN_LATIN"),
    Indonesian("id", "Bahasa Indonesia", "EUROPEAN_LATIN"),
    Interlingua("ia", "Interlingua", "EUROPEAN_LATIN"),
    Interlingue("ie", "Occidental", "EUROPEAN_LATIN"),
    Inuktitut("iu", "ᐃᓄᒃᑎᑐᑦ"),
    Inupiak("ik", "Iñupiaq", "EUROPEAN_LATIN"),
    Irish("ga", "Gaeilge", "EUROPEAN_LATIN"),
    Italian("it", "Italiano", "EUROPEAN_LATIN"),
    ItalianNative("it_IT", "Italiano", "EUROPEAN_LATIN"),
    ItalianSwitzerland("it_CH", "Italiano (QWERTZ)", "EUROPEAN_LATIN"),
    Japanese("ja", "日本語", "EAST_ASIAN_JAPANESE"),
    Kannada("kn", "ಕನ್ನಡ", "SOUTH_ASIAN_KANNADA"),
    Kashmiri("ks", "कश्मीरी", "SOUTH_ASIAN_DEVANAGARI",
            "MIDDLE_EASTERN_ARABIC"),
    Kazakh("kk", "Қазақ тілі", "EUROPEAN_CYRILLIC"),
    Khmer("km", "\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a", "SOUTHEAST_ASIAN_KHMER"),
    Kirghiz("ky", "кыргыз тили", "EUROPEAN_CYRILLIC"),
    Kirundi("rn", "íkiRǔndi", "EUROPEAN_LATIN"),
    Kiyarwanda("rw", "Ikinyarwanda"),
    Korean("ko", "한국어", "EAST_ASIAN_KOREAN"),
    Kurdish("ku", "\u06a9\u0648\u0631\u062f\u06cc", "MIDDLE_EASTERN_ARABIC"),
    Lao("lo", "ພາສາລາວ", "SOUTHEAST_ASIAN_LAO"),
    Latin("la", "latine", "EUROPEAN_LATIN"),
    Latvian("lv", "latviešu", "EUROPEAN_LATIN"),
    Lingala("ln", "Lingála", "EUROPEAN_LATIN"),
    Lithuanian("lt", "lietuvių", "EUROPEAN_LATIN"),
    Macedonian("mk", "FYROM", "EUROPEAN_GREEK"),
    Malagasy("mg", "Malagasy fiteny", "EUROPEAN_LATIN"),
    Malay("ms", "bahasa Melayu", "EUROPEAN_LATIN"),
    Malayalam("ml", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02", "SOUTH_ASIAN_MALAYALAM"),
    Maltese("mt", "Malti", "EUROPEAN_LATIN"),
    Maori("mi", "te reo Māori", "EUROPEAN_LATIN"),
    Marathi("mr", "मराठी", "SOUTH_ASIAN_DEVANAGARI"),
    Moldavian("mo", "limba moldovenească", "EUROPEAN_LATIN"),
    Mongolian("mn", "Монгол хэл", "EUROPEAN_CYRILLIC"),
    MongolianMongolian("mn_MN", "\u182e\u1823\u1828\u182d\u182d\u1823\u182f", "CENTRAL_ASIAN_MONGOLIAN"),
    Nauru("na", "Ekakairũ Naoero", "EUROPEAN_LATIN"),
    Navajo("nv", "Diné bizaad", "EUROPEAN_LATIN"),
    Nepali("ne", "नेपाली", "SOUTH_ASIAN_DEVANAGARI"),
    /**
     * get redirects any code starting with "nb" here, e.g. "nb_NO" is replaced by "no" before the
     * map lookup.
     */
    Norwegian("no", "Norsk", "EUROPEAN_LATIN"),
    Occitan("oc", "Occitan", "EUROPEAN_LATIN"),
    Oriya("or", "\u0b13\u0b21\u0b3c\u0b3f\u0b06", "SOUTH_ASIAN_ORIYA"),
    Oromo("om", "Afaan Oromoo", "EUROPEAN_LATIN"),
    Pashto("ps", "\u067e\u069a\u062a\u0648", "MIDDLE_EASTERN_ARABIC"),
    Polish("pl", "polski", "EUROPEAN_LATIN"),
    Portuguese("pt", "Português", "EUROPEAN_LATIN"),
    PortugueseBrazil("pt_BR", "Português", "EUROPEAN_LATIN"),
    Punjabi("pa", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "SOUTH_ASIAN_GURMUKHI"),
    Quechua("qu", "Kichwa", "EUROPEAN_LATIN"),
    /**
     * Empty code: get cannot reach it, and getRepresentativeLanguage returns the constant itself.
     */
    RhaetoRomance("", "Rhaeto-Romance", "EUROPEAN_LATIN"),
    Romanian("ro", "română", "EUROPEAN_LATIN"),
    Russian("ru", "русский язык", "EUROPEAN_CYRILLIC"),
    Sami("", "", "EUROPEAN_LATIN"),
    Samoan("sm", "gagana fa'a Samoa", "EUROPEAN_LATIN"),
    Sangho("sg", "yângâ tî sängö", "EUROPEAN_LATIN"),
    Sanskrit("sa", "संस्कृतम्", "SOUTH_ASIAN_DEVANAGARI"),
    ScotsGaelic("gd", "Gàidhlig", "EUROPEAN_LATIN"),
    Serbian("sr", "srpski", "EUROPEAN_LATIN"),
    SerbianCyrillic("sr_RS", "српски", "EUROPEAN_CYRILLIC"),
    SerbianBosniaHerzegovina("sr_BA", "srpski", "EUROPEAN_LATIN"),
    SerbianMontenegro("sr_ME", "srpski", "EUROPEAN_LATIN"),
    SerbianSerbiaMontenegro("sr_CS", "srpski", "EUROPEAN_LATIN"),
    SerboCroatian("sh", "srpskohrvatski", "EUROPEAN_LATIN"),
    SerboCroatianCyrillic("sh_RS",
            "\u0441\u0440\u043f\u0441\u043a\u043e\u0445\u0440\u0300\u0432\u0430\u0304\u0442\u0441\u043a\u04e3",
            "EUROPEAN_CYRILLIC"),
    Sesotho("st", "Sesotho", "EUROPEAN_LATIN"),
    Setswana("tn", "Setswana", "EUROPEAN_LATIN"),
    Shona("sn", "chiShona", "EUROPEAN_LATIN"),
    Sindhi("sd", "\u0633\u0646\u068c\u064a", "MIDDLE_EASTERN_ARABIC"),
    Sinhala("si", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "SOUTH_ASIAN_SINHALA"),
    Siswati("ss", "SiSwati", "EUROPEAN_LATIN"),
    /**
     * The bare "sk" belongs to SlovakCzech, so get("sk") and any unlisted "sk_XX" fallback return
     * SlovakCzech, while get("sk_SK") returns Slovak; Slovak's representative is likewise
     * SlovakCzech.
     */
    Slovak("sk_SK", "slovenčina", "EUROPEAN_LATIN"),
    SlovakCzech("sk", "slovenčina (QWERTY)", "EUROPEAN_LATIN"),
    Slovenian("sl", "slovenščina", "EUROPEAN_LATIN"),
    Somali("so", "af Soomaali", "EUROPEAN_LATIN"),
    Sorbian("wen", "Serbsce", "EUROPEAN_LATIN"),
    Spanglish("", "Spanglish", "EUROPEAN_LATIN"),
    Spanish("es", "español", "EUROPEAN_LATIN"),
    SpanishArgentina("es_AR", "español", "EUROPEAN_LATIN"),
    SpanishBolivia("es_BO", "español", "EUROPEAN_LATIN"),
    SpanishChile("es_CL", "español", "EUROPEAN_LATIN"),
    SpanishColombia("es_CO", "español", "EUROPEAN_LATIN"),
    SpanishCostaRica("es_CR", "español", "EUROPEAN_LATIN"),
    SpanishDominicanRepublic("es_DO", "español", "EUROPEAN_LATIN"),
    SpanishEcuador("es_EC", "español", "EUROPEAN_LATIN"),
    SpanishElSalvador("es_SV", "español", "EUROPEAN_LATIN"),
    SpanishGuatemala("es_GT", "español", "EUROPEAN_LATIN"),
    SpanishHonduras("es_HN", "español", "EUROPEAN_LATIN"),
    SpanishMexico("es_MX", "español", "EUROPEAN_LATIN"),
    SpanishNicaragua("es_NI", "español", "EUROPEAN_LATIN"),
    SpanishPanama("es_PA", "español", "EUROPEAN_LATIN"),
    SpanishParaguay("es_PY", "español", "EUROPEAN_LATIN"),
    SpanishPeru("es_PE", "español", "EUROPEAN_LATIN"),
    SpanishPuertoRico("es_PR", "español", "EUROPEAN_LATIN"),
    SpanishUs("es_US", "español", "EUROPEAN_LATIN"),
    SpanishUruguay("es_UY", "español", "EUROPEAN_LATIN"),
    SpanishVenezuela("es_VE", "español", "EUROPEAN_LATIN"),
    /**
     * get("ar_SD") returns this constant directly; its representative is Arabic through the "ar"
     * prefix.
     */
    Sudanese("ar_SD", "العربية", "MIDDLE_EASTERN_ARABIC"),
    Sundanese("su", "Basa Sunda", "EUROPEAN_LATIN"),
    Sutu("", ""),
    Swahili("sw", "Kiswahili", "EUROPEAN_LATIN"),
    Swedish("sv", "svenska", "EUROPEAN_LATIN"),
    Tagalog("tl", "\u170f\u1712\u1703\u1705\u1714 \u1706\u1704\u170e\u1713\u1704\u1714", "PHILIPPINE_TAGALOG"),
    Tahitian("ty", "Tahit", "EUROPEAN_LATIN"),
    Tajik("tg", "тоҷикӣ", "EUROPEAN_CYRILLIC"),
    Tamazight("ber", "ⵜⴰⵎⴰⵣⵉⵖⵜ", "AFRICAN_TIFINAGH"),
    Tamil("ta", "தமிழ்", "SOUTH_ASIAN_TAMIL"),
    Tatar("tt", "татарча", "EUROPEAN_CYRILLIC"),
    TatarLatin("tt_GB", "Tatar tele", "EUROPEAN_LATIN"),
    Telugu("te", "తెలుగు", "SOUTH_ASIAN_TELUGU"),
    Thai("th", "ไทย", "SOUTHEAST_ASIAN_THAI"),
    Tibetan("bo", "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42", "CENTRAL_ASIAN_TIBETAN"),
    Tigrinya("ti", "ትግርኛ", "AFRICAN_ETHIOPIC"),
    Tonga("to", "faka Tonga", "EUROPEAN_LATIN"),
    Tsonga("ts", "Xitsonga", "EUROPEAN_LATIN"),
    /**
     * Shares "tn" with Setswana; the map is filled in declaration order and put replaces the
     * earlier entry, so get("tn") returns Tswana and Setswana's representative is Tswana as well.
     */
    Tswana("tn", "Setswana", "EUROPEAN_LATIN"),
    Turkish("tr", "Türkçe", "EUROPEAN_LATIN"),
    Turkmen("tk", "türkmençe", "EUROPEAN_LATIN"),
    TurkmenCyrillic("tk_RU", "түркменче", "EUROPEAN_CYRILLIC"),
    Twi("tw", "Twi", "EUROPEAN_LATIN"),
    Ukrainian("uk", "українська", "EUROPEAN_CYRILLIC"),
    Urdu("ur", "\u0627\u0631\u062f\u0648", "MIDDLE_EASTERN_ARABIC"),
    Uyghur("ug", "\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5\u200e", "MIDDLE_EASTERN_ARABIC"),
    Uzbek("uz", "Ўзбек тили", "EUROPEAN_CYRILLIC"),
    UzbekLatin("uz_UZ", "O'zbek tili", "CENTRAL_ASIAN_UZBEK"),
    Venda("ve", "Tshivenḓa", "EUROPEAN_LATIN"),
    Vietnamese("vi", "Tiếng Việt", "EUROPEAN_LATIN"),
    Volapuk("vo", "Volapük", "EUROPEAN_LATIN"),
    Welsh("cy", "Cymraeg", "EUROPEAN_LATIN"),
    Wolof("wo", "Wollof", "EUROPEAN_LATIN"),
    Xhosa("xh", "isiXhosa", "EUROPEAN_LATIN"),
    Yiddish("ji", "\u05d9\u05d9\u05b4\u05d3\u05d9\u05e9", "MIDDLE_EASTERN_HEBREW"),
    Yoruba("yo", "Yorùbá", "EUROPEAN_LATIN"),
    Zhuang("za", "Sa\u026f cue\u014b\u0185", "EUROPEAN_LATIN"),
    Zulu("zu", "isiZulu", "EUROPEAN_LATIN");
    /**
     * These are the sentence-ending strings getPunctuation combines; the ideographic stop is
     * returned on its own, and the other two get a trailing space.
     */
    private static final String DEVANAGARI_FULL_STOP = "\u0964";
    /**
     * Prefix used by hasUpperAndLowerCase, so EUROPEAN_CYRILLIC, EUROPEAN_GREEK, EUROPEAN_ARMENIAN
     * and EUROPEAN_GEORGIAN all count as cased along with EUROPEAN_LATIN.
     */
    private static final String EUROPEAN_FLAG = "EUROPEAN";
    private static final String FULL_STOP = ".";
    private static final String IDEOGRAPHIC_FULL_STOP = "\u3002";
    private static final String SPACE_STRING = " ";
    // Hash to easen access of languages
    private final static Map<String, Language> ISO_TO_LANGUAGE_MAP = new HashMap();
    static {
        // Runs once at class initialisation, after every constant exists. The constants with an
        // empty code (Bhutani, RhaetoRomance, Sami, Spanglish, Sutu) are skipped, so "" never
        // finds a language; for a duplicated code the later constant in values() order wins.
        for (Language language : Language.values()) {
            String languageCode = language.getIsoCode();
            if (languageCode.length() > 0) {
                ISO_TO_LANGUAGE_MAP.put(languageCode, language);
            }
        }
    }
    /**
     * Cuts at the first underscore: "en_US" gives "en", "ceb" stays "ceb", and null or empty input
     * gives "" rather than null.
     */
    private static String getIsoCodeWithoutCountry(String isoCode) {
        if (isoCode == null || isoCode.length() == 0) {
            return "";
        }
        int underBarIndex = isoCode.indexOf('_');
        if (underBarIndex < 0) {
            return isoCode;
        }
        return isoCode.substring(0, underBarIndex);
    }

    /**
     * Resolution order: return null for null or empty input, rewrite any "nb" prefix to
     * Norwegian's "no", try the exact code, then retry with only the part before the underscore,
     * and finally swap Chinese for ChineseSimplified. E.g. "en_XX" misses, retries "en" and
     * returns English; "ar_DZ" hits ArabicAlgeria directly; "qq" returns null.
     */
    public static Language get(String isoCode) {
        if (TextUtils.isEmpty(isoCode)) return null;
        if (isoCode.startsWith("nb")) {
            isoCode = "no";
        }
        Language language = ISO_TO_LANGUAGE_MAP.get(isoCode);
        if (language == null) {
            language = ISO_TO_LANGUAGE_MAP.get(getIsoCodeWithoutCountry(isoCode));
        }
        // Runs after the fallback, so "zh" and any unlisted "zh_XX" that falls back to "zh" both
        // end as ChineseSimplified; identity comparison is enough for enum constants.
        if (language == Chinese) {
            language = ChineseSimplified;
        }
        return language;
    }

    /**
     * Locale-style code, possibly empty; it is the key in the lookup map.
     */
    private final String mCode;

    /**
     * Lazily filled cache for getRepresentativeLanguage; it is mutable state on a shared constant,
     * but its value depends only on the code and the fixed map, so computing it again stores the
     * same result.
     */
    private Language mRepresent;

    private final String mNativeName;

    /**
     * Script tags in declaration order; an empty array when the constant lists none.
     */
    private final String[] mScripts;

    Language(String code, String nativeName, String... scripts) {
        mCode = code;
        mNativeName = nativeName;
        mScripts = scripts;
    }

    /**
     * Upper-cases only the first char, and only if it is lower case: "español" becomes "Español",
     * while "English", names in scripts without case and an empty name come back unchanged.
     */
    public String getCapitalizedNativeName() {
        if (!TextUtils.isEmpty(mNativeName)
                && Character.isLowerCase(mNativeName.charAt(0))) {
            char capital = mNativeName.charAt(0);
            StringBuffer sb = new StringBuffer(mNativeName);
            sb.setCharAt(0, Character.toUpperCase(capital));
            return sb.toString();
        }
        return mNativeName;
    }

    public String getIsoCode() {
        return mCode;
    }

    public String getNativeName() {
        return mNativeName;
    }

    /**
     * The ideographic check runs first and returns the stop with no space. The Devanagari branch
     * depends on the constant itself, so Hinglish falls through to ". ". E.g. Japanese gives the
     * ideographic stop, Hindi its full stop plus a space, and Greek ". ".
     */
    public String getPunctuation() {
        StringBuilder sb = new StringBuilder();

        if (isNeedIdeographicFullStop()) {
            return sb.append(IDEOGRAPHIC_FULL_STOP).toString();
        } else if (isNeedDevanagariFullStop()) {
            return sb.append(DEVANAGARI_FULL_STOP).append(SPACE_STRING)
                    .toString();
        } else {
            return sb.append(FULL_STOP).append(SPACE_STRING).toString();
        }
    }

    /**
     * Maps a regional constant to the constant stored under its bare language code, e.g. EnglishUs
     * ("en_US") to English and Dari ("fa_AF") to Farsi. A constant whose bare code is not in the
     * map, such as Sami with "", is its own representative. The result is stored in mRepresent
     * after the first call.
     */
    public Language getRepresentativeLanguage() {
        if (null != mRepresent) {
            return mRepresent;
        }
        String isoCode = getIsoCodeWithoutCountry();
        if (null == isoCode) {
            mRepresent = this;
            return this;
        }
        Language language = ISO_TO_LANGUAGE_MAP.get(isoCode);
        if (null == language) {
            mRepresent = this;
            return this;
        }

        mRepresent = language;
        return language;
    }

    /**
     * Returns the constant's own array, not a copy, so every caller sees the same array object.
     */
    public String[] getScripts() {
        return mScripts;
    }

    /**
     * True as soon as any tag starts with EUROPEAN; constants with no tags, or with only tags such
     * as SOUTH_ASIAN_BENGALI, give false. Macedonian counts as cased through its EUROPEAN_GREEK
     * tag.
     */
    public boolean hasUpperAndLowerCase() {
        for (String scriptType : getScripts()) {
            if (scriptType.startsWith(EUROPEAN_FLAG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A match on any one of several tags is enough, so Kashmiri, tagged Devanagari and Arabic, is
     * Arabic too.
     */
    public boolean isArabic() {
        return isContainScripts("MIDDLE_EASTERN_ARABIC");
    }

    public boolean isChinese() {
        return isContainScripts("EAST_ASIAN_CHINESE");
    }

    public boolean isKorean() {
        return isContainScripts("EAST_ASIAN_KOREAN");
    }

    /**
     * Greek, Cyrillic and other EUROPEAN tags do not count here, unlike in hasUpperAndLowerCase.
     */
    public boolean isLatin() {
        return isContainScripts("EUROPEAN_LATIN");
    }

    /**
     * Only UzbekLatin carries this tag; Uzbek itself is tagged Cyrillic and returns false.
     */
    public boolean isUzbek() {
        return isContainScripts("CENTRAL_ASIAN_UZBEK");
    }

    /**
     * Compares whole tags ignoring case, not prefixes; an empty tag array skips the loop and
     * returns false.
     */
    private boolean isContainScripts(String scripts) {
        String[] targetScripts = this.getScripts();
        if (targetScripts == null) {
            return false;
        }
        for (String script : targetScripts) {
            if (script.equalsIgnoreCase(scripts)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decided by which constant this is, not by its script tag: Bengali and Punjabi are listed
     * though their tags are not Devanagari, while Marathi, tagged Devanagari, is not listed and
     * gets ". ".
     */
    private boolean isNeedDevanagariFullStop() {
        switch (this) {
            case Assamese:
                return true;
            case Bengali:
                return true;
            case Bihari:
                return true;
            case Hindi:
                return true;
            case Kashmiri:
                return true;
            case Nepali:
                return true;
            case Punjabi:
                return true;
            case Sanskrit:
                return true;
        }
        return false;
    }

    /**
     * Covers every Chinese regional constant through the EAST_ASIAN_CHINESE tag, plus Japanese.
     */
    private boolean isNeedIdeographicFullStop() {
        return isChinese() || isContainScripts("EAST_ASIAN_JAPANESE");
    }

    /**
     * Applies the static helper to this constant's code; Sami and the other empty-code constants
     * get "".
     */
    public String getIsoCodeWithoutCountry() {
        return getIsoCodeWithoutCountry(mCode);
    }

}
