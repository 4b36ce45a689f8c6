package com.lge.ime.humaninterface.inputview.accessibility;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.nullcheck.DebugAssert;

/**
 * Bridge between the accessibility framework and {@link KeyAccessibilityHelper}, which provides
 * virtual nodes standing for the keys, plus announcements of keyboard state changes.
 *
 */

public class KeyboardAccessibilityDelegate extends AccessibilityDelegateCompat {

	////////////////////////////////////////////////////
	// Member variable area.
	///////////

	/**
	 * Reference to keyboard layout.
	 */
	private final IKeyboard keyboard;

    /**
     * Reference to input logic class.
     */
    private final InputProxy inputLogic;

	/**
	 * The last hovered key.
	 */
	private IKey hoveredKey = null;

	/**
	 * The host view.
	 */
	private final View view;

	/**
	 * Handler to the helper class offering the virtual key nodes.
	 */
	private KeyAccessibilityHelper keyHelper;

	////////////////////////////////////////////////////
	// Constructor area.
	///////////

	/**
	 * Creates a new accessibility delegate for the given view.
	 *
	 * This constructor automatically places itself as accessibility delegate to the given view.
	 * See also {@link #view}.
	 */
	public KeyboardAccessibilityDelegate(View view, IKeyboard keyboard,
						InputProxy inputLogic) {

		super();

		///////////////////////
		// Hooks into Accessibility framework.
		/////
		ViewCompat.setAccessibilityDelegate(view, this);

		this.view = view;
		this.keyboard = keyboard;
		this.inputLogic = inputLogic;
	}


	/**
	 * Creates the {@link KeyAccessibilityHelper} if it does not exist yet.
	 *
	 * Idempotent, i.e. creates the keyHelper only once.
	 */
	private void ensureKeyHelper() {

		// The helper is created only on first use. The keyboard, view and input logic it captures
		// are the final fields of this delegate.
		if (keyHelper != null) return;

		keyHelper = new KeyAccessibilityHelper(view, keyboard, inputLogic);
	}


	/**
	 * Announce correct shift state immediately.
	 * Use this method if you acted on some shift setting.
	 */
	public void announceShiftState() {

		if (DebugAssert.checkNull(inputLogic)) return;

		int resourceId;

		ShiftStatus shiftStatus = inputLogic.getShiftStatus();

		// The three known states map to their spoken strings. Any other state leaves the id at 0
		// and announces nothing.
		switch (shiftStatus) {

			case NORMAL:
				resourceId = R.string.sp_shift_off;
				break;

			case SHIFTED:
				resourceId = R.string.sp_shift_on;
				break;

			case CAPS_LOCKED:
				resourceId = R.string.sp_shift_lock;
				break;

			default:
				resourceId = 0;
		}

		if (resourceId > 0) {
			announceResource(resourceId);
		}
	}


	/**
	 * Get a provider to be used by accessibility services.
	 *
	 * This provider has explicit knowledge of host-specific keys and maps a fake-hierarchy to
	 * readable items. Every KEY inside the keyboard is presented as its own separate button.
	 *
	 * @param host The host to contribute the provider for.
	 *
	 * @return The provider for the host.
	 *
	 * @see #onHoverEvent(View, MotionEvent)
	 */
	@Override
	public KeyAccessibilityHelper getAccessibilityNodeProvider(View host) {

		ensureKeyHelper();

		return keyHelper;
	}


	@Override
	public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {

		super.onInitializeAccessibilityEvent(host, event);
	}


	/**
	 * Reacts to hover events and enriches these with announcements, about where those events
	 * took place (e.g. on which key).
	 */
	public boolean onHoverEvent(View host, MotionEvent event) {

		// This returns false until the helper exists, which happens through getAccessibilityNodeProvider(View) or an
		// announcement. Hovering before that is ignored.
		if (DebugAssert.checkNull(host) ||
				DebugAssert.checkNull(event) ||
				DebugAssert.checkNull(inputLogic) ||
				DebugAssert.checkNull(keyHelper)) return false;

		int				x = (int)event.getX();
		int				y = (int)event.getY();
		IKey		previousHovered = this.hoveredKey;
		IKey		key = inputLogic.detectKey(x, y);

		// Hovering outside every key keeps the previous hoveredKey.
		if (key == null) return false;

		// The hovered key is updated for every action, including exit, before the switch below.
		hoveredKey = key;

		Context context = host.getContext();
		int action = event.getAction();

		switch (action) {

			case MotionEvent.ACTION_HOVER_ENTER:

				return dispatchHover(host, key, event);

			case MotionEvent.ACTION_HOVER_MOVE:

				// previousHovered is null on the first move. The exit step inside moveHoverBetween
				// then returns early without sending anything.
				if (key != previousHovered) {

					return moveHoverBetween(host, key, previousHovered, event);
				}

				return dispatchHover(host, key, event);

			case MotionEvent.ACTION_HOVER_EXIT:
				// The simulated tap on exit applies only to non-mouse pointers, and only when the
				// secure setting equals 1. The exit event is still dispatched afterwards.
				if (context != null && !isMouseEvent(event)) {

					ContentResolver contentResolver = context.getContentResolver();
					if (contentResolver != null) {

						int isTouchExplorationEnabled = Settings
								.Secure.getInt(contentResolver, "accessibility_one_touch_input_service_enable", 0);
						if (isTouchExplorationEnabled == 1)
							keyHelper.simulateTouch(host, key, x, y);

					}
				}

				return dispatchHover(host, key, event);

			default:
		}

		return false;
	}

