/*
 * Clears every entry of the default shared preferences when the RESET_SETTING broadcast action
 * arrives; other actions are ignored. All removals are queued on one editor and applied once.
 */
package com.lge.ime.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.Map;

/*
 * 설정 리셋을 처리하기 위한 broadcast receiver.
 */
public class ResetSettingReceiver extends BroadcastReceiver {

  /*
   * Broadcast intent를 처리하여 설정을 reset시킨다.
   *
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
   * android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    if (DebugAssert.checkNull(context) || DebugAssert.checkNull(intent)) {
      return;
    }
    // Only this exact action triggers the reset; a null action fails the equals check and does
    // nothing.
    if ("lge.settings.intent.action.RESET_SETTING".equals(intent.getAction())) {
        // reset preference keys.
        resetSettings(context);
    }
  }

  /*
   * clear all sharedpreference entries
   */
  private static void resetSettings(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (DebugAssert.checkNull(prefs)) {
      return;
    }
    SharedPreferences.Editor editor = prefs.edit();
    // The key set comes from getAll, and removals only queue in the editor, so the map does not
    // change during the loop.
    Map<String, ?> map = prefs.getAll();

    if (DebugAssert.checkNull(editor) || DebugAssert.checkNull(map)) {
      return;
    }
    for (String key : map.keySet()) {
      // Empty keys are skipped and stay stored.
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      editor.remove(key);
    }
    // One apply writes every queued removal; afterwards each removed key reads back as whatever
    // default its getter is given.
    editor.apply();
  }
}
