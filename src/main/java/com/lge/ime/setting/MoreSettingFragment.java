/*
 * Builds the additional-settings preference screen. It loads the effects, tools and bottom-spacer
 * XML in turn, then removes or restyles single preferences according to feature flags, the
 * handwriting solution, the Korean input mode and the accessibility state. onCreate fixes the
 * order: the handwriting helper appends its XML between the tools and the bottom spacer, so the
 * helpers must run before the spacer is added. The handwriting helper stores the language row and
 * its download intent for the click handler. The sound switch found at creation is resynced with
 * the system sound setting on every resume.
 */
package com.lge.ime.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.setting.dynamicactionbar.PreferenceFragmentWithDynamicActionBar;
import com.lge.ime.setting.search.SettingSearchHelper;
import com.lge.ime.solution.SolutionInfo;
import com.lge.ime.solution.SolutionType;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.LanguageManager;
import com.lge.ime.util.SetupWizardUtils;
import com.lge.ime.util.SolutionLoader;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.common.NetworkUsageNotificationUtil;
import com.lge.ime.util.common.NetworkUtils;

import java.util.List;

/**
 * {@link PreferenceFragment} to display 기본설정(More) activity.
 */
public class MoreSettingFragment extends PreferenceFragmentWithDynamicActionBar
    implements Preference.OnPreferenceClickListener {
  /**
   * Key of the effects category; the bubble popup and vibration helpers both look up their rows
   * through it before removing them.
   */
  private static final String EFFECT_CATEGORY_KEY = "pref_category_effects";
  static final String TAG = "MoreSettingFragment";
  private static final String INPUT_TOOL_CATEGORY_KEY = "pref_category_input_tools";
  /**
   * Handwriting language row; assigned only after the handwriting XML is loaded and compared by
   * identity in onPreferenceClick, so while it is null it never matches.
   */
  private Preference mHwrLangPref;
  /**
   * Download intent of the handwriting solution; stays null unless the solution supports
   * dictionary download, and launchHandwritingLanguageActivity returns early while it is null.
   */
  Intent mHwrLangDownloadIntent;

  /**
   * Bubble popup feedback preference 초기화
   */
  private void initBubblepopupPreference() {
    final FeatureFlags featureFlags = FeatureFlags.getInstance(getContext());
    if (DebugAssert.checkNull(featureFlags)) {
      return;
    }
    // Only tablets lose the bubble popup feedback row; on other devices it stays, possibly already
    // disabled by onCreate under touch exploration.
    if (featureFlags.isTablet()) {
      final PreferenceCategory effectCategoryPref =
          (PreferenceCategory) findPreference(EFFECT_CATEGORY_KEY);
      final Preference bubbleFeedbackPref =
          findPreference("boolean_bubble_popup_feedback");
      if (effectCategoryPref != null) {
        effectCategoryPref.removePreference(bubbleFeedbackPref);
      }
    }
  }

  /**
   * Set title on ActionBar
   */
  @Override
  public String getDynamicActionbarTitle() {
    return getString(R.string.sp_additional_settings_NORMAL_2);
  }

  /**
   * Double tap enabled preference 초기화
   */
  private void initDoubleTapPreferences() {
    final Preference doubletapEnabledPref =
        findPreference("boolean_korean_double_tap_enabled");
    final Preference doubletapTimeoutPref =
        findPreference(
            "integer_korean_double_tap_key_timeout");

    TouchAndHoldTimePreference touchAndHoldTimePref =
            (TouchAndHoldTimePreference) findPreference("integer_long_touch_delay_time");

    final PreferenceCategory tool_category =
            (PreferenceCategory) findPreference(INPUT_TOOL_CATEGORY_KEY);
    final LanguageManager languageManager = LanguageManager.getInstance(getContext());
    if (DebugAssert.checkNull(languageManager)) {
      return;
    }
    if (DebugAssert.checkNull(tool_category)) {
      return;
    }
    // Stays null unless the touch-and-hold row exists and Korean is a writing language; a null
    // type removes both double-tap rows below.
    KeyboardType keyboardType = null;
    List<InputLanguage> availableWritingLangs = languageManager.getWritingLanguages();
    // The touch-and-hold row gets resource 33687112 with a visible divider exactly when the Korean
    // mode is QWERTY or Danmoum, the two cases in which one double-tap row is kept; otherwise it
    // gets 33687111 and no divider.
    if (null != touchAndHoldTimePref) {
        if (DebugAssert.checkNull(availableWritingLangs) || !availableWritingLangs.contains(InputLanguage.Korean)) {
            touchAndHoldTimePref.setForegroundResource(33687111);
            touchAndHoldTimePref.setDividerVisibility(View.GONE);
        } else {
            keyboardType = languageManager.getInputMode(InputLanguage.Korean);
            if ((keyboardType == KeyboardType.KOREAN_QWERTY) || (keyboardType == KeyboardType.KOREAN_DANMOUM)) {
                touchAndHoldTimePref.setForegroundResource(33687112);
                touchAndHoldTimePref.setDividerVisibility(View.VISIBLE);
            } else {
                touchAndHoldTimePref.setForegroundResource(33687111);
                touchAndHoldTimePref.setDividerVisibility(View.GONE);
            }
        }
    }
    // Example: Korean in QWERTY mode keeps the double-tap enable switch and drops the timeout;
    // Danmoum keeps the timeout and drops the switch; any other mode, or no Korean, drops both.
    if (keyboardType != KeyboardType.KOREAN_QWERTY) {
      tool_category.removePreference(doubletapEnabledPref);
    }
    if (keyboardType != KeyboardType.KOREAN_DANMOUM) {
      tool_category.removePreference(doubletapTimeoutPref);
    }
  }

  /**
   * 필기입력 preference 초기화.
   */
  private void initHandwritingPreferences() {
    // Returns before adding any handwriting XML when no handwriting solution is available or setup
    // is running, leaving mHwrLangPref and the download intent null.
    if (!SolutionLoader.isHandwritingAvailable(getContext())) {
      return;
    }
    if (SetupWizardUtils.isSetupInProgress(getContext())) {
      return;
    }
    // Appended here so the handwriting category lands after the tools and before the bottom spacer
    // that onCreate adds last.
    addPreferencesFromResource(R.xml.pref_handwriting);

    final PreferenceCategory handwritingCategory =
        (PreferenceCategory) findPreference("pref_category_handwriting");
    if (DebugAssert.checkNull(handwritingCategory)) {
      return;
    }

    SolutionInfo info = new SolutionInfo(getContext(), SolutionType.HandWriting);
    mHwrLangPref = handwritingCategory.findPreference("sp_input_language_NORMAL");
    // Packs that download handwriting data keep the language row and route its clicks to
    // onPreferenceClick; other packs lose the row, and its listener is never set.
    if (info.supportsDictDownload()) { // 필체학습을 다운로드 하는 팩이면 여기로
      mHwrLangPref.setOnPreferenceClickListener(this);
      this.mHwrLangDownloadIntent = info.getIntentForDictDownload();
    } else {
      handwritingCategory.removePreference(mHwrLangPref);
    }

    final Context context = getContext();
    // With no context, both feature flags below read as false.
    final Resources res = context != null ? context.getResources() : null;
    final boolean hasScreenText =
        res != null && res.getBoolean(R.bool.ime_feature_screen_text);
    // The delay-time row is dropped only when the screen-text feature is off and the solution
    // recognizes in real time.
    if (!hasScreenText && info.supportsRealTimeRecognition()) { // 실시간 인식 지원 하는 제품은 여기로
      final Preference pref = handwritingCategory.findPreference("integer_handwriting_delaytime");
      handwritingCategory.removePreference(pref);
    }
    final boolean hasFullHandwriting = res != null && res.getBoolean(R.bool.ime_feature_full_handwriting);

    CustomDefaultPreference customPref;
    final String keyHandWritingPenType = getString(R.string.preference_key_string_handwriting_pen_type);
    customPref = (CustomDefaultPreference) handwritingCategory.findPreference(keyHandWritingPenType);
    // The pen-type row has three outcomes. Full handwriting keeps every row and uses 33687112 with
    // a divider. Screen text without full handwriting removes the handwriting-type row and keeps
    // that styling. Neither removes the type and transparency rows and switches to 33687111 with
    // no divider.
    if (null != customPref) {
        if (!hasFullHandwriting) {
            handwritingCategory.removePreference(handwritingCategory.findPreference("integer_current_handwriting_type"));
            customPref.setForegroundResource(33687112);
            customPref.setDividerVisibility(View.VISIBLE);
            if (!hasScreenText) {
                handwritingCategory.removePreference(handwritingCategory.findPreference("integer_handwriting_transparency"));
                customPref.setForegroundResource(33687111);
                customPref.setDividerVisibility(View.GONE);
            }
        } else {
            customPref.setForegroundResource(33687112);
            customPref.setDividerVisibility(View.VISIBLE);
        }
    }
  }

  /**
   * Sound feedback preference 초기화
   */
  private CustomSwitchPreference mSoundPreference;
  /**
   * Only captures the switch; updateSoundSetting uses it on each resume, and it is null when the
   * XML has no such key.
   */
  private void initSoundFeedbackPreference() {
    mSoundPreference =
        (CustomSwitchPreference) findPreference("boolean_sound_feedback");
  }

  /**
   * Vibration preference 초기화
   */
  private void initVibrationPreference() {
    final FeatureFlags flags = FeatureFlags.getInstance(getContext());
    final PreferenceCategory effectCategory =
        (PreferenceCategory) findPreference(EFFECT_CATEGORY_KEY);
    if (DebugAssert.checkNull(flags) || DebugAssert.checkNull(effectCategory)) {
      return;
    }

    // Devices without vibration feedback lose the vibration row; nothing is removed if the row
    // cannot be found.
    if (!flags.supportsVibrationFeedback()) {
      // 진동 feedback 지원하지 않으면 해당 pref 제거함.
      Preference vibPref =
          findPreference("boolean_vibration_feedback");
      if (!DebugAssert.checkNull(vibPref)) {
        effectCategory.removePreference(vibPref);
      }
    }
  }

  private void launchHandwritingLanguageActivity() {
    if(DebugAssert.checkNull(mHwrLangDownloadIntent)) {
      return;
    }
    Context context = getContext();
    // The network check comes first, so nothing is started or shown while it fails.
    if (!NetworkUtils.isNetworkConnectedOrToast(context)) {
      return;
    }
    // When the "dataChargePopup" notice applies, a dialog is shown instead, and its listener
    // receives this fragment, the context and the same key; otherwise the download intent starts
    // at once.
    if (!NetworkUsageNotificationUtil.shouldShowOnEnteringUpdateWord(context,
            "dataChargePopup")) {
      startActivity(mHwrLangDownloadIntent);
    } else {
      Dialog dialog = NetworkUsageNotificationUtil
              .getDialogOnHandwritingForChina(context, new MoreSettingDownloadListener(this, context,
                    "dataChargePopup"));
      if (!DebugAssert.checkNull(dialog)) {
        dialog.show();
      }
    }

  }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.sp_additional_settings_NORMAL_2);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_settings_more_effects);

        // Disable bubble popup setting if accessibility active.
        if (AccessibilityUtil.isTouchExplorationActive()) {
            // Touch exploration disables the bubble popup row rather than removing it; the row is
            // looked up here, before the tools XML is loaded.
            Preference bubblePopupPref =
                    findPreference("boolean_bubble_popup_feedback");
            if (!DebugAssert.checkNull(bubblePopupPref)) {
                bubblePopupPref.setEnabled(false);
            }
        }

        addPreferencesFromResource(R.xml.pref_settings_more_tools);
        // Helper order matters: the bubble and vibration helpers need the effects category, the
        // double-tap helper needs the tools category, and the handwriting helper must append its
        // XML before the spacer below.
        initBubblepopupPreference();
        initHandwritingPreferences();
        initDoubleTapPreferences();
        initVibrationPreference();
        initSoundFeedbackPreference();

        // The empty bottom XML goes last so it follows every category added above.
        addPreferencesFromResource(R.xml.pref_settings_empty_bottom);
    }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Only the handwriting language row is handled, matched by identity; returning false for
    // others lets default click handling go on.
    if (null == preference) {
      return false;
    }
    // 입력언어 preference 터치시.
    if (preference == mHwrLangPref) {
      this.launchHandwritingLanguageActivity();
      return true;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();
    // The system sound value can change while this screen is hidden, so the switch is resynced on
    // each resume before scrolling to any item chosen from settings search.
    updateSoundSetting();
    View rootView = getView();
    if (rootView != null) {
      SettingSearchHelper.scrollToSearchItem(getActivity(), (ListView)rootView.findViewById(android.R.id.list), getPreferenceScreen());
    }
  }

  private void updateSoundSetting() {
    Resources r = getResources();
    // Runs only when the sync feature flag is set; otherwise the switch keeps its stored state.
    if (r != null && r.getBoolean(R.bool.ime_feature_sync_sound_system_settings)) {
      try {
        if (mSoundPreference != null) {
          // The system setting named by the string resource counts as muted only at 0, so any
          // nonzero value, for example 1, checks the switch; setChecked runs only when the state
          // differs.
          boolean mute = (Settings.System.getInt(getActivity().getContentResolver(), getString(R.string.pref_system_settings_sound))==0);
          boolean soundEnabled = !mute;
          if (soundEnabled != mSoundPreference.isChecked()) {
            mSoundPreference.setChecked(soundEnabled);
          }
        }
      }
      catch (Settings.SettingNotFoundException e) {
        // A missing system setting leaves the switch unchanged and is only logged.
        Log.v(TAG, "updateSoundSetting() - SettingNotFound");
      }
    }
  }
}
