package com.lge.ime.solution.tshanja;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lge.ime.solution.SolutionType;

import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Installs the Hanja solution stand-in (stubs/) the way the device has the solution package: a
 * package with the meta-data SolutionInfo reads, its classes found through the DexClassLoader's
 * parent. Hanja is offered only in the Korea region, which the build properties give (MCC 450).
 */
public final class HanjaSolutionPackage {
    private HanjaSolutionPackage() {
    }

    public static void install(Context context) {
        ShadowSystemProperties.override("ro.build.target_country", "450");
        ShadowSystemProperties.override("ro.vendor.lge.build.target_country", "450");
        ShadowSystemProperties.override("ro.build.target_operator", "undefined");
        ShadowSystemProperties.override("ro.vendor.lge.build.target_operator", "undefined");
        Bundle meta = new Bundle();
        meta.putString("SolutionName", "Hanja");
        meta.putString("SolutionVersion", "1.0");
        meta.putString("EntryClassName", HanjaSolution.class.getName());
        meta.putString("SupportedLanguages", "ko");
        PackageInfo info = new PackageInfo();
        info.packageName = SolutionType.Hanja.mPackageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.metaData = meta;
        info.applicationInfo.sourceDir = context.getDir("hanja-solution", Context.MODE_PRIVATE).getAbsolutePath();
        info.applicationInfo.nativeLibraryDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
