package com.lge.ime.humaninterface.inputview.accessibility;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lge.ime.R;

import java.util.HashMap;

/**
 * Lazy-initialized singleton handling map of common text-resource-tuples based on
 * key codes.
 *
 * You basically pass this singleton a key code and a content description
 * and you'll receive the according string-resource ID.
 *
 */

public final class SpokenDescriptionMap {

	/**
	 * The instance is created eagerly, but the maps are filled only on the first getInstance call.
	 */
	private final static SpokenDescriptionMap instance = new SpokenDescriptionMap();


	private boolean initialized = false;

	/**
	 * Map of common mode-transition spoken-description for key-presses.
	 */
	private final SparseIntArray resourceByCode = new SparseIntArray();


	/**
	 * Map of spoken-description for key texts.
	 */
	private final HashMap<CharSequence, Integer> resourceByText = new HashMap<>();


	private SpokenDescriptionMap() {
	}


	/**
	 * Fill {@link #resourceByCode} with data.
	 */
	private void fillKeyResources() {

		resourceByCode.put(-41, R.string.sp_previous_page);
		resourceByCode.put(-42, R.string.sp_next_page);
		resourceByCode.put(-6, R.string.sp_symbol_and_number);
		resourceByCode.put(-23, R.string.sp_handwriting_input_NORMAL);
		resourceByCode.put(-25, R.string.sp_keyboard_input);
		resourceByCode.put(-21, R.string.sp_voice_input_NORMAL);
		resourceByCode.put(-43, R.string.spoken_description_to_letters);
		resourceByCode.put(-91, R.string.spoken_description_to_letters);
		resourceByCode.put(-7, R.string.spoken_description_language_switch);
		resourceByCode.put(-8, R.string.sp_keyboard_setting_NORMAL);
		resourceByCode.put(-2, R.string.spoken_description_shift);
		resourceByCode.put(-22, R.string.sp_clip_tray);
		resourceByCode.put(-4, R.string.sp_handwriting_gesture_guide_spacebar_NORMAL);
		resourceByCode.put(-31, R.string.sp_digit);
		resourceByCode.put(-3, R.string.spoken_description_delete);
		resourceByCode.put(-44, R.string.sp_emoticon);
		resourceByCode.put(-51, R.string.spoken_description_to_letters);
		resourceByCode.put(-52, R.string.sp_symbol_and_number);

		// Emoji categories
		resourceByCode.put(-53, R.string.sp_recent);
		resourceByCode.put(-55, R.string.sp_nature);
		resourceByCode.put(-56, R.string.sp_objects);
		resourceByCode.put(-54, R.string.sp_people);
		resourceByCode.put(-57, R.string.sp_places);
		resourceByCode.put(-58, R.string.sp_other_symbols);

		resourceByCode.put(-73, R.string.sp_hanja);
		resourceByCode.put(-104, R.string.sp_ani_sticker);
		resourceByCode.put(-102, R.string.sp_avatar_sticker);
		resourceByCode.put(-103, R.string.sp_my_emoji);
		resourceByCode.put(-111, R.string.sp_search_gif);
		resourceByCode.put(-115, R.string.sp_instant_capture);
		resourceByCode.put(-116, R.string.sp_dual_keyboard);
		// Mapping to 0 makes this code indistinguishable from an unknown one in getResourceId.
		resourceByCode.put(-117, 0);
		resourceByCode.put(-120, R.string.keyboard_type_dock_and_merge);
	}


