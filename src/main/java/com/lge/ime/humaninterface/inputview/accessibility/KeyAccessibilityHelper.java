package com.lge.ime.humaninterface.inputview.accessibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.List;
import java.util.Optional;

/**
 * Provides support for keys in keyboard view to accessibility services
 */

class KeyAccessibilityHelper extends AccessibilityNodeProviderCompat {

	/**
	 * The keyboard view we're based on and broker in.
	 */
	private final View view;

	/**
	 * The logical keyboard layout.
	 */
	private final IKeyboard keyboard;

    /**
     * Reference to input logic class.
     */
    private final InputProxy inputLogic;

	/**
	 * Keys stored by their packed bounds. Used to look up keys from virtual coordinates.
	 */
	private final SparseArray<IKey> keyById = new SparseArray<IKey>();

	/**
	 * Rectangle used for temporary calculations.
	 */
	private final Rect bounds = new Rect();

	/**
	 * The last key entered/touched.
	 */
	private IKey focusedKey;

	/**
	 * Location of view on screen.
	 */
	private final int[] screenOffset;

	/**
	 * Context used to display localized text from resources.
	 */
	private Context context;

	/**
	 * The key (expressed as virtual coordinate) currently having focus.
	 *
	 * @see #performAction(View, IKey, int, Bundle)
	 */
	private int focusedVirtualId = Integer.MIN_VALUE;


	/**
	 * Creates a new instance.
	 */
    public KeyAccessibilityHelper(View view, IKeyboard keyboard,
    					InputProxy inputLogic) {

		this.view = view;
		this.keyboard = keyboard;
		this.inputLogic = inputLogic;
		// The screen position is read only once, here. If the view moves later, the virtual key
		// bounds keep the old offset.
		this.screenOffset = ScreenLocation.createLocation();

		// initKeys does not use view, so it can run before the null check below.
		initKeys();

		if (!DebugAssert.checkNull(view)) {

			view.getLocationOnScreen(screenOffset);
			// This stays null when view is null. Descriptions then come back empty and
			// announcements are dropped.
			this.context = view.getContext();
		}
	}

	/**
	 * Initialize virtual key bounds based on real coordinates.
	 */
	private void initKeys() {

		if (DebugAssert.checkNull(keyboard)) return;

		// Clearing first stops ids from an earlier layout from resolving to stale keys.
		keyById.clear();

		List<IKey> keys = keyboard.getSortedKeys();

		if (DebugAssert.checkNull(keys) ||
				keys.size() <= 0) return;

		for (IKey key : keys) {
			int				id = packBounds(key);

			// Keys with the same top-left corner pack to the same id, so the later key in sorted
			// order replaces the earlier one.
			keyById.put(id, key);
		}

		// Seeding the first key lets createTextEvent work before anything is touched. An empty or
		// null key list leaves focusedKey null.
		focusedKey = keys.get(0);
	}


    /**
     * Creates an event of the given type for a key and remembers the key as focused.
     */
	public AccessibilityEvent getEventForKey(View view, IKey key, int type) {

		if (DebugAssert.checkNull(key) ||
				DebugAssert.checkNull(view)) return null;

		// The key becomes focused even when it has no description and no event is returned.
		focusedKey = key;

		CharSequence	description = getKeyDescription(key);

		if (TextUtils.isEmpty(description)) return null;

		return createKeyEvent(view, type, key, description);
	}


    /**
     * Creates an event of the given type carrying a text for the focused key.
     */
	public AccessibilityEvent createTextEvent(String text, int type) {

		if (focusedKey == null ||
				DebugAssert.checkEmpty(text)) return null;

		return createKeyEvent(view, type, focusedKey, text);
	}


