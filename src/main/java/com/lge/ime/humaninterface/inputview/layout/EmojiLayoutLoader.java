/*
 * Loads emoji label lists per category from string-array resources into an enum map. loadAll fills
 * the map and getEmojis reads it, so getEmojis returns null for every category until loadAll has
 * run. Each array row becomes one CodePointLabel built from hex code points. When a
 * profile-specific exclusive array exists, its entries are removed from that category's list. All
 * helpers share one StringBuilder and empty it before use.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.humaninterface.inputview.model.EmojiCategory;
import com.lge.ime.util.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class EmojiLayoutLoader {
	private final Map<EmojiCategory,List<CodePointLabel>> emojiMap;
	private final Context context;
	/**
	 * getBuilder empties this buffer on each call, so a helper's text must be turned into a String
	 * before the next helper runs.
	 */
	private StringBuilder sharedBuilder;
	
	EmojiLayoutLoader(Context context) {
		this.emojiMap = new EnumMap<EmojiCategory,List<CodePointLabel>>(EmojiCategory.class);
		this.context = context;
	}
	
	private String emojiArrayName(EmojiCategory category) {
		StringBuilder builder = getBuilder();
		builder.append("emoji");
    	builder.append("_").append(category.name().toLowerCase());
    	return builder.toString();
	}

	/**
	 * Returns an empty list for RECENT and null when no base array exists. Otherwise it returns
	 * the parsed base list minus any entry equal to one in the exclusive list. For example, base
	 * rows A, B, C with exclusive B yield A, C.
	 */
	private List<CodePointLabel> loadCategory(EmojiCategory category) { 
		if(category == EmojiCategory.RECENT) {
			return Collections.emptyList();
		}
		String arrayName = emojiArrayName(category);
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		int resId = res.getIdentifier(arrayName, "array", packageName);
		// getIdentifier gives 0 for a missing resource, so the map then holds null for this
		// category.
		if(resId <= 0) {
			return null;
		}
		String[][] tokenized = Keyboard.tokenizeLabels(res.getStringArray(resId), false);
		
		// The looked-up name has the form base + "_exclusive_" + the default profile's name in
		// lower case.
		String exclusiveName = exclusiveArrayName(arrayName, ProfileUtil.getInstance(context).getDefaultProfile().name());
		resId = res.getIdentifier(exclusiveName, "array", packageName);
		if(resId <= 0) {
			return parseEmojiList(tokenized);
		}
		List<CodePointLabel> exclusiveEmojis = parseEmojiList(Keyboard.tokenizeLabels(res.getStringArray(resId), false));
		List<CodePointLabel> emojis = new ArrayList<CodePointLabel>();
		
		for(int i = 0; i < tokenized.length; i++) {
			CodePointLabel emoji = parseEmoji(tokenized[i]);
			if(emoji != null && exclusiveEmojis != null && !exclusiveEmojis.contains(emoji)) {
				emojis.add(emoji);
			}
		}
		return emojis;
	}
	
	public void loadAll() {
		for(EmojiCategory category : EmojiCategory.values()) {
			emojiMap.put(category, loadCategory(category));
		}
	}
	
	public List<CodePointLabel> getEmojis(EmojiCategory category) {
		return emojiMap.get(category);
	}
	
	private String exclusiveArrayName(String baseName, String profileName) {
		StringBuilder builder = getBuilder();
		builder.append(baseName);
		builder.append("_").append("exclusive");
		builder.append("_").append(profileName.toLowerCase());
		return builder.toString();
	}
	
	private StringBuilder getBuilder() {
		if(sharedBuilder == null) {
			sharedBuilder = new StringBuilder();
		}
		sharedBuilder.setLength(0);
		return sharedBuilder;
	}
	
	private List<CodePointLabel> parseEmojiList(String[][] tokenized) {
		if (tokenized == null)
			return null;
	
		List<CodePointLabel> result = new ArrayList<CodePointLabel>();
		for (String[] entry : tokenized) {
			CodePointLabel emoji = parseEmoji(entry);
			if (emoji != null)
			{
				result.add(emoji);
			}
		}
		return result;
	}
	
	/**
	 * Appends each hex token as one code point, so {"41","42"} gives "AB". The skin-default marker
	 * token is not appended; instead it attaches that modifier's code list. Null tokens are
	 * skipped, a non-hex token makes parseInt throw, and a null or empty row returns null.
	 */
	private CodePointLabel parseEmoji(String[] hexCodes) {
		if (hexCodes != null && hexCodes.length > 0) {
			StringBuilder sb = getBuilder();
			String[] skinModifiers = null;
			for (String codePoint : hexCodes) {
				if (codePoint != null) {
					if (codePoint.equals(SkinToneModifier.SKIN_DEFAULT.getName())) {
						skinModifiers = SkinToneModifier.SKIN_DEFAULT.getModifierCodes();
					}
					else {
						sb.appendCodePoint(Integer.parseInt(codePoint, 16));
					}
				}
			}
			return new CodePointLabel(sb.toString(), skinModifiers);
		}
		return null;
	}
}
