/*
 * Reads the application meta-data of the package that a SolutionType names, and builds the
 * supported-language list from it, all once in the constructor. After that, every getter only
 * reads the stored Bundle and list. If the meta-data cannot be loaded, string getters return null,
 * boolean getters return false, and isInstalledOnDevice reports false. getIntentForDictDownload
 * does not use the meta-data and builds its intent from the SolutionType alone.
 */
package com.lge.ime.solution;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lge.ime.definition.Language;

import java.util.ArrayList;
import java.util.List;

public class SolutionInfo {

    private static final String TAG = "SolutionInfo";

    /**
     * Keys looked up in the solution package's meta-data Bundle.
     */
    private static final String KEY_SOLUTION_NAME = "SolutionName";
    private static final String KEY_SOLUTION_VERSION = "SolutionVersion";
    private static final String KEY_ENTRY_CLASS_NAME = "EntryClassName";
    private static final String KEY_DICT_MANAGER_CLASS_NAME = "DictManagerClassName";
    private static final String KEY_SUPPORTED_LANGS = "SupportedLanguages";
    private static final String KEY_SOLUTION_TOGGLE_KEY_LABEL = "SolutionToggleKeyLabel";
    private static final String KEY_SUPPORT_DICT_DOWNLOAD = "SupportDictionaryDownload";
    private static final String KEY_SUPPORT_RT_RECOGNITION = "SupportRealTimeRecognition";

    private final Context mContext;
    private final SolutionType mType;
    private final Bundle mSolutionMetaData;
    /**
     * Filled only during construction; it stays empty when the meta-data or the language key is
     * missing.
     */
    private final List<Language> mSupportedLangs = new ArrayList<>();

    public SolutionInfo(final Context context, final SolutionType type) {
        mContext = context;
        mType = type;
        // Must run before loadSupportedLangages, which reads mSolutionMetaData.
        mSolutionMetaData = loadSolutionMetaData();
        loadSupportedLangages();
    }

    private Bundle loadSolutionMetaData() {
        // Returning null here makes the object behave as if the solution were not installed.
        if (mContext == null || mType == null) {
            Log.e(TAG, "context or type is null");
            return null;
        }

        ApplicationInfo info = null;
        try {
            PackageManager pkgMgr = mContext.getPackageManager();
            if (pkgMgr == null) return null;
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without it,
            // metaData would be null.
            info = pkgMgr.getApplicationInfo(mType.mPackageName,
                    PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            // The package is not installed, so info stays null and null is returned.
            e.printStackTrace();
        }

        // metaData can itself be null when the package declares no meta-data, which also counts as
        // not installed.
        return (info == null) ? null : info.metaData;
    }

    private void loadSupportedLangages() {
        if (mSolutionMetaData == null) {
            Log.e(TAG, "solution meta data is null");
            return;
        }
        final String langs = mSolutionMetaData.getString(KEY_SUPPORTED_LANGS);
        // split drops trailing empty entries and does not trim, so "a,b," gives ["a","b"], and "
        // b" keeps its leading space.
        final String[] strLangs = (langs != null) ? langs.split(",") : null;
        if (strLangs == null || strLangs.length <= 0) {
            Log.e(TAG, "can't parse supported languages: " + langs);
            return;
        }

        for (final String name : strLangs) {
            // Names for which Language.get returns null are skipped; repeated names are added more
            // than once.
            final Language lang = Language.get(name);
            if (lang != null) {
                mSupportedLangs.add(lang);
            }
        }
    }

    public String getDictManagerClassName() {
        if (mSolutionMetaData == null) {
            return null;
        }
        return mSolutionMetaData.getString(KEY_DICT_MANAGER_CLASS_NAME);
    }

    public String getEntryClassName() {
        if (mSolutionMetaData == null) {
            return null;
        }
        return mSolutionMetaData.getString(KEY_ENTRY_CLASS_NAME);
    }

    /**
     * get intent for download dictionary for the solution, fill in package and flag for this intent
     * 
     * @return the intent with package name and flags to download dictionary
     */
    public Intent getIntentForDictDownload() {
        final Intent intent = new Intent(mType.mDictDownloadIntentAction);
        // target the solution package explicitly
        intent.setPackage(mType.mPackageName);
        // also reach the solution package when it is in the stopped state
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public String getSolutionEngineVersion() {
        if (mSolutionMetaData == null) {
            return null;
        }
        return mSolutionMetaData.getString(KEY_SOLUTION_VERSION);
    }

    public String getSolutionName() {
        if (mSolutionMetaData == null) {
            return null;
        }
        return mSolutionMetaData.getString(KEY_SOLUTION_NAME);
    }

    public String getSolutionToggleKeyLabel() {
        if (mSolutionMetaData == null) {
            return null;
        }
        return mSolutionMetaData.getString(KEY_SOLUTION_TOGGLE_KEY_LABEL);
    }

    /**
     * A package installed without any meta-data also reports false.
     */
    public boolean isInstalledOnDevice() {
        return mSolutionMetaData != null;
    }

    public boolean isSupportedLanguage(final Language lang) {
        // With an empty list, no language is supported.
        if (mSupportedLangs == null || mSupportedLangs.size() == 0) return false;

        return mSupportedLangs.contains(lang);
    }

    public boolean supportsDictDownload() {
        if (mSolutionMetaData == null) {
            return false;
        }
        // Bundle.getBoolean falls back to false when the key is absent or holds a non-boolean
        // value.
        return mSolutionMetaData.getBoolean(KEY_SUPPORT_DICT_DOWNLOAD, false);
    }

    public boolean supportsRealTimeRecognition() {
        if (mSolutionMetaData == null) {
            return false;
        }
        return mSolutionMetaData.getBoolean(KEY_SUPPORT_RT_RECOGNITION, false);
    }

}
