/*
 * Checks keyboard region lookup by mobile country code, with Default for unknown or null codes.
 * Also checks default input languages by locale, where a full locale falls back to its language
 * code and gives null when neither matches.
 */
package com.lge.ime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Region and default languages come from res/xml/profile_map_table and profile_language_map_table. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countryPicksRegionWithDefaultFallback() {
        ProfileUtil profiles = ProfileUtil.getInstance(context);
        // Every call passes "undefined" as the second argument, so only the country code varies
        // between cases.
        assertEquals(KeyboardRegion.Korea, profiles.getResourceGroup("450", "undefined"));
        assertEquals(KeyboardRegion.NorthAmerica, profiles.getResourceGroup("311", "undefined"));
        // 250 matches the CIS entry exactly; 262 only the EUROPE pattern.
        assertEquals(KeyboardRegion.CIS, profiles.getResourceGroup("250", "undefined"));
        assertEquals(KeyboardRegion.Europe, profiles.getResourceGroup("262", "undefined"));
        // An unmatched code and a null code both give Default rather than null or an exception.
        assertEquals(KeyboardRegion.Default, profiles.getResourceGroup("999", "undefined"));
        assertEquals(KeyboardRegion.Default, profiles.getResourceGroup(null, "undefined"));
        // an MCC-restricted rule wins over an unrestricted one with the same key
        assertEquals(KeyboardRegion.Farsi, KeyboardRegion.findRegion("AME", 420, 1));
        assertEquals(KeyboardRegion.Arabic, KeyboardRegion.findRegion("AME", 310, 1));
    }

    @Test
    public void localePicksLanguagesWithLanguageCodeFallback() {
        LanguageMap map = LanguageMap.getInstance(context);
        assertEquals(Arrays.asList(InputLanguage.Korean, InputLanguage.English), map.getLanguagesForLocale("ko_KR"));
        // "de_AT" has no exact entry here, so the lookup falls back to "de" and gives Deutsch
        // followed by English.
        assertEquals(Arrays.asList(InputLanguage.Deutsch, InputLanguage.English), map.getLanguagesForLocale("de_AT"));
        // With no match at either level the result is null, not an empty list.
        assertNull(map.getLanguagesForLocale("xx"));
    }
}
