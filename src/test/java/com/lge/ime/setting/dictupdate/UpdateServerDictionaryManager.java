package com.lge.ime.setting.dictupdate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lge.ime.definition.Language;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.solution.SolutionType;

import java.io.File;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Test host only: a texting solution whose dictionary manager talks to an update server kept in
 * memory. The test plays the server: it sets each language's status, then reports progress or a
 * failure for a started update. Connecting is answered on the main looper, as a server would.
 */
public class UpdateServerDictionaryManager extends DictionaryManager {
    public static final Date LAST_UPDATE = new Date(1_600_000_000_000L);
    public static UpdateServerDictionaryManager last;
    public static final Map<Language, DictionaryStatus> statuses = new EnumMap<>(Language.class);
    public static final Map<Language, Integer> started = new EnumMap<>(Language.class);

    /** Installs the solution package whose meta-data names this manager. */
    public static void install(Context context) {
        last = null;
        statuses.clear();
        started.clear();
        Bundle meta = new Bundle();
        meta.putString("SolutionName", "Update server");
        meta.putString("DictManagerClassName", UpdateServerDictionaryManager.class.getName());
        meta.putString("SupportedLanguages", "English");
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = SolutionType.Texting.mPackageName;
        app.enabled = true;
        app.metaData = meta;
        app.sourceDir = new File(context.getCacheDir(), "solution-update.apk").getPath();
        app.nativeLibraryDir = context.getCacheDir().getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    public UpdateServerDictionaryManager(Context context) {
        super(context);
        last = this;
    }

    /** Server side: an update's progress; 100 finishes it. */
    public void reportProgress(Language language, int percent) {
        if (percent >= 100) {
            statuses.put(language, DictionaryStatus.UP_TO_DATE);
        }
        mEventListener.onUpdateProgress(language, percent);
    }

    /** Server side: the update could not be done. */
    public void reportFailure(Language language) {
        statuses.put(language, DictionaryStatus.UPDATE_AVAILABLE);
        mEventListener.onUpdateFailed(language);
    }

    @Override
    public void connectToServer() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mEventListener != null) {
                mEventListener.onConnected(true);
            }
        });
    }

    @Override
    public void disconnectToServer() {
    }

    @Override
    public DictionaryStatus getDictionaryStatus(Language language) {
        return statuses.get(language);
    }

    @Override
    public boolean startUpdate(Language language) {
        started.merge(language, 1, Integer::sum);
        statuses.put(language, DictionaryStatus.UPDATING);
        return true;
    }

    @Override
    public void cancelUpdate(Language language) {
        statuses.put(language, DictionaryStatus.UPDATE_AVAILABLE);
    }

    @Override
    public Date whenLanguageUpdated(Language language) {
        return LAST_UPDATE;
    }

    @Override
    public void install(Language language) {
    }

    @Override
    public boolean isInstalled(Language language) {
        return statuses.containsKey(language);
    }

    @Override
    public void setActiveLocale() {
    }
}
