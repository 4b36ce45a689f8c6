/*
 * Names the features that the IME can ask a solution engine about through getFeatureCapability, or
 * whose setting it reports back through the SolutionContext feature getters.
 */
package com.lge.ime.solution;

public enum SolutionCapability {
	HandWriting, PathInput, AutoCorrection, EmojiSuggestion, KoreanDoubleTapTimer, NextWordPrediction, ChineseBilingual,
	FuzzyPinyin_c_ch, FuzzyPinyin_s_sh, FuzzyPinyin_z_zh, FuzzyPinyin_n_l, FuzzyPinyin_r_l, FuzzyPinyin_f_h,
	FuzzyPinyin_h_l, FuzzyPinyin_g_k, FuzzyPinyin_an_ang, FuzzyPinyin_en_eng, FuzzyPinyin_in_ing, NameInput, Candidate,
	SpellCorrectionMode,CoverMount;

	/**
	 * Integer forms of a feature being switched on (1) or off (0).
	 */
	public static final int SETTING_ON = 1;
	public static final int SETTING_OFF = 0;
}