	/**
	 * Create node info for the keyboard view itself, listing every key as a virtual child.
	 */
	private AccessibilityNodeInfoCompat createParentNodeInfo() {

		AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain(view);

		ViewCompat.onInitializeAccessibilityNodeInfo(view, info);

		if (DebugAssert.checkNull(keyboard)) return info;

		List<IKey> keys = keyboard.getSortedKeys();

		for (IKey key : keys) {
			// These ids must be packed the same way as keyById in initKeys, or createAccessibilityNodeInfo cannot
			// resolve the children.
			int id = packBounds(key);

			info.addChild(view, id);
		}

		return info;
	}


	/**
	 * Create AccessibilityEvent based on the information of a given IKey.
	 *
	 */
	private AccessibilityEvent createKeyEvent(View view, int type, IKey key, CharSequence description) {

		///////////////////////
		// Sanity check
		/////
		if (DebugAssert.checkNull(key) ||
				DebugAssert.checkEmpty(description)
				) return null;

		int id = packBounds(key);

		AccessibilityEvent event = AccessibilityEvent.obtain(type);

		// Package and class name come from the key object's runtime class, not from the view.
		event.setPackageName(key.getClass().getPackage().getName());
		event.setClassName(key.getClass().getName());
		event.setContentDescription(description);
		event.setEnabled(true);

		AccessibilityEventCompat.asRecord(event).setSource(view, id);

		return event;
	}


	/**
	 * Create a sane content description from a given IKey.
	 *
	 * @param key Key to get content description for.
	 * @return The content description, never null but may be empty.
	 */
	private CharSequence getKeyDescription(IKey key) {

		if (DebugAssert.checkNull(key) ||
                DebugAssert.checkNull(view) ||
                DebugAssert.checkNull(context) ||
				DebugAssert.checkNull(inputLogic)) return "";

		ShiftStatus shiftStatus = inputLogic.getShiftStatus();

		// A null shift status is treated as unshifted.
		return key.getDescription(shiftStatus != null ? shiftStatus.isShifted() : false);
	}


