package com.lge.ime.solution.handwriting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lge.ime.solution.SolutionType;

/**
 * Installs the handwriting solution stand-in (stubs/) the way the device has the solution package:
 * a package with the meta-data SolutionInfo reads. SolutionLoader's DexClassLoader then finds the
 * entry and dictionary-manager classes through its parent, the app's class loader.
 */
public final class HandwritingSolutionPackage {
    private HandwritingSolutionPackage() {
    }

    /** languages: comma list of ISO codes, as in the SupportedLanguages meta-data. */
    public static void install(Context context, String languages) {
        Bundle meta = new Bundle();
        meta.putString("SolutionName", "Handwriting");
        meta.putString("SolutionVersion", "1.0");
        meta.putString("EntryClassName", HandwritingSolution.class.getName());
        meta.putString("DictManagerClassName", HandwritingDictionaryManager.class.getName());
        meta.putString("SupportedLanguages", languages);
        meta.putBoolean("SupportDictionaryDownload", true);
        meta.putBoolean("SupportRealTimeRecognition", true);
        PackageInfo info = new PackageInfo();
        info.packageName = SolutionType.HandWriting.mPackageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = meta;
        // The stand-in's classes are on the app's class path; its "apk" is an empty folder.
        info.applicationInfo.sourceDir = context.getDir("handwriting-solution", Context.MODE_PRIVATE).getAbsolutePath();
        info.applicationInfo.nativeLibraryDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
