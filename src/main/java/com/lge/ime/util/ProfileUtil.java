/*
 * Maps the device's target country and operator to a KeyboardRegion, using entries parsed from an
 * XML table. getInstance builds the shared instance, which parses the table once per context.
 * findEntry scores every entry against a country and operator and memoizes the winner by key.
 * getResourceGroup then passes the winner's region code, with the configuration's mcc and mnc, to
 * KeyboardRegion.findRegion, and getDefaultProfile feeds the build's target country and operator
 * through this path.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.util.common.SystemProperties;
import com.lge.ime.util.keyboard.KeyboardRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileUtil {
    private static ProfileUtil sInstance;
    private final List<ProfileEntry> entries = new ArrayList<ProfileEntry>();
    private final Map<String, ProfileEntry> matchCache = new HashMap<String, ProfileEntry>();

    private Context context;

    /**
     * Loads profile entries from the profile map table XML.
     */
    private ProfileUtil(Context context) {

        if (context == null) {
            Log.e("ProfileUtil", "context is invalid.");
            return;
        }
        this.context = context;

        Resources res = context.getResources();
        if (res == null) {
            Log.e("ProfileUtil", "Resources cannot be obtaioned.");
            return;
        }

        parseProfileTable(res, res.getXml(R.xml.profile_map_table));

    }

    /**
     * Compares contexts by reference, so a different Context object rebuilds the instance, which
     * reparses the XML and starts with an empty match cache.
     */
    public static ProfileUtil getInstance(Context ctx) {
        if (sInstance == null || sInstance.context != ctx) {
            sInstance = new ProfileUtil(ctx);
        }

        return sInstance;
    }

    /**
     * A null input, no matching entry, or an unavailable context, resources or configuration
     * yields the Default region.
     */
    public KeyboardRegion getResourceGroup(String country, String operator) {
        if (country == null || operator == null) {
            return KeyboardRegion.Default;
        }

        ProfileEntry match = findEntry(country, operator);
        if (match == null) {
            return KeyboardRegion.Default;
        }

        if (context == null) {
            return KeyboardRegion.Default;
        }
        Resources res = context.getResources();
        if (res == null) {
            return KeyboardRegion.Default;
        }
        Configuration config = res.getConfiguration();
        if (config == null) {
            return KeyboardRegion.Default;
        }

        return KeyboardRegion.findRegion(match.regionCode, config.mcc, config.mnc);
    }

    /**
     * The attribute indices are read into fields as 0 region code, 1 and 2 resource MCC and MNC,
     * and 3 and 4 target country and operator. An entry missing any of the five is skipped. A
     * parse exception is logged, and the entries read up to that point are kept.
     */
    private void parseProfileTable(Resources res, XmlResourceParser parser) {

        if (res == null || parser == null) {
            return;
        }

        // ----- Parsing -----

        try {
            final int[] styleable = Styleable.ProfileMapTable;

            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("entry")) {
                        TypedArray profileProp = res.obtainAttributes(
                                Xml.asAttributeSet(parser),
                                styleable);
                        if (profileProp != null) {
                            String resourceMcc = profileProp.getString(1);
                            String resourceMnc = profileProp.getString(2);
                            String targetCountry = profileProp.getString(3);
                            String targetOperator = profileProp.getString(4);
                            String regionCode = profileProp.getString(0);

                            if (resourceMcc != null && resourceMnc != null
                                    && targetCountry != null && targetOperator != null
                                    && regionCode != null) {
                                addEntry(resourceMcc, resourceMnc, targetCountry, targetOperator,
                                            regionCode);
                            }
                            // recycle returns the TypedArray to the system pool, so it must come
                            // after the last getString.
                            profileProp.recycle();
                        }
                    }
                }
            }
            parser.close();
        } catch (Exception e) {

            Log.e("ProfileUtil", "Parse error:" + e);
            e.printStackTrace();
        }
    }

    private void addEntry(String resourceMcc, String resourceMnc, String targetCountry,
            String targetOperator, String regionCode) {
        ProfileEntry entry = new ProfileEntry(resourceMcc, resourceMnc, targetCountry,
                targetOperator, regionCode);
        entries.add(entry);
    }

    private static int matchScore(String mcc, String mnc, String targetMcc, String targetMnc) {
        // returns a score depending on how closely (mcc, mnc) matches the entry's target.
        // 0: no match
        // 1: match only default
        // 2: match only mcc
        // 3: exact match
        if (ProfileEntry.isUndefinedOrEmpty(targetMcc)) {
            if (ProfileEntry.isUndefinedOrEmpty(targetMnc)) {
                return 1; // match only default
            } else {
                return 0; // no match
            }
        }
        // Target values are regular expressions that must match the whole input, so a target
        // "4[0-9]{2}" accepts "450" but not "4501".
        if (mcc == null || !mcc.matches(targetMcc)) {
            return 0;
        }

        if (ProfileEntry.isUndefinedOrEmpty(targetMnc)) {
            return 2; // match only mcc
        }

        if (mnc != null && mnc.matches(targetMnc)) {
            return 3; // exact match
        }
        return 0;
    }

    /**
     * Only a strictly greater score replaces the candidate, so among equal scores the first entry
     * wins, and the scan stops at the first exact match. Results, including null for no match, are
     * cached under mcc concatenated with operator, so a second lookup with the same pair skips the
     * scan.
     */
    public ProfileEntry findEntry(String mcc, String operator) {
        String key = mcc + operator;
        if (matchCache.containsKey(key)) {
            return matchCache.get(key);
        }

        ProfileEntry candidate = null;
        int highest = 0;

        for (ProfileEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            int score = matchScore(mcc, operator, entry.targetCountry, entry.targetOperator);
            if (score > highest) {
                candidate = entry;
                highest = score;
            }
            if (score == 3) {
                break; // exact match found
            }
        }

        matchCache.put(key, candidate);

        return candidate;
    }

    /**
     * Both values come from build system properties, with the target country passed as the first
     * argument, so the table's targetCountry patterns are matched against it.
     */
    public KeyboardRegion getDefaultProfile() {
        String mcc = SystemProperties.get("ro.build.target_country");
        String operator = SystemProperties.get("ro.build.target_operator");
        return getResourceGroup(mcc, operator);
    }

}
