/*
 * Builds the confirmation dialogs shown before a handwriting download or a word-suggestion update
 * and decides whether to show them. The public factories only choose title, message and button
 * strings and pass them to getDialog. getDialog first tries a layout assembled from another
 * package's resources and otherwise inflates the app's own layout, attaching the checkbox to the
 * listener either way. The should-show methods read the same preference key the listener writes,
 * combine it with whether a charged network is connected, and split the decision by whether
 * TargetUtil.isChinaOpearator is true.
 */
package com.lge.ime.util.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.definition.R;

public class NetworkUsageNotificationUtil {
    private static final String TAG = "NetworkUsage";

    public static Dialog getDialogOnHandwritingForChina(Context context,
            NetworkUsageDialogListener listener) {
        int title = R.string.sp_handwriting_language;
        int message = R.string.sp_handwriting_download_charge_popup_message;
        int positive = R.string.download;
        int negative = R.string.cancel;

        return getDialog(context, listener, title, message, positive, negative);
    }

    public static Dialog getDialogOnUpdateWordForChina(Context context,
            NetworkUsageDialogListener listener) {
        int title = R.string.pref_word_suggestion;
        int message = R.string.sp_prediction_update_charge_popup_message;
        int positive = R.string.update;
        int negative = R.string.cancel;

        return getDialog(context, listener, title, message, positive, negative);
    }

    public static Dialog getDialogOnHandwritingForGlobal(Context context,
            NetworkUsageDialogListener listener) {
        int message = R.string.sp_handwriting_download_popup_message_global;
        // The message is swapped only when TargetUtil.isKTorSKTOpearator is true; the title and
        // buttons stay the same.
        if (TargetUtil.isKTorSKTOpearator(context)) {
            message = R.string.sp_handwriting_download_popup_message_kt_or_skt;
        }
        int title = R.string.sp_handwriting_language;
        int positive = R.string.download;
        int negative = R.string.cancel;

        return getDialog(context, listener, title, message, positive, negative);
    }

    public static Dialog getDialogOnUpdateWordForGlobal(Context context,
            NetworkUsageDialogListener listener) {
        int message = R.string.sp_prediction_update_charge_popup_message_global;
        // Same operator-dependent message choice as the handwriting dialog, here for the update
        // prompt.
        if (TargetUtil.isKTorSKTOpearator(context)) {
            message = R.string.sp_prediction_update_popup_message_kt_or_skt;
        }
        int title = R.string.pref_word_suggestion;
        int positive = R.string.update;
        int negative = R.string.cancel;

        return getDialog(context, listener, title, message, positive, negative);
    }

    /**
     * Returns null when the context or listener is null or the title or message id is 0, so
     * callers must handle a missing dialog. The same listener is registered for both buttons, and
     * only the positive one stores the checkbox state.
     */
    private static Dialog getDialog(Context context, NetworkUsageDialogListener listener,
            int titleId, int messageId, int positive, int negative) {
        if (context == null || listener == null || titleId == 0 || messageId == 0) {
            Log.e(TAG, "context or listener, messageId is null"
                    + " context=" + context
                    + ", listener=" + listener
                    + ", titleId=" + titleId
                    + ", messageId=" + messageId);
            return null;
        }
        View view = makeDialogContents(context, listener, messageId);
        // Fallback for when the other package's layouts cannot be found or lack the expected
        // views. A missing text view only leaves the message unset, and a missing checkbox leaves
        // the listener with nothing to save.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.diconnect_wifi_popup, null);
            if (view == null) {
                return null;
            }
            TextView message = (TextView) view.findViewById(R.id.disconnect_wifi_text);
            if (message != null) {
                message.setText(messageId);
            }
            CheckBox chkBox = (CheckBox) view.findViewById(R.id.checkBox_popup);
            listener.setDoNotShowThisAgain(chkBox);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setView(view);
        builder.setNegativeButton(negative, listener);
        builder.setPositiveButton(positive, listener);
        return builder.create();
    }

    /**
     * Looks up three layouts by name in another package's resources. getIdentifier returns 0 for a
     * name it cannot resolve, which makes this method return null and sends getDialog to its
     * fallback layout. The message and checkbox rows are inflated against the frame's content list
     * without attaching, then added in that order, message above checkbox.
     */
    private static View makeDialogContents(Context context, NetworkUsageDialogListener listener,
            int messageId) {
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int dialogFrame = resources.getIdentifier("dialog_c_frame2", "layout", "com.lge");
        int dialogQuestion = resources.getIdentifier("dialog_c_1", "layout", "com.lge");
        int checkboxDoNotShow = resources.getIdentifier("dialog_c_11", "layout", "com.lge");

        if (dialogFrame <= 0 || dialogQuestion <= 0
                || checkboxDoNotShow <= 0) {
            return null;
        }
        View frameDialogView = inflater.inflate(dialogFrame, null);
        LinearLayout frameList = (LinearLayout) frameDialogView.findViewById(android.R.id.content);
        View message = inflater.inflate(dialogQuestion, frameList, false);
        TextView text = (TextView) message.findViewById(android.R.id.text1);
        if (text == null) {
            return null;
        }
        text.setText(messageId);
        View doNotShow = inflater.inflate(checkboxDoNotShow, frameList, false);
        CheckBox chkBox = (CheckBox) doNotShow.findViewById(android.R.id.checkbox);
        if (chkBox == null) {
            return null;
        }
        // The checkbox starts checked here, so confirming without touching it stores false and
        // suppresses later prompts.
        chkBox.setChecked(true);
        chkBox.setText(R.string.sp_do_not_show_this_again_NORMAL);
        listener.setDoNotShowThisAgain(chkBox);
        frameList.addView(message);
        frameList.addView(doNotShow);
        return frameDialogView;
    }

    /**
     * The preference defaults to true, so a key never written shows the dialog. The result is true
     * only when that flag is set and NetworkUtils.isChargedNetworkConnected reports a charged
     * connection.
     */
    public static boolean shouldShowNetworkUsage(Context context,
            String prefKey) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref == null) {
            Log.e(TAG, "getDefaultSharedPreferences(context) is null");
            return false;
        }
        boolean showInSetting = pref.getBoolean(prefKey, true);
        boolean chargedNetworkConnected = NetworkUtils.isChargedNetworkConnected(context);

        if (showInSetting && chargedNetworkConnected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the shared check only when the operator is not China and returns false otherwise.
     * shouldShowOnEnteringUpdateWord does the opposite, so each operator group gets the prompt at
     * only one of the two points.
     */
    public static boolean shouldShowOnUpdateWordLanguageItemClicked(Context context,
            String prefKey) {
        boolean result = false;
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        if (!TargetUtil.isChinaOpearator(context)) {
            result = shouldShowNetworkUsage(context, prefKey);
        }
        return result;
    }

    public static boolean shouldShowOnEnteringUpdateWord(Context context,
            String prefKey) {
        boolean result = false;
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        if (TargetUtil.isChinaOpearator(context)) {
            result = shouldShowNetworkUsage(context, prefKey);
        }
        return result;
    }
}
