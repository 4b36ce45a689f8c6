package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.Styleable;
import com.lge.ime.humaninterface.inputview.util.AccessibilityImageView;
import com.lge.ime.humaninterface.inputview.util.AccessibilityTextView;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.SymbolMapper;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.keyboard.PopupButton;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * View object that represents a POPUP element.
 * <p>
 * This class creates and manages the text view or the icon image view
 * that represents one POPUP element.
 * </p><p>
 * PopupRow holds several POPUP elements in a row,
 * while this class displays only one.
 * </p>
 *
 * @see com.lge.ime.humaninterface.inputview.popup.PopupRow
 */
public class PopupKey extends FrameLayout {

	/* the text information to display in POPUP */
	private CharSequence label = null;
	/* the information of the icon to display in POPUP */
	private CharSequence iconLabel = null;
	/* the function code corresponding to the POPUP */
	private int functionCode = -1;

	/* TextView to display text in POPUP */
	private AccessibilityTextView textView;
	/* ImageView to display icons in POPUP */
	private AccessibilityImageView imageView;

	/* Size when displaying the text in POPUP */
	private int textSize;
	/* text color used when displaying text in POPUP */
	private ColorStateList textColors;

	/**
	 * Constructor.
	 * This method creates a PopupKey instance with the context
	 * passed as an argument and the style ID.
	 * @param context this is the context so that we can create a view
	 * @param styleId the POPUP style ID to apply
	 */
	public PopupKey(Context context, int styleId) {
		super(context);
		setClickable(false);
		// Must run before any child view is created: ensureTextView reads textSize and textColors,
		// which are set here.
		applyStyle(styleId);
		setOnHoverListener(new PopupHoverListener(this));
	}

	/**
	 * Apply the style to be applied.
	 * @param styleId the POPUP style ID to apply
	 */
	private void applyStyle(int styleId) {

		Context context = getContext();
		Resources res = getResources();
		ThemeResources tr = ThemeResources.getInstance(context);
		// Leaving early keeps textSize at 0 and textColors null, and a text view created later
		// gets those values.
		if (DebugAssert.checkNull(tr) || DebugAssert.checkNull(res)) {
			return;
		}

		// The TypedArray is recycled at the end of this method, so it must not be used after that.
		TypedArray a = context.obtainStyledAttributes(styleId,
				Styleable.PopupCharacterKeyStyle);

		// index 1: background
		setBackground(tr.getDrawableOrDefault(
				a.getResourceId(1, 0),
				getBackground()));
		// index 0: text size
		textSize = a.getDimensionPixelSize(0, 0);
		// A size of 0 means the style gives none, so the default dimension is used.
		if (textSize == 0) {
			textSize = res.getDimensionPixelSize(R.dimen.popup_key_text_size);
		}

		// index 2: text color
		int textColor = tr.getColorOrDefault(
				a.getResourceId(2, 0),
				Color.WHITE);

		// index 3: pressed text color
		int pressColor = tr.getColorOrDefault(
				a.getResourceId(3, 0),
				Color.WHITE);

		// ColorStateList takes the first matching state set, and the empty set matches every
		// state, so the pressed entry must come first.
		int[][] colorStates = new int[][] { { android.R.attr.state_pressed },
				{} };
		int[] textColorList = new int[] { pressColor, textColor };

		textColors = new ColorStateList(colorStates, textColorList);

		a.recycle();
	}

