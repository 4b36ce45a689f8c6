package com.lge.ime.solution.text;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lge.ime.solution.SolutionType;

import java.io.File;

/**
 * Registers the texting solution package with Robolectric's package manager the way it is installed on a
 * device: application meta-data that SolutionInfo reads and the keyboard's version code (SolutionProxy's
 * update check). Its classes come from the stubs, found through the DexClassLoader's parent.
 */
public final class TextSolutionPackage {
    private TextSolutionPackage() {
    }

    public static void install(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo keyboard = pm.getPackageInfo(context.getPackageName(), 0);
        Bundle meta = new Bundle();
        meta.putString("SolutionName", "Word list");
        meta.putString("SolutionVersion", "1.0");
        meta.putString("EntryClassName", TextSolution.class.getName());
        meta.putString("DictManagerClassName", TextDictionaryManager.class.getName());
        meta.putString("SupportedLanguages", "English");
        meta.putBoolean("SupportDictionaryDownload", false);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = SolutionType.Texting.mPackageName;
        app.enabled = true;
        app.metaData = meta;
        app.sourceDir = new File(context.getCacheDir(), "solution-text.apk").getPath();
        app.nativeLibraryDir = context.getCacheDir().getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.versionCode = keyboard.versionCode;
        info.applicationInfo = app;
        shadowOf(pm).installPackage(info);
    }
}
