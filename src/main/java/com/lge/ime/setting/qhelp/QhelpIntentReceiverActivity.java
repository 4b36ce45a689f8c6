/*
 * Acts as a pass-through screen: it reads one string extra from the launching intent and matches
 * it against three request values. On a match it starts the matching keyboard settings screen by
 * intent action, then closes itself. The extra's key and the three request values come from string
 * resources, which onCreate loads before the match runs. Nothing is shown, and a missing or
 * unknown request only logs an error.
 */
package com.lge.ime.setting.qhelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lge.ime.LGUIBaseActivity;
import com.lge.ime.R;

public class QhelpIntentReceiverActivity extends LGUIBaseActivity {

    private static final String TAG = "LGEIME_QHELP_incoming";

    /**
     * Used as intent actions, not class names: each launch finds its target screen by this action
     * string.
     */
    private static final String SETTING_KOREAN_KEYBOARD_LAYOUT =
            "com.lge.ime.setting.KoreanInputKeyboardActivity";
    private static final String SETTING_QWERTY_BOTTOM =
            "com.lge.ime.setting.QwertyBottomLayoutActivity";
    private static final String SETTING_KEYBOARD_HEIGHT =
            "com.lge.ime.setting.KeyboardHeightActivity";

    /**
     * Filled from resources in onCreate and null until then, so launchAsRequested must not run
     * before those four reads.
     */
    private String mKey;
    private String mKeyLanguage;
    private String mKeySymbol;
    private String mKeyHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKey = getString(R.string.config_qhelp_key);
        mKeyLanguage = getString(R.string.config_qhelp_key_language);
        mKeySymbol = getString(R.string.config_qhelp_key_symbol);
        mKeyHeight = getString(R.string.config_qhelp_key_height);

        launchAsRequested();
        // Runs whether or not a screen was started, so this activity closes right after
        // dispatching; the boolean from launchAsRequested is ignored here.
        finish();
    }

    private boolean launchAsRequested(){

        String actionKey = null;
        Intent intent = getIntent();
        if(null != intent){
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                actionKey = bundle.getString(mKey);
            }
        }

        // Covers both a missing extra and an empty string, the only failure path before matching.
        if(TextUtils.isEmpty(actionKey)){
            Log.e(TAG, "intent or requestType is null");
            return false;
        }

        if(actionKey.equals(mKeyLanguage)){
            Intent language = new Intent(SETTING_KOREAN_KEYBOARD_LAYOUT);
            language.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(language);
        }else if(actionKey.equals(mKeySymbol)){
            Intent symbol = new Intent(SETTING_QWERTY_BOTTOM);
            symbol.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(symbol);
        }else if(actionKey.equals(mKeyHeight)){
            Intent height = new Intent(SETTING_KEYBOARD_HEIGHT);
            height.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(height);
        }else{
            // Any value other than the three request values ends here without launching anything.
            Log.e(TAG, "unknown requestType=["+actionKey+"]");
            return false;
        }
        return true;
    }
}
