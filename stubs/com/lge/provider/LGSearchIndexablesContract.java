// Stand-in for the LG framework's com.lge.provider.LGSearchIndexablesContract (search-index column layouts).
package com.lge.provider;

/**
 * Column layouts of the settings search index. XML-resource and non-indexable-key columns follow
 * the platform's SearchIndexablesContract; the raw row is 20 columns wide, with the platform's first
 * 13 columns, vendor columns whose use the code does not show, and the user id at 18.
 */
public final class LGSearchIndexablesContract {
    public static final String[] INDEXABLES_XML_RES_COLUMNS = {
            "rank", "xmlResId", "className", "iconResId", "intentAction", "intentTargetPackage",
            "intentTargetClass"};

    public static final String[] INDEXABLES_RAW_COLUMNS = {
            "rank", "title", "summaryOn", "summaryOff", "entries", "keywords", "screenTitle",
            "className", "iconResId", "intentAction", "intentTargetPackage", "intentTargetClass",
            "key", "vendor_13", "vendor_14", "vendor_15", "vendor_16", "vendor_17", "user_id",
            "vendor_19"};

    public static final String[] NON_INDEXABLES_KEYS_COLUMNS = {"key"};

    private LGSearchIndexablesContract() {
    }
}