	/**
	 * Fill {@link #resourceByText} with data.
	 */
	private void fillTextResources() {

		// Keys are matched with HashMap equals and hashCode, so a lookup matches only
		// CharSequences that compare equal to these String keys.
		resourceByText.put("ㄱ", R.string.sp_speak_korean_consonant_1);
		resourceByText.put("ㄴ", R.string.sp_speak_korean_consonant_2);
		resourceByText.put("ㄷ", R.string.sp_speak_korean_consonant_3);
		resourceByText.put("ㄹ", R.string.sp_speak_korean_consonant_4);
		resourceByText.put("ㅁ", R.string.sp_speak_korean_consonant_5);
		resourceByText.put("ㅂ", R.string.sp_speak_korean_consonant_6);
		resourceByText.put("ㅅ", R.string.sp_speak_korean_consonant_7);
		resourceByText.put("ㅇ", R.string.sp_speak_korean_consonant_8);
		resourceByText.put("ㅈ", R.string.sp_speak_korean_consonant_9);
		resourceByText.put("ㅊ", R.string.sp_speak_korean_consonant_10);
		resourceByText.put("ㅋ", R.string.sp_speak_korean_consonant_11);
		resourceByText.put("ㅌ", R.string.sp_speak_korean_consonant_12);
		resourceByText.put("ㅍ", R.string.sp_speak_korean_consonant_13);
		resourceByText.put("ㅎ", R.string.sp_speak_korean_consonant_14);

		resourceByText.put("ㅃ", R.string.sp_speak_korean_consonant_15);
		resourceByText.put("ㅉ", R.string.sp_speak_korean_consonant_16);
		resourceByText.put("ㄸ", R.string.sp_speak_korean_consonant_17);
		resourceByText.put("ㄲ", R.string.sp_speak_korean_consonant_18);
		resourceByText.put("ㅆ", R.string.sp_speak_korean_consonant_19);

		resourceByText.put("ㄱㅋ", R.string.sp_speak_korean_consonant_20);
		resourceByText.put("ㄴㄹ", R.string.sp_speak_korean_consonant_21);
		resourceByText.put("ㄷㅌ", R.string.sp_speak_korean_consonant_22);
		resourceByText.put("ㅂㅍ", R.string.sp_speak_korean_consonant_23);
		resourceByText.put("ㅅㅎ", R.string.sp_speak_korean_consonant_24);
		resourceByText.put("ㅈㅊ", R.string.sp_speak_korean_consonant_25);
		resourceByText.put("ㅇㅁ", R.string.sp_speak_korean_consonant_26);
		resourceByText.put("ㅁㅅ", R.string.sp_speak_korean_consonant_27);
		resourceByText.put("ㅇㅎ", R.string.sp_speak_korean_consonant_28);



		resourceByText.put("ㅏ", R.string.sp_speak_korean_vowel_1);
		resourceByText.put("ㅑ", R.string.sp_speak_korean_vowel_2);
		resourceByText.put("ㅓ", R.string.sp_speak_korean_vowel_3);
		resourceByText.put("ㅕ", R.string.sp_speak_korean_vowel_4);
		resourceByText.put("ㅗ", R.string.sp_speak_korean_vowel_5);
		resourceByText.put("ㅛ", R.string.sp_speak_korean_vowel_6);
		resourceByText.put("ㅜ", R.string.sp_speak_korean_vowel_7);
		resourceByText.put("ㅠ", R.string.sp_speak_korean_vowel_8);
		resourceByText.put("ㅡ", R.string.sp_speak_korean_vowel_9);
		resourceByText.put("ㅣ", R.string.sp_speak_korean_vowel_10);

		resourceByText.put("ㅐ", R.string.sp_speak_korean_vowel_11);
		resourceByText.put("ㅔ", R.string.sp_speak_korean_vowel_12);
		resourceByText.put("ㅒ", R.string.sp_speak_korean_vowel_13);
		resourceByText.put("ㅖ", R.string.sp_speak_korean_vowel_14);

		resourceByText.put("ㅏㅓ", R.string.sp_speak_korean_vowel_15);
		resourceByText.put("ㅗㅜ", R.string.sp_speak_korean_vowel_16);
		resourceByText.put("ㅣㅡ", R.string.sp_speak_korean_vowel_17);
		resourceByText.put("ㅏㅑ", R.string.sp_speak_korean_vowel_18);
		resourceByText.put("ㅓㅕ", R.string.sp_speak_korean_vowel_19);
		resourceByText.put("ㅗㅛ", R.string.sp_speak_korean_vowel_20);
		resourceByText.put("ㅜㅠ", R.string.sp_speak_korean_vowel_21);

		resourceByText.put(".,", R.string.sp_speak_korean_symbol_1);
		resourceByText.put("\u00b7", R.string.sp_bullet);
	}


	/**
	 * Lazy-call setup for this singleton.
	 *
	 * Makes sure resources are only loaded if they must.
	 */
	private void ensureInitialized() {

		// The flag is set only after both maps are filled, so later calls return right away
		// without filling the maps again.
		if (initialized) return;

		///////////////////////
		// Fill maps with data.
		/////
		fillKeyResources();

		fillTextResources();

		initialized = true;
	}


	/**
	 * Access the singleton instance.
	 *
	 * @return The instance (never null).
	 */
	public static SpokenDescriptionMap getInstance() {

		// Every access runs the initialization check, so callers never see empty maps.
		instance.ensureInitialized();

		return instance;
	}



	/**
	 * Map a key and / or a translated string to a known string resource.
	 *
	 * @param functionCode
	 *            The function code to extract the resource for, -1 to use the text instead.
	 * @param text Descriptive text of the key.
	 * @return The resource ID or zero in case we couldn't find a translation.
	 */
	public int getResourceId(int functionCode, CharSequence text) {

		int resourceId = 0;

		///////////////////////
		// First of all, let's search the code.
		// This is the most-trusted source.
		/////
		if (functionCode == -1) {

			///////////////////////
			// Else: No such code, search text instead.
			/////
			if (!TextUtils.isEmpty(text)) {

				// Both single and multi-character texts are looked up, including the paired
				// entries such as "ㄱㅋ".
				Integer textId = resourceByText.get(text);

				if (textId != null) {

					resourceId = textId;

				///////////////////////
				// Isolated char? Search raw.
				/////
				} else
				if (text.length() == 1) {

					char firstChar = text.charAt(0);

					// The char is widened to its unsigned int value and used as a function-code
					// key. SparseIntArray returns 0 when there is no entry.
					resourceId = resourceByCode.get(firstChar);
				}
			}

		} else {

			///////////////////////
			// Code set: Search resource-based.
			/////
			resourceId = resourceByCode.get(functionCode);
		}

		return resourceId;
	}

}
