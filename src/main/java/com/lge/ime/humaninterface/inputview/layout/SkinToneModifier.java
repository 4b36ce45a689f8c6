/*
 * Pairs a marker token with a list of hex code strings. EmojiLayoutLoader attaches this list to an
 * emoji label when the token appears in a row.
 */
package com.lge.ime.humaninterface.inputview.layout;

public enum SkinToneModifier {
	SKIN_DEFAULT("SKIN_MODIFIER_DEFAULT", new String[] {
		"1F3FB", "1F3FC", "1F3FD", "1F3FE", "1F3FF"
	});
	
	private String[] modifierCodes;
	private String name;
	
	private SkinToneModifier(String name, String[] codes) {
		modifierCodes = codes;
		this.name = name;
	}
	
	public String[] getModifierCodes() {
		return modifierCodes;
	}
	
	public String getName() {
		return name;
	}
}
