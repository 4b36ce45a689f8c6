/*
 * Lets the user choose between a margined and a normal landscape keyboard, and saves the choice
 * only when Apply is pressed. Each onResume rebinds the layout views, reads the stored
 * boolean_keyboard_landscape_margin value (falling back to a resource default) and checks the
 * matching radio button. Taps on either row move the selection and update mIsMargin. The OK button
 * writes mIsMargin to preferences and then closes the screen like Cancel. onDestroy detaches the
 * button listeners and drops the view references.
 */
package com.lge.ime.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lge.ime.R;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.setting.dynamicactionbar.ActivityWithDynamicActionBar;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

public class LandscapeMarginActivity extends ActivityWithDynamicActionBar implements View.OnClickListener {
	private RadioButton mRadioBtn_margin, mRadioBtn_normal;
	private LinearLayout mLinearLayout_margin, mLinearLayout_normal;
	private Button mButtonCancel, mButtonOk;

	/**
	 * The pending choice shown by the radio buttons; it is written to preferences only when OK is
	 * pressed.
	 */
	private boolean mIsMargin;

	/**
	 * Called on every onResume, so the selection is re-read from preferences each time the screen
	 * comes back, and any unsaved choice is replaced. If any view is missing, it returns before
	 * attaching listeners or selecting a button.
	 */
	private void init() {

		mLinearLayout_margin = (LinearLayout) findViewById(R.id.keyboard_margin_01); 
		mLinearLayout_normal = (LinearLayout) findViewById(R.id.keyboard_margin_02); 
		mRadioBtn_margin = (RadioButton) findViewById(R.id.keyboard_margin_radio_01); 
		mRadioBtn_normal = (RadioButton) findViewById(R.id.keyboard_margin_radio_02); 

		mButtonCancel = (Button) findViewById(R.id.button_cancel); 
		mButtonOk = (Button) findViewById(R.id.button_ok); 

		if (DebugAssert.checkNull(mLinearLayout_margin) || DebugAssert.checkNull(mLinearLayout_normal) ||
				DebugAssert.checkNull(mRadioBtn_margin) || DebugAssert.checkNull(mRadioBtn_normal) || 
				DebugAssert.checkNull(mButtonCancel) || DebugAssert.checkNull(mButtonOk)) {
			return;
		}

		mLinearLayout_margin.setOnClickListener(this);
		mLinearLayout_normal.setOnClickListener(this);
		// The resource default applies until a value has been stored.
		boolean defaultOn = Prefs.getBooleanResource(this, "boolean_keyboard_landscape_margin", R.bool.ime_feature_landscape_margin_default_on);
		selectRadioButton(defaultOn);

		mButtonCancel.setText(R.string.cancel);
		mButtonCancel.setOnClickListener(this);
		mButtonOk.setText(R.string.sp_apply_NORMAL);
		mButtonOk.setOnClickListener(this);
	}

	/**
	 * Sets both buttons explicitly so that exactly one is checked, then records the choice. If
	 * either button is missing, mIsMargin is left unchanged.
	 */
	private void selectRadioButton(boolean selectMargin) {
		if (DebugAssert.checkNull(mRadioBtn_margin) || DebugAssert.checkNull(mRadioBtn_normal)) return;
		
		if (selectMargin) {
			mRadioBtn_margin.setChecked(true);
			mRadioBtn_normal.setChecked(false);
		} else {
			mRadioBtn_margin.setChecked(false);
			mRadioBtn_normal.setChecked(true);
		}
		
		mIsMargin = selectMargin;
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Override methods.
	//
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public String getDynamicActionBarTitle() {
		return getString(R.string.pref_keyboard_landscape);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.keyboard_margin_01:
		case R.id.keyboard_margin_02:
			// The rows act as the selectors: the first row means margin and the second means
			// normal. Example: tapping keyboard_margin_02 passes false.
			selectRadioButton(id == R.id.keyboard_margin_01);
			return;
		case R.id.button_ok:
			// There is no break here: after saving, control falls through to the cancel case and
			// the screen closes.
			Prefs.putBoolean(this, "boolean_keyboard_landscape_margin", mIsMargin);
		case R.id.button_cancel:
			onBackPressed();
			return;

		default:

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landscape_margin_setting);
		
		// Logs one landscape event each time the activity is created, using the application
		// context.
		LDBLoggerManager.sendMessage(this.getApplicationContext(), LDBLogEvent.EVENT_LANDSCAPE);
	}

	@Override
	protected void onDestroy() {
		// Button listeners are cleared and all view fields are nulled before super.onDestroy, so
		// the buttons no longer hold this activity as their listener.
		if (mButtonCancel != null) {
			mButtonCancel.setOnClickListener(null);
			mButtonCancel = null;
		}
		if (mButtonOk != null) {
			mButtonOk.setOnClickListener(null);
			mButtonOk = null;
		}
		if (mRadioBtn_margin != null) {
			mRadioBtn_margin = null;
		}
		if (mRadioBtn_normal != null) {
			mRadioBtn_normal = null;
		}
		if (mLinearLayout_margin != null) {
			mLinearLayout_margin = null;
		}
		if (mLinearLayout_normal != null) {
			mLinearLayout_normal = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item == null) return false;
		
		// The home (up) button closes the screen like Cancel, without saving, and the item is
		// still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Runs init before super.onResume, so the views are bound and show the stored value by the
		// time the screen resumes.
		init();
		super.onResume();
	}

}
