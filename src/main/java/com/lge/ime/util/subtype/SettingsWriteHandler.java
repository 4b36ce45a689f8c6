/*
 * Performs, on the handler's thread, the delayed secure-settings writes queued by
 * SubtypeSyncManager. Message 1 carries a new enabled_input_methods string and message 2 a
 * selected_input_method_subtype value. Each value is written only if it is non-empty and differs,
 * ignoring case, from the stored one; a SecurityException leaves the setting unchanged.
 */
package com.lge.ime.util.subtype;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lge.ime.util.PersonalizeUtil;
import com.lge.ime.util.SetupWizardUtils;

final class SettingsWriteHandler extends Handler {

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Writes are dropped while the setup wizard runs, while the framework restarts, or after
        // release() cleared the context.
        if (msg == null
                || SubtypeSyncManager.appContext == null
                || SetupWizardUtils.isSetupWizardRunning(SubtypeSyncManager.appContext)
                || PersonalizeUtil.isMinFrameworkRestarting()) {
            return;
        }
        // The value travels in obj; an object of any other type, or an empty string, is dropped
        // without a write.
        Object obj = msg.obj;
        if (!(obj instanceof String)) {
            return;
        }
        String value = (String) obj;
        if (TextUtils.isEmpty(value)) {
            return;
        }
        int i = msg.what;
        if (i != 1) {
            if (i == 2) {
                String oldValue = Settings.Secure.getString(SubtypeSyncManager.appContext.getContentResolver(), "selected_input_method_subtype");
                // Skips the write when the stored value already matches, ignoring case.
                if (!TextUtils.isEmpty(oldValue) && oldValue.equalsIgnoreCase(value)) {
                    return;
                }
                try {
                    Settings.Secure.putString(SubtypeSyncManager.appContext.getContentResolver(), "selected_input_method_subtype", (String) msg.obj);
                    return;
                } catch (SecurityException e) {
                    // Writing secure settings may be denied; ignore.
                    return;
                }
            }
            // Codes other than 1 and 2 do nothing.
            return;
        }
        // Message 1: the whole string built by SubtypeSyncManager replaces the stored list unless
        // the two match, ignoring case.
        String oldValue2 = Settings.Secure.getString(SubtypeSyncManager.appContext.getContentResolver(), "enabled_input_methods");
        if (!TextUtils.isEmpty(oldValue2) && oldValue2.equalsIgnoreCase(value)) {
            return;
        }
        try {
            Settings.Secure.putString(SubtypeSyncManager.appContext.getContentResolver(), "enabled_input_methods", (String) msg.obj);
        } catch (SecurityException e2) {
            // Writing secure settings may be denied; ignore.
        }
    }
}
