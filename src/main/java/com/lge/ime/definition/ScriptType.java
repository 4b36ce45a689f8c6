/*
 * Shared names for classifying writing systems: three long bit masks plus string constants for
 * nine regions, two text directions and the individual scripts of each region. The masks split a
 * 64-bit value into fields: DETAIL_MASK takes bits 0 to 31, DIRECT_MASK bits 32 and 33, and
 * REGION_MASK bits 36 to 47, so the three never overlap and bits 34, 35 and 48 to 63 fall in none
 * of them. Each string's value spells its own field name, so text that is stored, compared or
 * logged reads the same as the identifier. Being interface fields, every member is implicitly
 * public, static and final.
 */
package com.lge.ime.definition;

public interface ScriptType {
    //Region Masks
    public long REGION_MASK              = 0x0000FFF000000000L;

    /**
     * REGION_MASK above covers twelve bits starting at bit 36, so a region field is read as (value
     * & REGION_MASK) >>> 36, giving 0 to 4095. For example, 0x0000001000000000L yields 1. The nine
     * names below are the region labels, and each script name further down starts with one of
     * these region prefixes.
     */
    public String REGION_EUROPEAN        = "REGION_EUROPEAN";
    public String REGION_MIDDLE_EASTERN  = "REGION_MIDDLE_EASTERN";
    public String REGION_CENTRAL_ASIAN   = "REGION_CENTRAL_ASIAN";
    public String REGION_SOUTH_ASIAN     = "REGION_SOUTH_ASIAN";
    public String REGION_SOUTHEAST_ASIAN = "REGION_SOUTHEAST_ASIAN";
    public String REGION_EAST_ASIAN      = "REGION_EAST_ASIAN";
    public String REGION_AFRICAN         = "REGION_AFRICAN";
    public String REGION_PHILIPPINE      = "REGION_PHILIPPINE";
    public String REGION_AMERICAN        = "REGION_AMERICAN";

    //Direction Masks
    public long DIRECT_MASK              = 0x0000000300000000L;

    /**
     * DIRECT_MASK above holds two bits starting at bit 32, read as (value & DIRECT_MASK) >>> 32
     * for a result from 0 to 3. For example, 0x0000000200000000L gives 2. Only these two direction
     * names are defined, and no script name carries a direction of its own.
     */
    public String DIRECT_R2L             = "DIRECT_R2L";
    public String DIRECT_L2R             = "DIRECT_L2R";

    //Script Masks
    public long DETAIL_MASK              = 0x00000000FFFFFFFFL;

    /**
     * DETAIL_MASK above keeps the low 32 bits unchanged, so value & DETAIL_MASK drops both the
     * direction and region fields. Fourteen script names follow, each prefixed EUROPEAN_ to match
     * REGION_EUROPEAN.
     */
    public String EUROPEAN_LATIN                = "EUROPEAN_LATIN";
    public String EUROPEAN_GREEK                = "EUROPEAN_GREEK";
    public String EUROPEAN_CYRILLIC             = "EUROPEAN_CYRILLIC";
    public String EUROPEAN_COPTIC               = "EUROPEAN_COPTIC";
    public String EUROPEAN_ARMENIAN             = "EUROPEAN_ARMENIAN";
    public String EUROPEAN_GEORGIAN             = "EUROPEAN_GEORGIAN";
    public String EUROPEAN_GLAGOLITIC           = "EUROPEAN_GLAGOLITIC";
    public String EUROPEAN_GOTHIC               = "EUROPEAN_GOTHIC";
    public String EUROPEAN_OGHAM                = "EUROPEAN_OGHAM";
    public String EUROPEAN_OLD_ITALIC           = "EUROPEAN_OLD_ITALIC";
    public String EUROPEAN_CYPRIOT_SYLLABARY    = "EUROPEAN_CYPRIOT_SYLLABARY";
    public String EUROPEAN_PHAISTOS_DISC        = "EUROPEAN_PHAISTOS_DISC";
    public String EUROPEAN_RUNIC                = "EUROPEAN_RUNIC";
    public String EUROPEAN_SHAVIAN              = "EUROPEAN_SHAVIAN";

