/*
 * Posts two keyboard notices: a prompt to update word-suggestion dictionaries and a one-time
 * Korean layout notice. checkForUpdates is the entry point. It runs the word path first, where a
 * stored keyboard-call counter, a free-network check, a refresh interval and the dictionary
 * server's per-language status must all agree. It then runs the Korean path, which depends only on
 * a stored flag and the writing languages. The server connection is asynchronous: a check that
 * finds no connection only starts one, onConnected records the result, and a later check reads the
 * statuses and then disconnects.
 */
package com.lge.ime.humaninterface.inputview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.definition.Language;
import com.lge.ime.setting.KoreanInputKeyboardActivity;
import com.lge.ime.setting.WordSuggestionActivity;
import com.lge.ime.solution.DictionaryManager;
import com.lge.ime.solution.DictionaryStatus;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.common.NetworkUtils;
import com.lge.ime.util.prefs.Prefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DictionaryUpdateNotifier implements DictionaryManager.DictionaryEventListener {
    /**
     * Used as the notification channel id and also as the tag under which both notices are posted.
     */
    private static final String channelId =
            "lgeime_" + DictionaryUpdateNotifier.class.getSimpleName();
    private static final String tag = DictionaryUpdateNotifier.class.getSimpleName();

    private Context context;
    private DictionaryManager dictionaryManager;
    /**
     * Set by onConnected and cleared by disconnectDictionary; while false, a due check only starts
     * connecting and reports no update.
     */
    private boolean serverConnected = false;
    /**
     * Registered by the constructor and released only by unregisterLocaleReceiver.
     */
    private final BroadcastReceiver localeChangeReceiver = new LocaleChangeReceiver(this);

    public DictionaryUpdateNotifier(Context context) {
        this.context = context;
        registerLocaleReceiver(context);
        createNotificationChannel(context, false);
    }

    /**
     * Returns true only when the feature flag is on, the default profile is not China, the texting
     * solution and its info are present, a free network is connected and the call counter reaches
     * its limit.
     */
    private boolean isUpdateNotificationDue() {
        Resources resources = context.getResources();
        boolean show_ldb_update_noti = resources.
                getBoolean(R.bool.ime_feature_ldb_update_noti);
        if (show_ldb_update_noti) {
            KeyboardRegion region = ProfileUtil.getInstance(context).getDefaultProfile();
            if (region != KeyboardRegion.China) {
                SolutionLoader solloader =
                        SolutionLoader.getInstance(context, SolutionType.Texting);
                if(DebugAssert.checkNull(solloader))
                    return false;
                if (DebugAssert.checkNull(solloader.getSolutionInfo()))
                    return false;

                // Returning here leaves the counter untouched, so calls made without such a
                // network are not counted.
                if (!NetworkUtils.isFreeNetworkConnected(context))
                    return false;

                int cntLimit = resources.getInteger
                        (R.integer.pref_defval_ldb_update_noti_keyboard_call_count);

                // The stored count plus this call. With a limit of 3 and nothing stored, the calls
                // give 1 and 2, which are saved, then 3, which matches and returns true without
                // saving. The stored value stays at 2, so every later call also returns true. A
                // limit of zero or below never makes the notice due.
                int cntCall = Prefs.getInt(context, "integer_update_word_keyboard_call_count"
                        , 0) + 1;

                if (cntLimit > 0) {
                    if (cntCall == cntLimit) {
                        return true;
                    } else if (cntLimit > cntCall) {
                        Prefs.putInt(context,
                                "integer_update_word_keyboard_call_count", cntCall);
                    }
                }
            }
        }
        return false;
    }

    private boolean shouldNotifyWordUpdate(List<InputLanguage> languages) {
        // The && means the dictionary server is contacted only after the counter has made the
        // notice due.
        return isUpdateNotificationDue()
                && isDictionaryUpdateAvailable(languages);
    }

    private boolean shouldShowKoreanLayoutNotice() {
        Resources resources = context.getResources();
        if(resources == null) {
            return false;
        }

        // The flag defaults to a resource value and is turned off by postKoreanLayoutNotice, so
        // the notice appears once until something sets the flag again.
        if (!Prefs.getBoolean(context,
                "boolean_korean_keyboard_layout_noti_enabled",
                resources.getBoolean(R.bool.pref_defval_show_korean_keyboard_layout_noti))) {
            return false;
        }
        LanguageManager manager = LanguageManager.getInstance(context);
        boolean checklang = DebugAssert.checkNull(manager);

        // True when Korean is among the writing languages, or when checkNull flags the language
        // manager.
        return checklang || manager.getWritingLanguages().contains(InputLanguage.Korean);
    }

    /**
     * Fetches the texting dictionary manager once and keeps it; the listener is set before
     * connectToServer so the connection result reaches onConnected.
     */
    private void connectDictionary() {
        if (dictionaryManager == null) {
            dictionaryManager = SolutionLoader.getInstance(context, SolutionType.Texting)
                    .getDictionaryManager();
        }
        if (!DebugAssert.checkNull(dictionaryManager)) {
            dictionaryManager.setDictionaryEventListener(this);
            dictionaryManager.connectToServer();
        }
    }

    private void disconnectDictionary() {
        if (dictionaryManager != null) {
            // The listener is cleared and serverConnected is reset, so the next due check must
            // connect again before it can read statuses.
            dictionaryManager.setDictionaryEventListener(null);
            dictionaryManager.disconnectToServer();
            serverConnected = false;
        }
    }

    private void saveLastCheckTime() {
        String currentTimeString = Long.toString(System.currentTimeMillis());
        Prefs.putString(context, "string_update_last_check_time", currentTimeString);
    }


    private void postKoreanLayoutNotice() {
        if (!shouldShowKoreanLayoutNotice()) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) this.context.
                        getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this.context, KoreanInputKeyboardActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String title =
                this.context.getString(R.string.noti_title_korean_keyboard_layout);
        String content_text =
                this.context.getString(R.string.noti_desc_korean_keyboard_layout);

        Notification.Builder builder;
        builder = new Notification.Builder(this.context, channelId);
        Notification notification = builder.setContentTitle(title)
                .setContentText(content_text)
                .setSmallIcon(R.drawable.stat_notify_ime)
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        if (notificationManager != null) {
            // Tag plus id -65535 keeps this notice apart from the word notice (-65534); posting
            // again with the same pair replaces the earlier one.
            notificationManager.notify(channelId, -65535, notification);
        }

        // Cleared even when no notification manager was found, so no further attempt is made while
        // the flag stays false.
        Prefs.putBoolean(context, "boolean_korean_keyboard_layout_noti_enabled", false);
    }

    @Override
    public void onConnected(boolean success) {
        // The only event used here; it decides whether the next due check reads statuses or
        // reconnects.
        serverConnected = success;
    }

    @Override
    public void onUpdateProgress(Language language, int percent_complete) {
    }

    @Override
    public void onUpdateFailed(Language language) {
    }

    /**
     * Returns early on a null context or manager. With overwrite false, an existing channel is
     * left alone; with true, a channel with the same id is built and submitted again.
     */
    void createNotificationChannel(Context context, boolean overwrite) {
        if(context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager == null) {
            return;
        }
        if(notificationManager.getNotificationChannel(channelId) != null) {
            if(overwrite == false) {
                return;
            }
        }
        String notifyName = context.getString(R.string.ime_notification_channel_name);
        NotificationChannel notifyChannel = new NotificationChannel(channelId
                , notifyName, NotificationManager.IMPORTANCE_DEFAULT);

        notifyChannel.enableLights(false);
        // No lights or vibration, but the default notification sound with default audio
        // attributes.
        notifyChannel.enableVibration(false);

        notifyChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                Notification.AUDIO_ATTRIBUTES_DEFAULT);
        setChannelHidden(notifyChannel, true);
        notificationManager.createNotificationChannel(notifyChannel);
    }

    private long getMillisSinceLastCheck() {
        // -1 stands for no check ever saved, which isDictionaryUpdateAvailable treats as due at
        // once.
        long millisSinceLastCheck = -1;
        String lastCheckTimeString =
                Prefs.getString(context, "string_update_last_check_time", null);
        if (!TextUtils.isEmpty(lastCheckTimeString)) {
            long lastCheckTime = Long.parseLong(lastCheckTimeString);
            millisSinceLastCheck = System.currentTimeMillis() - lastCheckTime;
        }
        return millisSinceLastCheck;
    }

    private void postWordUpdateNotice(List<InputLanguage> languages) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // The counter, network, interval and server status must all allow it before anything is
        // built.
        if (shouldNotifyWordUpdate(languages)) {
            NotificationManager notificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Intent intent = new Intent(this.context, WordSuggestionActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("update", true);

                // Unlike the Korean notice, this pending intent is not ONE_SHOT.
                PendingIntent pendingIntent = PendingIntent.getActivity
                        (this.context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE);

                Notification.Builder builder;
                builder = new Notification.Builder(this.context, channelId);
                Notification notification = builder
                        .setContentTitle(resources.
                                getString(R.string.sp_update_word_suggestions_title))
                        .setContentText(resources.
                                getString(R.string.sp_update_word_suggestions_noti_content_text))
                        .setSmallIcon(R.drawable.stat_notify_ime)
                        .setTicker(resources.getString(R.string.sp_update_word_suggestions_title))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).build();

                notificationManager.notify(channelId, -65534, notification);
            }
        }
    }

    /**
     * Looks up setHideChannel by reflection, so the code also runs where the method does not
     * exist; a missing method or a failed call only logs a warning and leaves the channel
     * unchanged.
     */
    private void setChannelHidden(NotificationChannel channel, boolean hidden) {
        if(channel == null) {
            return;
        }
        try {
            Method setter = NotificationChannel.class.getMethod
                    ("setHideChannel", boolean.class);
            if (setter != null) {
                setter.invoke(channel, hidden);
            }
        } catch (NoSuchMethodException e) {
            Log.w(tag, "NotificationChannel not support" +
                    " setHideChannel api");
        } catch (InvocationTargetException e) {
            Log.w(tag, "Warning : InvocationTargetException");
        } catch (IllegalAccessException e) {
            Log.w(tag, "Warning : IllegalAccessException");
        }
    }

    private boolean isDictionaryUpdateAvailable(List<InputLanguage> languages) {
        if (context == null) {
            return false;
        }
        boolean isUpdateAvailable = false;
        Resources resources = context.getResources();
        if(DebugAssert.checkNull(resources)) {
            return false;
        }
        long millisSinceLastCheck = getMillisSinceLastCheck();
        long refreshInterval =
                Long.parseLong(resources.getString(R.string.ldb_update_refresh_interval_in_milliseconds));
        // With an interval of 3600000 and a check saved 600000 ms ago, this returns false without
        // touching the server; a never-saved time (-1) always passes.
        if (millisSinceLastCheck != -1 && millisSinceLastCheck < refreshInterval) {
            return isUpdateAvailable;
        }
        // No connection yet: start one and report false. onConnected sets serverConnected, and the
        // next due call does the real check.
        if(!serverConnected) {
            connectDictionary();
            return false;
        }
        // Stops at the first language whose status is UPDATE_AVAILABLE; an empty list gives false
        // but still saves the time.
        for(InputLanguage language : languages) {
            if (dictionaryManager.getDictionaryStatus(language.getLanguage()) ==
                    DictionaryStatus.UPDATE_AVAILABLE) {
                isUpdateAvailable = true;
                break;
            }
        }
        // The time is saved and the connection dropped only after a full status read, so the
        // interval starts from a completed check.
        saveLastCheckTime();
        disconnectDictionary();
        return isUpdateAvailable;
    }

    /**
     * Word notice first, Korean notice second; the two are independent, and both can post in one
     * call.
     */
    public void checkForUpdates(List<InputLanguage> languages) {
        postWordUpdateNotice(languages);
        postKoreanLayoutNotice();
    }

    private void registerLocaleReceiver(Context context) {
        if (context != null) {
            context.registerReceiver(localeChangeReceiver,
                    new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
    }

    public void unregisterLocaleReceiver() {
        if (context != null) {
            // The platform throws IllegalArgumentException if the receiver is not registered, for
            // example on a second call.
            context.unregisterReceiver(localeChangeReceiver);
        }
    }

}
