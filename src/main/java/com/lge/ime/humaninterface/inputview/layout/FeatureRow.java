/*
 * A keyboard row that drops the key with function code -26 unless full handwriting or screen text
 * is enabled. Before adding a symbol key, it sets that key's main key from its label. Both feature
 * flags come from resource booleans and are forced off for the Floating shape or when the display
 * is in restricted mode.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.content.Context;
import android.content.res.Resources;

import com.lge.ime.R;
import com.lge.ime.util.cliptray.DisplayUtil;
import com.lge.ime.util.nullcheck.DebugAssert;

public class FeatureRow extends Row {
	private boolean fullHandwritingEnabled;
	private boolean screenTextEnabled;

	public FeatureRow(Context context, KeyDescriptorBase keydesc, KeyboardLayout layout) {
		super(context, keydesc, layout);
		fullHandwritingEnabled = false;
		screenTextEnabled = false;
		KeyboardShape shape = null;
		if (layout != null) {
			shape = layout.getShape();
		}
		Resources res = null;
		if (context != null) {
			res = context.getResources();
		}
		// With a null context both flags stay false, so addKey drops every key with function code
		// -26.
		if (res != null) {
			fullHandwritingEnabled = res.getBoolean(R.bool.ime_feature_full_handwriting) 
					&& shape != KeyboardShape.Floating && !DisplayUtil.isRestrictedMode(context);
			screenTextEnabled = res.getBoolean(R.bool.ime_feature_screen_text)
					&& shape != KeyboardShape.Floating && !DisplayUtil.isRestrictedMode(context);
		}
	}

	@Override
	public void addKey(Key key) {
		if (DebugAssert.checkNull(key)) {
			return;
		}

		if (key.getFunctionCode() == -26) {
			// screen text도 full hw 처럼 쓴다.
			if (!fullHandwritingEnabled && !screenTextEnabled) {
				return;
			}
		} 
		if (key instanceof SymbolKey) {
			String hint = key.getKeyLabel(false).toString();
			((SymbolKey) key).setMainKey(hint);
		}

		super.addKey(key);
	}
}