    /**
     * Fifteen script names under REGION_MIDDLE_EASTERN. Arabic and Hebrew, among others here, are
     * written right to left, which only a DIRECT_R2L label can express, since these names
     * themselves say nothing about direction.
     */
    public String MIDDLE_EASTERN_ARABIC            = "MIDDLE_EASTERN_ARABIC";
    public String MIDDLE_EASTERN_ARAMAIC           = "MIDDLE_EASTERN_ARAMAIC";
    public String MIDDLE_EASTERN_PARTHIAN          = "MIDDLE_EASTERN_PARTHIAN";
    public String MIDDLE_EASTERN_PAHLAVI           = "MIDDLE_EASTERN_PAHLAVI";
    public String MIDDLE_EASTERN_HEBREW            = "MIDDLE_EASTERN_HEBREW";
    public String MIDDLE_EASTERN_SYRIAC            = "MIDDLE_EASTERN_SYRIAC";
    public String MIDDLE_EASTERN_SAMARITAN         = "MIDDLE_EASTERN_SAMARITAN";
    public String MIDDLE_EASTERN_MANDAIC           = "MIDDLE_EASTERN_MANDAIC";
    public String MIDDLE_EASTERN_PHOENICIAN        = "MIDDLE_EASTERN_PHOENICIAN";
    public String MIDDLE_EASTERN_LYCIAN            = "MIDDLE_EASTERN_LYCIAN";
    public String MIDDLE_EASTERN_CARIAN            = "MIDDLE_EASTERN_CARIAN";
    public String MIDDLE_EASTERN_OLD_SOUTH_ARABIAN = "MIDDLE_EASTERN_OLD_SOUTH_ARABIAN";
    public String MIDDLE_EASTERN_AVESTAN           = "MIDDLE_EASTERN_AVESTAN";
    public String MIDDLE_EASTERN_CUNEIFORM         = "MIDDLE_EASTERN_CUNEIFORM";
    public String MIDDLE_EASTERN_LYDIAN            = "MIDDLE_EASTERN_LYDIAN";

    /**
     * Five script names under REGION_CENTRAL_ASIAN, sharing the CENTRAL_ASIAN_ prefix.
     */
    public String CENTRAL_ASIAN_PHAGS_PA         = "CENTRAL_ASIAN_PHAGS_PA";
    public String CENTRAL_ASIAN_MONGOLIAN        = "CENTRAL_ASIAN_MONGOLIAN";
    public String CENTRAL_ASIAN_OLD_TURKIC       = "CENTRAL_ASIAN_OLD_TURKIC";
    public String CENTRAL_ASIAN_TIBETAN          = "CENTRAL_ASIAN_TIBETAN";
    public String CENTRAL_ASIAN_UZBEK            = "CENTRAL_ASIAN_UZBEK";

    /**
     * Twenty-one script names under REGION_SOUTH_ASIAN, the largest group here. Thaana, listed
     * with them, is written right to left.
     */
    public String SOUTH_ASIAN_ORIYA              = "SOUTH_ASIAN_ORIYA";
    public String SOUTH_ASIAN_GURMUKHI           = "SOUTH_ASIAN_GURMUKHI";
    public String SOUTH_ASIAN_KAITHI             = "SOUTH_ASIAN_KAITHI";
    public String SOUTH_ASIAN_DEVANAGARI         = "SOUTH_ASIAN_DEVANAGARI";
    public String SOUTH_ASIAN_TELUGU             = "SOUTH_ASIAN_TELUGU";
    public String SOUTH_ASIAN_MALAYALAM          = "SOUTH_ASIAN_MALAYALAM";
    public String SOUTH_ASIAN_MEETEI_MAYEK       = "SOUTH_ASIAN_MEETEI_MAYEK";
    public String SOUTH_ASIAN_TAMIL              = "SOUTH_ASIAN_TAMIL";
    public String SOUTH_ASIAN_SYLOTI_NAGRI       = "SOUTH_ASIAN_SYLOTI_NAGRI";
    public String SOUTH_ASIAN_KANNADA            = "SOUTH_ASIAN_KANNADA";
    public String SOUTH_ASIAN_SINHALA            = "SOUTH_ASIAN_SINHALA";
    public String SOUTH_ASIAN_BENGALI            = "SOUTH_ASIAN_BENGALI";
    public String SOUTH_ASIAN_BRAHMI             = "SOUTH_ASIAN_BRAHMI";
    public String SOUTH_ASIAN_GUJARATI           = "SOUTH_ASIAN_GUJARATI";
    public String SOUTH_ASIAN_KHAROSHTHI         = "SOUTH_ASIAN_KHAROSHTHI";
    public String SOUTH_ASIAN_THAANA             = "SOUTH_ASIAN_THAANA";
    public String SOUTH_ASIAN_VEDIC_EXTENSIONS   = "SOUTH_ASIAN_VEDIC_EXTENSIONS";
    public String SOUTH_ASIAN_LEPCHA             = "SOUTH_ASIAN_LEPCHA";
    public String SOUTH_ASIAN_SAURSHTRA          = "SOUTH_ASIAN_SAURSHTRA";
    public String SOUTH_ASIAN_OL_CHIKI           = "SOUTH_ASIAN_OL_CHIKI";
    public String SOUTH_ASIAN_LIMBU              = "SOUTH_ASIAN_LIMBU";