	/**
	 * Creates node info for a virtual key, or for the view itself on id -1.
	 */
	@Override
	public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualId) {

		// MIN_VALUE is the "no key focused" marker that focusedVirtualId uses, so it never names a
		// node.
		if (virtualId == Integer.MIN_VALUE) return null;

		if (virtualId == -1) return createParentNodeInfo();

		IKey key = keyById.get(virtualId);

		if (key == null)	return null;

		CharSequence description = getKeyDescription(key);

		Rect keyRect = key.getGraphicalRect();

		// bounds is a shared field that is overwritten on every call. It holds the key rectangle
		// moved by the view's screen offset. For example, the rectangle (10,20,60,80) with the
		// view at (0,1200) becomes (10,1220,60,1280).
		bounds.set(keyRect);
		bounds.offset(ScreenLocation.getX(screenOffset),
				ScreenLocation.getY(screenOffset));

		AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();

		info.setPackageName(key.getClass().getPackage().getName());
		info.setClassName(key.getClass().getName());
		info.setContentDescription(description);
		info.setBoundsInParent(keyRect);
		info.setBoundsInScreen(bounds);
		info.setBoundsInScreen(bounds);
		info.setEnabled(true);
		info.setVisibleToUser(true);

        EditorInfo editorInfo = Optional.ofNullable((IKeyboard)keyboard)
                .map(IKeyboard::getKeyboardOptions)
                .map(IKeyboardOptions::getEditorInfo)
                .orElse(null);
        // A function code of -1 means the key has no function code.
        boolean isNonHotkey = !(key.getFunctionCode() != -1);

		if (view != null) {

			info.setParent(view);

			info.setSource(view, virtualId);
		}

        // Keys without a function code in password fields get special node handling.
        if (view != null && EditorInfoUtils.isPasswordField(editorInfo) && isNonHotkey) {

			info.setInputType(129);
        }

		// Only the key that holds focus offers the clear-focus action. Every other key offers the
		// take-focus action.
		if (focusedVirtualId == virtualId) {

			info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
		} else {

			info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
		}

		return info;
	}


	/**
	 * Send a given keyboard event.
	 *
	 * @param view The view receiving the keyboard event.
	 * @param key The key associated with the event.
	 * @param keyboardEventType The event type (see {@link AccessibilityEvent}).
	 */
	public void sendEvent(View view, IKey key, int keyboardEventType) {

		AccessibilityEvent event = getEventForKey(view, key, keyboardEventType);

		if (event != null) {
			AccessibilityUtil.sendEvent(event);
		}
	}


	/**
	 * Generate a touch event for a pre-defined key.
	 * This simulates actually touching on the virtual keypad.
	 *
	 * @param view The keypad view.
	 * @param key A key object from the customized keyboard.
	 * @param x The x coordinate of the click.
	 * @param y The y coordinate of the click.
	 */
	public void simulateTouch(View view, IKey key, int x, int y) {

		if (DebugAssert.checkNull(key) ||
				DebugAssert.checkNull(view)) return;

		long downTime = SystemClock.uptimeMillis();
		// The down and up events share downTime and are sent back to back at the same point, so
		// the view sees a tap with no movement.
		long upTime = downTime;

		MotionEvent down = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);

		view.onTouchEvent(down);
		view.onTouchEvent(up);

		// Both events are recycled right after dispatch, so the view must not keep references to
		// them.
		down.recycle();
		up.recycle();
	}


	/**
     * Performs an accessibility focus action on a key.
     *
     * @return Whether the action was handled.
	 */
	public boolean performAction(View view, IKey key, int action, Bundle args) {

		// The id is packed the same way as in initKeys, so focusedVirtualId matches the ids
		// checked in createAccessibilityNodeInfo(int).
		int id = packBounds(key);

		switch (action) {

			case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:			// 0x00000040
					focusedVirtualId = id;
					sendEvent(view, key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
					return true;

			case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:		// 0x00000080
					focusedVirtualId = Integer.MIN_VALUE;
					sendEvent(view, key, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
					return true;
			// Any other action is reported as unhandled.
			default:
		}

		return false;
	}


	/**
	 * Performs an action on a virtual key identified by its packed id.
	 */
	@Override
	public boolean performAction(int virtualId, int action, Bundle args) {

		IKey key = keyById.get(virtualId);

		if (key == null) return false;

		return performAction(view, key, action, args);
	}


	/**
	 * Announces a given text.
	 * Functionally equivalent to {@link #createTextEvent(String, int)}
	 * followed by sending the event.
	 * Additionally provides optional localization of the given string.
	 *
	 * @param eventType The type of event to invoke ({@code TYPE_}*).
	 * @param resourceId The resource id of the string.
	 * @param arguments Variable number of arguments to be used when producing localized string.
	 */
	void announce(int eventType, int resourceId, Object... arguments) {

		if (DebugAssert.checkNull(context)) return;

		// The arguments fill the format placeholders of the resource string.
		String text = context.getString(resourceId, arguments);

		// This returns null until a focused key exists, so the text is silently not announced.
		AccessibilityEvent event = createTextEvent(text, eventType);

		if (event != null) {
			AccessibilityUtil.sendEvent(event);
		}
	}


	/**
	 * Pack a key rectangle into an int (virtual key fake coordinate).
	 *
	 * @param key Whose rectangle to pack.
	 * @return The packed coordinate.
	 */
	private static int packBounds(IKey key) {

		if (DebugAssert.checkNull(key)) return 0;

		Rect rect = key.getGraphicalRect();

		if (DebugAssert.checkNull(rect)) return 0;

		// Each coordinate keeps only its low 16 bits, with left in the upper half. For example,
		// left 100 and top 40 give (100 << 16) | 40 = 6553640. A null key or rectangle yields 0,
		// the same id as a key at (0,0).
		return ((rect.left & 0xFFFF) << 16) | (rect.top & 0xFFFF);

	}

}
