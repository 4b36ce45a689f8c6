/*
 * Resolves a keyboard region from a capability key and a mobile country code. Each constant holds
 * rules that pair a key name with an optional MccConstants restriction. findRegion scans the
 * constants in declaration order and returns the first one with any matching rule, or Default.
 * Order therefore settles shared keys. "ESA" with an MCC that MccConstants.TAIWAN matches resolves
 * to Taiwan before Farsi's unrestricted "ESA" rule is reached. "AME" with an MCC that matches
 * neither Israel nor Arab falls through to Arabic.
 */
package com.lge.ime.util.keyboard;

import com.lge.ime.util.common.MccConstants;

public enum KeyboardRegion {
        Europe(new RegionRule("EUROPE", null)),
        CIS(new RegionRule("CIS", null)),
        NorthAmerica(new RegionRule("NORTH_AMERICA", null)),
        SouthAmerica(new RegionRule("SOUTH_AMERICA", null)),
        Korea(new RegionRule("KOREA", null)),

        China(new RegionRule("CHINA", null)),
        Taiwan(new RegionRule("TAIWAN", null), new RegionRule("ESA", MccConstants.TAIWAN), new RegionRule("ESAME", MccConstants.TAIWAN)),
        HongKong(new RegionRule("HONGKONG", null), new RegionRule("ESA", MccConstants.HONGKONG), new RegionRule("ESAME", MccConstants.HONGKONG)),
        Israel(new RegionRule("ISRAEL", null), new RegionRule("AME", MccConstants.ISRAEL), new RegionRule("MEA", MccConstants.ISRAEL), new RegionRule("ESAME", MccConstants.ISRAEL)),

        Farsi(new RegionRule("ESA", null), new RegionRule("AME", MccConstants.ARAB), new RegionRule("MEA", MccConstants.ARAB), new RegionRule("ESAME", MccConstants.ARAB)),
        Arabic(new RegionRule("AME", null), new RegionRule("MEA", null), new RegionRule("ESAME", null)),
    /**
     * Has no rules, because an empty varargs list gives an empty array, so it never matches and
     * serves only as the fallback.
     */
    Default;
    private RegionRule[] rules;

        private KeyboardRegion(RegionRule... rules) {
                this.rules = rules;
        }

    public static KeyboardRegion findRegion(String capabilityKey, int mcc, int mnc) {
        // The mnc is passed along, but no rule reads it.
        return findRegion(capabilityKey, Integer.toString(mcc), Integer.toString(mnc));
    }

    public static KeyboardRegion findRegion(String capabilityKey, String mcc, String mnc) {
        // A null key returns Default before any scan.
        if(capabilityKey == null) {
            return Default;
        }
        KeyboardRegion[] values = KeyboardRegion.values();
        for(KeyboardRegion value : values) {
            if(value != null) {
                RegionRule[] regionRules = value.rules;
                if(regionRules != null && regionRules.length > 0) {
                    for(RegionRule regionRule : regionRules) {
                        if(regionRule.matches(capabilityKey, mcc, mnc)) {
                            return value;
                        }
                    }
                }
            }
        }
        return Default;
    }

    private static final class RegionRule {
                private String name;
                private MccConstants mcc;

                RegionRule(String name, MccConstants mcc) {
                        this.name = name;
                        this.mcc = mcc;
                }

        boolean matches(String capabilityKey, String mcc, String mnc) {
            // Key comparison is exact and case-sensitive; the MCC test is left to
            // MccConstants.matches.
            if(name.equals(capabilityKey)) {
                if(this.mcc == null) {    // no MCC restriction for this rule
                    return true;
                }
                return this.mcc.matches(mcc);
            }
            return false;
        }
    }

}
