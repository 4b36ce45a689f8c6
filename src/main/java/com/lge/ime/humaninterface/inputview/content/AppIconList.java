/*
 * Builds a list of installed apps whose package names start with a given prefix, each paired with
 * an icon looked up under the "icon" key and sorted by package name. The constructor does all the
 * work once. loadPackages walks the package manager's list, addItem wraps each match as an
 * AppItem, and sortItems orders them with ItemNameComparator. getItems returns the live list
 * rather than a copy.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lge.ime.util.AppInstallUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AppIconList {
    /**
     * Filled only during construction; stays empty if the context or package manager is null.
     */
    private ArrayList<AppItem> items = new ArrayList<AppItem>();
    private Context context;
    private final String iconKey = "icon";
    private String packagePrefix;

    public AppIconList(Context context, String prefix) {
        this.context = context;
        this.packagePrefix = prefix;
        loadPackages(this.packagePrefix);
    }

    private void loadPackages(String prefix) {
        if (context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();

        if (pm == null) {
            return;
        }

        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        final List<PackageInfo> filteredPackages = new ArrayList<PackageInfo>();

        if (packages != null) {
            for (PackageInfo item : packages) {
                if (item == null) {
                    continue;
                }

                String packageName = item.packageName;

                if (packageName == null) {
                    continue;
                }

                // Case-sensitive match; the prefix must be non-null whenever a package with a name
                // is examined.
                if (packageName.startsWith(prefix)) {
                    Drawable icon = AppInstallUtil.getAppDrawable(context, item.packageName, iconKey);
                    addItem(item, icon);
                }
            }
        }

        sortItems();
    }

    private void sortItems() {
        // Zero or one item is already in order.
        if (items == null || items.size() < 2) {
            return;
        }

        Collections.sort(items, new ItemNameComparator());
    }

    private void addItem(PackageInfo packageInfo, Drawable icon) {
        if (packageInfo == null || context == null) {
            return;
        }

        if (items != null) {
            ApplicationInfo info = packageInfo.applicationInfo;

            // A package without applicationInfo is dropped, even though its icon was already
            // fetched.
            if (info == null) {
                return;
            }

            items.add(new AppItem(icon, packageInfo.packageName));
        }
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }
}
