/*
 * Loads code from separately installed solution packages and runs it inside the IME. Each
 * package's APK gets one DexClassLoader, cached by package name in a static map and kept for the
 * process. Loader instances are kept one per slot (Texting, HandWriting, and a third slot for
 * every other type); the constructor loads the dex first and then builds the dictionary manager,
 * because class loading reads the cached loader. Solution objects and the static onCreate and
 * onDestroy hooks are reached by reflection on class names supplied by SolutionInfo, and every
 * failure yields null or a silent skip instead of an exception.
 */
package com.lge.ime.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lge.ime.R;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.Solution;
import com.lge.ime.solution.SolutionContext;
import com.lge.ime.solution.SolutionEventListener;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The <code>SolutionLoader</code> class loads and executes solutions from installed solution packages.
 *
 */
public class SolutionLoader {

    private static final Logger LOG = LoggerManager.getLogger(LogFeature.DebugTemp);

    /**
     * Keyed by package name and shared by all instances; nothing in this class removes entries, so
     * the loader built first for a package is reused for the rest of the process.
     */
    private static final HashMap<String, DexClassLoader> sLoaderCache = new HashMap<>();

    /**
     * Any SolutionType other than Texting and HandWriting is served from the Hanja slot, and the
     * cached instance is returned without checking which type built it.
     */
    private static SolutionLoader mHandWritingInstance;
    private static SolutionLoader mTextingInstance;
    private static SolutionLoader mHanjaInstance;

    private final SolutionInfo mSolutionInfo;
    private final Context mContext;
    private final DictionaryManager mDictionaryManager;
    private final String mPackageName;

    /**
     * Create a new instance of the SolutionLoader from the given target.
     *
     * @param context        the context from which to load target
     * @param solutionType   solution service type.
     */

    private SolutionLoader(Context context, SolutionType solutionType) {
        // The shared logger is turned off on every construction, so the LOG.log calls here print
        // only if something enables it again afterwards.
        LOG.setEnable(false);
        mContext = context;
        mPackageName = solutionType.mPackageName;
        mSolutionInfo = new SolutionInfo(context, solutionType);
        // Order matters: createDictionaryManager looks up the loader that loadSolutionDex puts
        // into sLoaderCache, so reversing these calls would leave the manager null on first load.
        loadSolutionDex();
        mDictionaryManager = createDictionaryManager();
    }

    /**
     * Return the singleton instance of the SolutionLoader
     *
     * @param context the context from which to load SolutionLoader.
     * @param solutionType solution service type
     * @return an instance of SolutionLoader.
     */
    public static SolutionLoader getInstance(Context context, SolutionType solutionType) {
        // Normalizing to the application context keeps the reference comparisons below stable
        // across activities and services; a different application context replaces the slot's
        // instance, and a null context is passed through to a new instance.
        context = (context != null) ? context.getApplicationContext() : null;
        if (solutionType == SolutionType.Texting) {
            if (mTextingInstance == null || mTextingInstance.mContext != context) {
                mTextingInstance = new SolutionLoader(context, solutionType);
            }
            return mTextingInstance;

        } else if (solutionType == SolutionType.HandWriting) {
            if (mHandWritingInstance == null || mHandWritingInstance.mContext != context) {
                mHandWritingInstance = new SolutionLoader(context, solutionType);
            }
            return mHandWritingInstance;

        } else {
            if (mHanjaInstance == null || mHanjaInstance.mContext != context) {
                mHanjaInstance = new SolutionLoader(context, solutionType);
            }
            return mHanjaInstance;
        }
    }

