/*
 * Holds an app's package name and icon; getAppId and getPackageName return the same string.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.graphics.drawable.Drawable;

class AppItem {
    private Drawable icon;
    private String packageName;

    public AppItem(Drawable icon, String packageName) {
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppId() {
        return packageName;
    }

}