	/**
	 * This method creates an ImageView.
	 * <p>
	 * This method checks whether ImageView to use for drawing the icon already exists
	 * and creates a new ImageView only when it does not exist.
	 * </p>
	 */
	private void ensureImageView() {
		// Created once and reused on later calls, so repeated setKeyType calls do not stack image
		// views.
		if (imageView != null) {
			return;
		}

		imageView = new AccessibilityImageView(getContext());
		imageView.setFocusable(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(imageView);
	}

	/**
	 * This method creates a TextView.
	 * <p>
	 * This method checks whether a TextView instance to use for drawing a
	 * character already exists and creates a TextView only when it does not exist.
	 * </p>
	 */
	private void ensureTextView() {
		if (textView != null) {
			return;
		}

		textView = new AccessibilityTextView(getContext());
		// textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(textColors);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(textView);
	}

	/**
	 * This method returns the function code corresponding to the POPUP.
	 *
	 * @return the function code corresponding to the POPUP
	 */
	int getFunctionCode() {
		return functionCode;
	}

	/**
	 * This method returns the icon information corresponding to the POPUP.
	 *
	 * @return the icon information corresponding to the POPUP
	 */
	CharSequence getIconLabel() {
		return iconLabel;
	}

	/**
	 * This method returns the input character (only for character keys)
	 * corresponding to the POPUP.
	 *
	 * @return the input character (only for character keys) corresponding to the POPUP
	 */
	CharSequence getLabel() {
		return label;
	}

	/**
	 * This method sets the icon information of the POPUP.
	 *
	 * @param label
	 *            icon information used as the content description
	 */
	void setIconLabel(CharSequence label) {
		this.iconLabel = label;
		// The description is applied only to an image view that already exists; otherwise only the
		// field is stored.
		if (imageView != null) {
			imageView.setContentDescription(label);
		}
	}

	/**
	 * This method sets the icon of the POPUP from the given button.
	 * <p>A state list drawable is built from the pressed and normal icons of the button
	 * and attached to the image view. The function code of the button is kept.</p>
	 *
	 * @param button the button whose icons and code are used
	 */
	void setKeyType(PopupButton button) {
		// On an early return, the image and functionCode keep their previous values.
		if (DebugAssert.checkNull(button)) {
			return;
		}
		ThemeResources tr = ThemeResources.getInstance(getContext());
		if (DebugAssert.checkNull(tr)) {
			return;
		}

		ensureImageView();

		StateListDrawable drawable = new StateListDrawable();

		int pressedIcon = button.getAltIconPressed();
		int normalIcon = button.getAltIcon();

		// A null fallback means a missing icon leaves that state with no drawable.
		Drawable pressedDrawable = tr.getDrawableOrDefault(pressedIcon, null);
		Drawable normalDrawable = tr.getDrawableOrDefault(normalIcon, null);

		// The pressed state is added before the match-all empty set for the same first-match
		// reason as the text colors.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		drawable.addState(new int[] {}, normalDrawable);

		imageView.setImageDrawable(drawable);

		functionCode = button.getCode();
	}

	/**
	 * This method sets the character to draw.
	 *
	 * @param label the character to draw
	 */
	void setLabel(CharSequence label) {
		ensureTextView();
		// Only the displayed text is mapped; label and the content description keep the raw value,
		// and getLabel returns that raw value.
		textView.setText(SymbolMapper.toDisplaySymbol(label));
		this.label = label;
		textView.setContentDescription(label);
	}

	/**
	 * Shrinks the text size so that the text fits into the key width minus a small margin.
	 */
	void fitTextSize() {

		DisplayInfo di = DisplayInfo.getInstance(getContext());
		DisplayMetrics metrics = ((di != null) ? di.getMetrics() : null);

		ViewGroup.LayoutParams params = getLayoutParams();

		// Needs layout params carrying a width, plus the text view; otherwise the size is left
		// unchanged.
		if (metrics == null || params == null || textView == null) {
			return;
		}

		// A margin of 0.1 mm is converted to pixels using the horizontal dpi.
		int margin = ScreenSize.cmToPixels(metrics.xdpi, 1.0f / 10.0f * 0.1f);
		int boundWidth = params.width - margin;

		CharSequence text = textView.getText();
		TextPaint paint = textView.getPaint();

		if (boundWidth > 0 && !TextUtils.isEmpty(text) && paint != null) {
			float textWidth = paint.measureText(text.toString());
			// Text is only shrunk, never enlarged. For example, textSize 60 px, boundWidth 90 and
			// textWidth 120 give 60 * 90 / 120 = 45 px.
			if (textWidth > boundWidth) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * boundWidth / textWidth);
			}
		}
	}

}
