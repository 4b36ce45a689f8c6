/*
 * Holds one row of the profile map table: the resource MCC and MNC, the target country and
 * operator patterns that ProfileUtil matches, and the region code the row maps to. The fields are
 * package-private and set by the constructor.
 */
package com.lge.ime.util;

import android.text.TextUtils;

public class ProfileEntry {
    String resourceMcc;
    String resourceMnc;
    String targetCountry;
    String targetOperator;
    String regionCode;

    ProfileEntry(String resourceMcc, String resourceMnc, String targetCountry,
                 String targetOperator, String regionCode) {
        this.resourceMcc = resourceMcc;
        this.resourceMnc = resourceMnc;
        this.targetCountry = targetCountry;
        this.targetOperator = targetOperator;
        this.regionCode = regionCode;
    }

    /**
     * Check whether target is empty, "undefined" or "-".
     */
    static boolean isUndefinedOrEmpty(String target) {
        if (TextUtils.isEmpty(target)) {
            return true;
        }
        // matches tests the whole string, so values such as "undefined-" or " -" do not count as
        // undefined.
        return target.matches("(undefined|-)");
    }

    @Override
    public String toString() {
        // Appends only the non-null fields, each as name=value, with no separator between them.
        StringBuilder sb = new StringBuilder("ProfileEntry");
        sb.append("[");
        if (resourceMcc != null) {
            sb.append("resourceMcc=").append(resourceMcc);
        }
        if (resourceMnc != null) {
            sb.append("resourceMnc=").append(resourceMnc);
        }
        if (targetCountry != null) {
            sb.append("targetCountry=").append(targetCountry);
        }
        if (targetOperator != null) {
            sb.append("targetOperator=").append(targetOperator);
        }
        if (regionCode != null) {
            sb.append("regionCode=").append(regionCode);
        }
        sb.append("]");
        return sb.toString();
    }

}