    /**
     * Loads a solution class from the cached dex class loader of the solution package.
     *
     * @param className Solution class name to be loaded
     * @return Solution class. Null if load is failed.
     */
    private Class<?> loadSolutionClass(String className) {

        // An empty class name, as when the solution is not installed, yields null without touching
        // the loader cache.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Class<?> clazz = null;
        DexClassLoader dexClassLoader = sLoaderCache.get(mPackageName);
        // Without a cached loader for this package, because the package was missing or its dex was
        // never loaded, there is nothing to load from and null is returned.
        if (DebugAssert.checkNull(dexClassLoader)) {
            return clazz;
        }

        try {
            clazz = dexClassLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    /**
     * This method loads solution Dex for the first time. If Dex is previously loaded, this method will be skipped.
     */
    private void loadSolutionDex() {

        // A loader already cached for this package name is reused, even if another instance
        // created it.
        if (sLoaderCache.get(mPackageName) != null) {
            LOG.log("Solution dex is loaded already");
            return;
        }

        if (DebugAssert.checkNull(mContext)) {
            LOG.log("context is null");
            return;
        }

        String sourceDir = null;
        String dexPath;
        String libraryPath = null;
        PackageManager packageManager;
        DexClassLoader dexClassLoader;

        try {
            packageManager = mContext.getPackageManager();
            if (DebugAssert.checkNull(packageManager)) {
                LOG.log("packageManager is null");
                return;
            }

            // A package that is not installed throws NameNotFoundException, leaving sourceDir
            // null, so no loader is cached and later class loads return null.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mPackageName, 0);
            if (DebugAssert.checkNull(appInfo)) {
                LOG.log("applicationInfo is null");
                return;
            }
            libraryPath = appInfo.nativeLibraryDir;
            sourceDir = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The app's files directory is passed as the optimized dex output directory.
        dexPath = mContext.getFilesDir().getAbsolutePath();

        if (sourceDir != null) {
            // The IME's own class loader is the parent, so types such as Solution and
            // DictionaryManager resolve to the IME's classes and the casts after newInstance
            // succeed.
            dexClassLoader = new DexClassLoader(sourceDir, dexPath, libraryPath, SolutionLoader.class.getClassLoader());
            sLoaderCache.put(mPackageName, dexClassLoader);
        }
    }

    /**
     * This method creates a dictionary manager instance for a specific solution.
     * @return The dictionary manager instance of a solution.
     */
    private DictionaryManager createDictionaryManager() {
        DictionaryManager manager = null;

        // The dictionary manager class must declare a constructor taking a single Context; a
        // missing class, missing constructor or constructor failure all leave the manager null, so
        // getDictionaryManager may return null.
        Class<?> clazz = loadSolutionClass(mSolutionInfo.getDictManagerClassName());
        if (clazz == null) {
            return manager;
        }

        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            if (!DebugAssert.checkNull(constructor)) {
                manager = (DictionaryManager) constructor.newInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * Calls onCreate() of solution.
     */
    public void forwardCreate() {
        // Invokes a public static onCreate(Context) on the solution's entry class; nothing happens
        // if the solution is not installed.
        final String methodName = "onCreate";
        invokeSolutionMethod(methodName);
    }

    /**
     * Calls onDestroy() of solution.
     */
    public void forwardDestroy() {
        final String methodName = "onDestroy";
        invokeSolutionMethod(methodName);
    }

    private static boolean isKoreanRegion(Context context) {
        ProfileUtil profileUtil = ProfileUtil.getInstance(context);
        // Without a ProfileUtil the region falls back to Default, which is not Korea.
        KeyboardRegion region = profileUtil != null ? profileUtil.getDefaultProfile() : KeyboardRegion.Default;
        return region == KeyboardRegion.Korea;
    }

    public SolutionInfo getSolutionInfo() {
        return mSolutionInfo;
    }

    public static boolean isHanjaAvailable(Context context) {
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        // The region check comes first, so outside Korea no Hanja loader is created and no dex is
        // loaded.
        if (!isKoreanRegion(context)) {
            return false;
        }

        SolutionLoader loader = SolutionLoader.getInstance(context, SolutionType.Hanja);
        if (loader != null) {
            SolutionInfo solutionInfo = loader.getSolutionInfo();
            return solutionInfo != null && solutionInfo.isInstalledOnDevice();
        }

        return false;
    }

    /**
     * Each call builds a new Solution through a constructor taking Context, SolutionContext and
     * SolutionEventListener; any lookup or construction failure returns null.
     */
    public Solution createSolution(SolutionContext context, SolutionEventListener eventListener) {

        Class<?> clazz = loadSolutionClass(mSolutionInfo.getEntryClassName());
        if (clazz == null) {
            return null;
        }

        Solution solution = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class, SolutionContext.class, SolutionEventListener.class);
            if (!DebugAssert.checkNull(constructor)) {
                solution = (Solution) constructor.newInstance(mContext, context, eventListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return solution;
    }

    /**
     * @return Dictionary manager for handling dictionaries associated with solution.
     */
    public DictionaryManager getDictionaryManager() {
        return mDictionaryManager;
    }

    private void invokeSolutionMethod(String methodName) {

        final String className = mSolutionInfo.getEntryClassName();
        if (TextUtils.isEmpty(className)) {
            LOG.log("Solution is not installed");
            return;
        }

        Class<?> clazz = loadSolutionClass(className);
        if (clazz == null) {
            LOG.log("Solution is not installed");
            return;
        }

        try {
            // getMethod finds only public methods, and invoke with a null receiver requires the
            // method to be static and take one Context.
            Method method = clazz.getMethod(methodName, Context.class);
            method.invoke(null, mContext);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHandwritingSupportedFor(Context context, InputLanguage language) {
        if (DebugAssert.checkNull(context) || DebugAssert.checkNull(language)) {
            return false;
        }

        // Availability is checked first, so the language test only runs when the feature flag is
        // on and the handwriting solution is installed.
        if (!SolutionLoader.isHandwritingAvailable(context)) {
            return false;
        }

        SolutionLoader instance = SolutionLoader.getInstance(context, SolutionType.HandWriting);
        SolutionInfo info = instance.getSolutionInfo();
        // The language code from InputLanguage.getLanguage is what SolutionInfo checks for
        // support.
        return info != null && info.isSupportedLanguage(language.getLanguage());
    }

    public static boolean isHandwritingAvailable(Context context) {
        if (DebugAssert.checkNull(context)) {
            return false;
        }

        Resources resources = context.getResources();
        if (DebugAssert.checkNull(resources)) {
            return false;
        }

        // The resource flag is read before getInstance, so with the feature off no handwriting
        // loader is created and no dex is loaded.
        boolean isFeatureAvailable = resources.getBoolean(R.bool.ime_feature_handwriting);
        if (!isFeatureAvailable) {
            return false;
        }

        SolutionLoader loader = SolutionLoader.getInstance(context, SolutionType.HandWriting);
        SolutionInfo solutionInfo = loader.getSolutionInfo();
        return solutionInfo != null && solutionInfo.isInstalledOnDevice();
    }
}
