/*
 * Shows a key-anchored popup that lists dock modes from a lazily built DockModeAdapter in a
 * ListView. show binds and refreshes the adapter, picks a side from the key's horizontal centre,
 * positions the popup, makes it visible and restarts auto dismiss through the callback. populate
 * and commitKey do nothing, so choices are handled only by the adapter's own click handling.
 * setInputViewContext has to run before the first show, because the adapter takes the context only
 * when it is created.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.util.nullcheck.DebugAssert;

public class TabletDockView extends AbsDoubleTapPopupKeyboardView {

	private InputViewContext inputViewContext;
	private Context context;

	private DockModeAdapter adapter;
	private ListView listView;

	/**
	 * Once the adapter has at least this many rows, the list height is capped at maxHeight; with
	 * fewer rows it wraps its content.
	 */
	private final int visibleRowCount = 3;
	private int minWidth;
	private int maxWidth;
	private int maxHeight;


	public TabletDockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		this.context = context;

		Resources res = getResources();
		if (DebugAssert.checkNull(res)) {
			return;
		}
		minWidth = res.getDimensionPixelSize(R.dimen.double_tap_popup_list_min_width);
		maxWidth = res.getDimensionPixelSize(R.dimen.double_tap_popup_list_max_width);
		maxHeight = res.getDimensionPixelSize(R.dimen.writing_lang_list_view_max_height);
	}

	/**
	 * Built once and then reused, so the inputViewContext and callback values seen on the first
	 * call are the ones the adapter keeps.
	 */
	private DockModeAdapter getAdapter() {
		if (adapter == null) {
			adapter = new DockModeAdapter(context, inputViewContext, callback);
		}
		return adapter;
	}

	private void updateListHeight() {

		if (listView == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}

		DockModeAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() < visibleRowCount) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			params.height = maxHeight;
		}
	}

	/**
	 * refresh runs before setSelection so that the selected position is read from the current
	 * items.
	 */
	private void bindAdapter() {
		DockModeAdapter adapter = getAdapter();
		adapter.refresh();
		if (listView == null) {
			listView = (ListView) findViewById(R.id.modeListView);
		}
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getSelectedPosition());
		listView.setOnTouchListener(adapter);
	}

	@Override
	protected boolean show(Key key, Rect centerRect, int frameWidth,
			int frameHeight, boolean animate) {

		if (DebugAssert.checkNull(key)) {
			return false;
		}

		bindAdapter();

		Rect keyRect = key.getGraphicalRect();

		if (DebugAssert.checkNull(centerRect) || DebugAssert.checkNull(keyRect)) {
			return false;
		}
		// Example: with centerRect.left 0, a key centre at 700 and a frameWidth of 1200, 700 >
		// 600, so onRightHalf is true.
		onRightHalf = ((centerRect.left + keyRect.centerX()) > (frameWidth >> 1));
		setDragBottomThreshold(keyRect);
		positionPopup(keyRect, centerRect, frameWidth, frameHeight);
		setVisibility(View.VISIBLE);
		callback.restartAutoDismiss();
		return true;
	}

	@Override
	void dismiss() {
		setVisibility(View.GONE);
	}

	@Override
	boolean isRightAligned() {
		return onRightHalf;
	}

	@Override
	boolean isBottomUp() {
		return false;
	}

	public void setInputViewContext(InputViewContext inputViewContext) {
		this.inputViewContext = inputViewContext;
	}

	@Override
	protected void populate(Key key, boolean reversed) {

		// do nothing;
	}

	@Override
	protected boolean commitKey(PopupKey key) {

		// just return false. can't commit.
		return false;
	}

	@Override
	protected void positionPopup(Rect keyRect, Rect centerRect, int frameWidth, int frameHeight) {

		if (DebugAssert.checkNull(centerRect) || DebugAssert.checkNull(keyRect)) {
			return;
		}
		super.positionPopup(keyRect, centerRect, frameWidth, frameHeight);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		params.width = minWidth;
		// Puts the popup's bottom at the key's top in frame coordinates; frameHeight 800, key top
		// 100 and centerRect.top 200 give 500.
		params.bottomMargin = frameHeight - (keyRect.top + centerRect.top);

		if (onRightHalf) {
			// If minWidth plus the space right of the key exceeds frameWidth, rightMargin shrinks
			// by the excess; e.g. 1000 wide, key right at 300, minWidth 400 gives an overflow of
			// 100.
			int rightEnd = frameWidth - (centerRect.left + keyRect.right);
			int overflow = minWidth + rightEnd - frameWidth;
			if (overflow > 0) {
				params.rightMargin -= overflow;
			}
		} else {
			int leftEnd = keyRect.left + centerRect.left;
			int overflow = minWidth + leftEnd - frameWidth;
			if (overflow > 0) {
				params.leftMargin -= overflow;
			}
		}
		updateListHeight();
	}

}