    /**
     * Sixteen script names under REGION_SOUTHEAST_ASIAN, all prefixed SOUTHEAST_ASIAN_.
     */
    public String SOUTHEAST_ASIAN_THAI           = "SOUTHEAST_ASIAN_THAI";
    public String SOUTHEAST_ASIAN_LAO            = "SOUTHEAST_ASIAN_LAO";
    public String SOUTHEAST_ASIAN_KHMER          = "SOUTHEAST_ASIAN_KHMER";
    public String SOUTHEAST_ASIAN_MYANMAR        = "SOUTHEAST_ASIAN_MYANMAR";
    public String SOUTHEAST_ASIAN_TAI_VIET       = "SOUTHEAST_ASIAN_TAI_VIET";
    public String SOUTHEAST_ASIAN_CHAM           = "SOUTHEAST_ASIAN_CHAM";
    public String SOUTHEAST_ASIAN_TAI_LE         = "SOUTHEAST_ASIAN_TAI_LE";
    public String SOUTHEAST_ASIAN_NEW_TAI_LUE    = "SOUTHEAST_ASIAN_NEW_TAI_LUE";
    public String SOUTHEAST_ASIAN_TAI_THAM       = "SOUTHEAST_ASIAN_TAI_THAM";
    public String SOUTHEAST_ASIAN_BATAK          = "SOUTHEAST_ASIAN_BATAK";
    public String SOUTHEAST_ASIAN_KAYAH_LI       = "SOUTHEAST_ASIAN_KAYAH_LI";
    public String SOUTHEAST_ASIAN_JAVANESE       = "SOUTHEAST_ASIAN_JAVANESE";
    public String SOUTHEAST_ASIAN_SUNDANESE      = "SOUTHEAST_ASIAN_SUNDANESE";
    public String SOUTHEAST_ASIAN_BULGINESE      = "SOUTHEAST_ASIAN_BULGINESE";
    public String SOUTHEAST_ASIAN_BALINESE       = "SOUTHEAST_ASIAN_BALINESE";
    public String SOUTHEAST_ASIAN_REJANG         = "SOUTHEAST_ASIAN_REJANG";

    /**
     * Ten names under REGION_EAST_ASIAN. They mix individual scripts such as Hiragana and Katakana
     * with language-level labels such as CHINESE, KOREAN and JAPANESE.
     */
    public String EAST_ASIAN_CJK_HAN             = "EAST_ASIAN_CJK_HAN";
    public String EAST_ASIAN_CJK_RADICALS        = "EAST_ASIAN_CJK_RADICALS";
    public String EAST_ASIAN_BOPOMOFO            = "EAST_ASIAN_BOPOMOFO";
    public String EAST_ASIAN_HIRAGANA            = "EAST_ASIAN_HIRAGANA";
    public String EAST_ASIAN_KATAKANA            = "EAST_ASIAN_KATAKANA";
    public String EAST_ASIAN_KANBUN              = "EAST_ASIAN_KANBUN";
    public String EAST_ASIAN_CHINESE             = "EAST_ASIAN_CHINESE";
    public String EAST_ASIAN_KOREAN              = "EAST_ASIAN_KOREAN";
    public String EAST_ASIAN_HANGUL              = "EAST_ASIAN_HANGUL";
    public String EAST_ASIAN_JAPANESE            = "EAST_ASIAN_JAPANESE";

    /**
     * Seven script names under REGION_AFRICAN. N'Ko, listed here, is written right to left.
     */
    public String AFRICAN_ETHIOPIC               = "AFRICAN_ETHIOPIC";
    public String AFRICAN_VAI                    = "AFRICAN_VAI";
    public String AFRICAN_TIFINAGH               = "AFRICAN_TIFINAGH";
    public String AFRICAN_NKO                    = "AFRICAN_NKO";
    public String AFRICAN_OSMANYA                = "AFRICAN_OSMANYA";
    public String AFRICAN_BAMUM                  = "AFRICAN_BAMUM";
    public String AFRICAN_EGYPTION               = "AFRICAN_EGYPTION";

    /**
     * Four script names under REGION_PHILIPPINE.
     */
    public String PHILIPPINE_TAGALOG             = "PHILIPPINE_TAGALOG";
    public String PHILIPPINE_HANUNOO             = "PHILIPPINE_HANUNOO";
    public String PHILIPPINE_BUHID               = "PHILIPPINE_BUHID";
    public String PHILIPPINE_TAGBANWA            = "PHILIPPINE_TAGBANWA";

    /**
     * Two script names under REGION_AMERICAN, the smallest group.
     */
    public String AMERICAN_CHEROKEE              = "AMERICAN_CHEROKEE";
    public String AMERICAN_DESERET               = "AMERICAN_DESERET";
}