	private boolean isMouseEvent(MotionEvent event) {
		// Only the tool type of pointer index 0 is checked.
		return event != null && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE;
	}

	/**
	 * Announce a given resource.
	 * To be used when we don't have any text available or fall back to resource as we wish.
	 *
	 * @param resourceId The resource id to build the announcement from.
	 */
	private boolean announceResource(int resourceId, Object... arguments) {

		ensureKeyHelper();

		// This always returns true, even when the helper drops the announcement for lack of a
		// context or a focused key.
		keyHelper.announce(AccessibilityEvent.TYPE_ANNOUNCEMENT, resourceId, arguments);

		return true;
	}


	/**
	 * Dispatches a hover event to the provided key.
	 *
	 * @param view View to work on.
	 * @param key The key to work on.
	 * @param event The event to dispatch.
	 * @return True unless the key, the event or the helper is missing.
	 */
	private boolean dispatchHover(View view, IKey key, MotionEvent event) {

		if (DebugAssert.checkNull(key) ||
				DebugAssert.checkNull(event) ||
				DebugAssert.checkNull(keyHelper)) return false;

		int action = event.getAction();

		switch (action) {

			case MotionEvent.ACTION_HOVER_ENTER:
				// Entering a key also takes accessibility focus. A move sends nothing but still
				// returns true.
				keyHelper.sendEvent(view, key, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
				keyHelper.performAction(view, key, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				keyHelper.sendEvent(view, key, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
				break;

			default:
				// Do nothing

		}

		return true;
	}


	/**
	 * Moves the hover emulation to the given key and altering focus to it.
	 *
	 * @param view View to work on.
	 * @param key Key that should gain focus.
	 * @param old Key that should lose focus.
	 * @param event The event to dispatch.
	 * @return Same as {@link #dispatchHover(View, IKey, MotionEvent)}.
	 */
	private boolean moveHoverBetween(View view, IKey key, IKey old, MotionEvent event) {

		// The caller's event object is mutated, so its original action is saved and restored at
		// the end.
		int action = event.getAction();

		// The old key gets its exit before the new key's enter, so focus moves in that order. Only
		// the result of the final move dispatch is returned.
		event.setAction(MotionEvent.ACTION_HOVER_EXIT);
		dispatchHover(view, old, event);

		event.setAction(MotionEvent.ACTION_HOVER_ENTER);
		dispatchHover(view, key, event);

		event.setAction(MotionEvent.ACTION_HOVER_MOVE);
		boolean handled = dispatchHover(view, key, event);

		event.setAction(action);

		return handled;
	}

	/**
	 * Handles language change.
	 *
	 *
	 * @param code The name of the language to announce.
	 */
	public void announceLanguage(String code) {

		if (DebugAssert.checkEmpty(code)) return;

		announceResource(R.string.sp_tts_language_change_to, code);
	}


	/**
	 * Announce appearance or disappearance of keyboard.
	 *
	 * @param show Whether to announce appearance of keyboard.
	 */
	public void announceKeyboardVisibility(boolean show) {

		int resourceId = show? R.string.spoken_description_showing_keyboard:
			R.string.sp_hide_keyboard_NORMAL;

		announceResource(resourceId);
	}


	/**
	 * Handle keyboard type change.
	 *
	 * @param keyTypeCode The selected keyboard type keyCode.
	 */
	public void announceKeyboardType(int keyTypeCode) {

		int			resourceId;

		// do annouce only for available Keyboard Id

		switch (keyTypeCode) {

			// This table is separate from SpokenDescriptionMap and picks its own strings. Unlisted
			// codes are reported and announce nothing.
			case -44:
				resourceId = R.string.sp_emoticon;
				break;

			case -6:
			case -52:
				resourceId = R.string.spoken_description_to_symbol;
				break;

			case -43:
			case -51:
			case -91:
				resourceId = R.string.spoken_description_to_letters;
				break;

			default:
				resourceId = 0;
				DebugAssert.reportIllegalArgument();
		}

		if (resourceId > 0) {

			announceResource(resourceId);
		}
	}


	/**
	 * Handles page range change.
	 *
	 * @param begin The first page.
	 * @param end The last page.
	 */
	public void announcePageRange(int begin, int end) {

		// A single page (begin == end) is allowed. Negative or reversed ranges are dropped
		// silently.
		if (begin < 0 ||
				end < 0 ||
				begin > end) return;

			 announceResource(R.string.dock_item_symbol_page_description,
					 begin, end);
	}

}
