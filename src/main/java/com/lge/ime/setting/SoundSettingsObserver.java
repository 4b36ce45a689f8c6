/*
 * Keeps the IME's boolean_sound_feedback preference and a system sound setting, whose key comes
 * from a string resource, in step in both directions. A preference change pushes the new value to
 * the system setting, and a system setting change is saved back into the preference. syncSettings
 * reconciles the two once and favours the system value when both exist. The system value is read
 * as an int, and -1 signals that the setting is missing, which blocks any copy.
 */
package com.lge.ime.setting;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.lge.ime.R;
import com.lge.ime.util.prefs.Prefs;

public class SoundSettingsObserver extends SettingsObserver {
	
	/**
	 * The key of the mirrored system setting; it stays null if the context was null at
	 * construction.
	 */
	private String soundSettingKey;
	
	public SoundSettingsObserver(Context context, Handler handler) {
		super(context, handler);
		
		if (this.context != null) {
			soundSettingKey = this.context.getString(R.string.pref_system_settings_sound);
			Uri uri = Settings.System.getUriFor(soundSettingKey);
			
			// On success the observer watches this URI and its descendants, and registerObserver
			// performs the same provider check again.
			if (Prefs.isProviderAvailable(this.context, uri.getAuthority())) {
				registerObserver(uri, true, this);
			} else {
				Log.e("SoundSettingsObserver", "Not found provider: " + uri.getAuthority());
			}
		}
	}
	
	private boolean getDefaultSoundFeedback() {
		Resources res = context.getResources();
		if (res == null) return false;
		
		return res.getBoolean(R.bool.pref_defval_sound_feedback);
	}

	private boolean isSoundFeedbackEnabled() {
		return Prefs.getBoolean(context, "boolean_sound_feedback", getDefaultSoundFeedback());
	}
	
	@Override
	public void onValueChanged(String key) {
		if (context == null) return;
		
		if ("boolean_sound_feedback".equals(key)) {
			boolean soundFeedbackPref = isSoundFeedbackEnabled();
			int soundFeedbackSetting = getSystemSoundSetting(context);
			
			if (soundFeedbackSetting > -1) {
				// Writes only when the two values differ. Example: a system value of 0 with the
				// preference true writes 1, while a system value of 1 writes nothing.
				if ((soundFeedbackSetting != 0) != soundFeedbackPref) {
					setSystemSoundSetting(context, soundFeedbackPref ? 1 : 0);
				}
			}
		}
	}
	
	@Override
	public void syncSettings() {
		// When a preference value is stored, the system value wins. When none is stored, the
		// resource default is written to both the preference and the system setting.
		if (Prefs.hasValue(context, "boolean_sound_feedback")) {
			boolean soundFeedbackPref = isSoundFeedbackEnabled();
			int soundFeedbackSetting = getSystemSoundSetting(context);
			
			if (soundFeedbackSetting > -1) {
				boolean soundFeedbackSettingEnabled = (soundFeedbackSetting != 0); 
				if (soundFeedbackPref != soundFeedbackSettingEnabled) {
					saveSoundFeedback(soundFeedbackSettingEnabled);
				}
			}
		} else {
			boolean defaultSoundFeedback = getDefaultSoundFeedback();
			Prefs.putBoolean(context, "boolean_sound_feedback", defaultSoundFeedback);
			setSystemSoundSetting(context, defaultSoundFeedback ? 1 : 0);
		}
	}
	
	@Override
	public void onChange(boolean selfChange) {
		if (context != null) {
			int soundFeedbackSetting = getSystemSoundSetting(context);
			if (soundFeedbackSetting > -1) {
				// A system value of exactly 1 saves true and any other non-negative value saves
				// false; -1, meaning the setting is missing, saves nothing.
				saveSoundFeedback((soundFeedbackSetting == 1) ? true : false);
			}
		}
		
		super.onChange(selfChange);
	}

	private boolean saveSoundFeedback(boolean enabled) {
		return Prefs.putBoolean(context, "boolean_sound_feedback", enabled);
	}

	private int getSystemSoundSetting(Context context) {
		try {
			// SettingNotFoundException becomes -1 below, the marker that each of the three callers
			// checks before copying anything.
			return Settings.System.getInt(context.getContentResolver(), soundSettingKey);
		} catch (Settings.SettingNotFoundException e) {
			Log.v("SoundSettingsObserver", "getSystemSoundPrefernece() - SettingNotFound");
		}

		return -1;
	}

	private void setSystemSoundSetting(Context context, int soundOnOff) {
		Settings.System.putInt(context.getContentResolver(), soundSettingKey, soundOnOff);
	}

}
