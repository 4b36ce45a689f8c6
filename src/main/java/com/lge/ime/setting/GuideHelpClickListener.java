/*
 * Handles a click on the help preference by opening either an external qhelp screen or the local
 * HelpActivity. The constructor reads every qhelp setting from string resources. A click first
 * checks a feature flag. openQhelp then checks that the service package is installed, that setup
 * is not in progress, that a content provider reports the language as valid, and that the network
 * is connected, and only then launches an implicit intent. Some failed checks fall back to
 * HelpActivity; others only log and return. Every click that gets past the context and resource
 * checks is also logged as a help event.
 */
package com.lge.ime.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.common.NetworkUtils;

public class GuideHelpClickListener implements Preference.OnPreferenceClickListener {

    private static final String TAG = "HelpPreferenceClickListener";

    private final Context context;
    private String category;
    private String uri;
    private String validLanguage;
    private String packageNameKey;
    private String servicePackageName;
    private String metadata;
    private String keyword;


    public GuideHelpClickListener(Context context) {
        this.context = context;
        loadStrings();
    }

    /**
     * The fields stay null only when there is no context or no resources, and later methods check
     * for null before using them.
     */
    private void loadStrings() {
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                this.category = res.getString(R.string.config_qhelp_category_app_help);
                this.uri = res.getString(R.string.config_qhelp_uri);
                this.validLanguage = res.getString(R.string.config_qhelp_vaild_language);
                this.packageNameKey = res.getString(R.string.config_qhelp_packagename);
                this.servicePackageName = res.getString(R.string.config_qhelp_service_packagename);
                this.metadata = res.getString(R.string.config_qhelp_metadata);
                this.keyword = res.getString(R.string.config_qhelp_keyword);
            }
        }
    }

    private void openHelpActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, HelpActivity.class);
            context.startActivity(intent);
        }
    }

    private void openQhelp(Context context) {
        // If either value is missing, nothing opens at all and the click only logs an error.
        if (this.servicePackageName == null || this.category == null) {
            Log.e(TAG, "mQhelpServicePackageName or mQhelpCategory is null");
        } else {
            boolean isQhelpServicePackageInstalled = isPackageInstalled(this.servicePackageName, context);
            boolean isSetupWizardRunning = SetupWizardUtils.isSetupInProgress(context);
            // qhelp is used only while its service package is installed and the setup wizard is
            // not running. In every other case the local HelpActivity opens.
            if (!isQhelpServicePackageInstalled || isSetupWizardRunning) {
                openHelpActivity(context);
            } else {
                // The content provider decides whether qhelp supports the current language. If it
                // does not, or the query fails, the local help screen is used instead.
                if (queryValidLanguage(context)) {
                    // When the network is down, the click ends here without opening either help
                    // screen.
                    if (!NetworkUtils.isNetworkConnectedOrToast(this.context)) {
                        Log.v(TAG, "network disconnected.");
                        return;
                    }
                    startQhelpActivity(category, context);
                } else {
                    openHelpActivity(context);
                }
            }
        }
    }

    /**
     * Every branch returns true, so the click is always reported as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (context == null) {
            Log.e(TAG, "onPreferenceClick() context is null");
            return true;
        }
        Resources res = context.getResources();
        if (res == null) {
            Log.e(TAG, "onPreferenceClick() Resource is null");
            return true;
        }
        if (res.getBoolean(R.bool.ime_feature_support_qhelp)) {
            openQhelp(context);
        } else {
            openHelpActivity(context);
        }
        LDBLoggerManager.sendMessage(this.context, LDBLogEvent.EVENT_HELP);
        return true;
    }

    /**
     * Builds an implicit intent with no component, so the system picks the activity from the main
     * action and the configured category. The extras carry this app's package name under the
     * configured key and the metadata string under the keyword key.
     */
    private void startQhelpActivity(String category, Context context) {
        if (this.packageNameKey == null || this.keyword == null || this.metadata == null) {
            Log.e(TAG, "mPackageName or mKeyWord or mMetaData is null");
            return;
        }
        if (context == null) {
            return;
        }
        String packagename = context.getPackageName();
        if (packagename != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(category);
            intent.putExtra(this.packageNameKey, packagename);
            intent.putExtra(this.keyword, this.metadata);
            context.startActivity(intent);
        }
    }

    /**
     * Checks whether the package exists by asking for its package info. A NameNotFoundException, a
     * null context or a null PackageManager all give false.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads one integer from the first row of the configured content URI, in the column named by
     * validLanguage. A value above zero counts as a valid language: for example, 1 gives true and
     * 0 gives false.
     */
    private boolean queryValidLanguage(Context context) {
        boolean result = false;
        if (this.uri == null || this.validLanguage == null) {
            Log.e(TAG, "mQhelpURI or mValidLanguage is null");
            return false;
        }
        Cursor c = null;
        if (context != null) {
            try {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    c = resolver.query(Uri.parse(this.uri),
                            null, null, null, null);
                    if (c != null) {
                        c.moveToFirst();
                        int i = c
                                .getColumnIndex(this.validLanguage);
                        int j = c.getInt(i);
                        result = (j > 0) ? true : false;
                    }
                }
            } catch (Exception e) {
                // An exception from the query or from reading the row leaves result false, and the
                // cursor is closed in either case.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

}
