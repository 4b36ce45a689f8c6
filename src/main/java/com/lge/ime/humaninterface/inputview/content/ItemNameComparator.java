/*
 * Orders AppItem entries by package name in case-sensitive String order. If either item or either
 * name is null, compare returns -1.
 */
package com.lge.ime.humaninterface.inputview.content;

import java.util.Comparator;

class ItemNameComparator implements Comparator<AppItem> {
    @Override
    public int compare(AppItem lhs, AppItem rhs) {
        if (lhs == null || rhs == null) {
            return -1;
        }

        String lPackageName = lhs.getPackageName();
        String rPackageName = rhs.getPackageName();

        if (lPackageName == null || rPackageName == null) {
            return -1;
        }

        return lPackageName.compareTo(rPackageName);
    }
}
