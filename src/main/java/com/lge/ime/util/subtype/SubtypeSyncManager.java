/*
 * Static helper that mirrors the keyboard's language state into two secure settings: this
 * package's entry in the enabled input methods list, and the selected subtype. Values are built
 * from each language's subtype resource integer. They are passed to one static
 * SettingsWriteHandler as message 1 or 2, delayed by a resource-configured amount, after removing
 * any earlier message with the same code so only the latest value is written. getInstance must run
 * first to store the context and delay. release clears them, after which the scheduling calls and
 * any queued writes are ignored.
 */
package com.lge.ime.util.subtype;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lge.ime.R;
import com.lge.ime.util.language.InputLanguage;

import java.util.List;

public final class SubtypeSyncManager {

    private static final Handler handler = new SettingsWriteHandler();
    private static SubtypeSyncManager instance;
    /**
     * Delay in milliseconds for queued writes; it stays 0 if resources were unavailable when the
     * context was stored.
     */
    private static int subtypeUpdateDelay;
    /**
     * Shared with SettingsWriteHandler, which drops writes while this is null.
     */
    static Context appContext;

    private static InputMethodInfo findEnabledImeInfo(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!TextUtils.isEmpty(packageName) && inputMethodManager != null) {
                List<InputMethodInfo> imeList = inputMethodManager.getEnabledInputMethodList();
                if (imeList != null) {
                    int size = imeList.size();
                    for (int i = 0; i < size; i++) {
                        InputMethodInfo imeInfo = imeList.get(i);
                        // Returns the first enabled input method whose package name exactly equals
                        // this package's, or null if none matches.
                        if (packageName.compareTo(imeInfo.getPackageName()) == 0) {
                            return imeInfo;
                        }
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    private static void initContext(Context ctx) {
        appContext = ctx;
        if (ctx != null) {
            Resources res = ctx.getResources();
            if (res != null) {
                subtypeUpdateDelay = res.getInteger(R.integer.subtype_update_delay);
            }
        }
    }

    public static SubtypeSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SubtypeSyncManager();
            // The context is stored only when the instance is first created, so later calls with a
            // different context keep the first one until release.
            initContext(context);
        }
        return instance;
    }

    public static void updateSubtypeList(List<InputLanguage> languageList) {
        if (appContext != null && appContext.getResources() != null && languageList != null) {
            InputMethodInfo imeInfo = findEnabledImeInfo(appContext);
            if (imeInfo != null) {
                String newValue = imeInfo.getId();
                int size = languageList.size();
                for (int i = 0; i < size; i++) {
                    // Builds id;n1;n2 from the input method id and each language's subtype
                    // integer; for example, an id with languages giving 3 and 7 becomes id;3;7.
                    newValue = newValue + ";" + String.valueOf(appContext.getResources().getInteger(languageList.get(i).getSubtypeResId()));
                }
                scheduleEnabledMethodsWrite(newValue);
            }
        }
    }

    public static void release() {
        appContext = null;
        instance = null;
    }

    private SubtypeSyncManager() {
    }

    // Replaces this IME's entry in the enabled input methods setting with the given value.
    private static void scheduleEnabledMethodsWrite(String value) {
        if (appContext != null && !TextUtils.isEmpty(value)) {
            String enabled = Settings.Secure.getString(appContext.getContentResolver(), "enabled_input_methods");
            if (TextUtils.isEmpty(enabled)) {
                return;
            }
            // Entries are colon-separated. Each entry containing this package name is replaced by
            // value, the others are kept, and every entry gets a trailing colon, so a:b with b
            // matching becomes a:value: .
            String[] entries = enabled.split(":");
            int length = entries.length;
            String newValue = "";
            for (int i = 0; i < length; i++) {
                newValue = (entries[i].contains(appContext.getPackageName()) ? newValue + value : newValue + entries[i]) + ":";
            }
            handler.removeMessages(1);
            Message m = Message.obtain();
            m.what = 1;
            m.obj = newValue;
            handler.sendMessageDelayed(m, subtypeUpdateDelay);
        }
    }

    public static void scheduleSelectedSubtype(InputLanguage currentLanguage) {
        if (appContext != null && handler != null && currentLanguage != null) {
            int langId = appContext.getResources().getInteger(currentLanguage.getSubtypeResId());
            handler.removeMessages(2);
            Message m = Message.obtain();
            m.what = 2;
            m.obj = String.valueOf(langId);
            handler.sendMessageDelayed(m, subtypeUpdateDelay);
        }
    }
}
