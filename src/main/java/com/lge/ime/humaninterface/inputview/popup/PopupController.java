/*
 * Chooses which popup keyboard view a long-pressed key opens, shows it over the input view and
 * routes the user's pick back to the input logic. showPopup closes any open popup, picks a new one
 * by key type and function code, shows it, and then posts a PopupShowTask that seeds the selection
 * from the last recorded down position. onTouchMove follows only the pointer that opened the popup
 * and commits on lift. An auto-dismiss runnable posted on the popup view closes it after a
 * timeout. The popup views call back through PopupCallback2 and PopupCallback; sendKeyCopy keeps a
 * copy of the pressed key for onOpen and also posts it to a Handler.
 */
package com.lge.ime.humaninterface.inputview.popup;

import static com.lge.ime.util.nullcheck.DebugAssert.checkNull;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.search2.SearchBar;
import com.lge.ime.humaninterface.inputview.layout.EmojiKey;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.layout.MultiKeyProvider;
import com.lge.ime.humaninterface.inputview.layout.KeyDescriptor;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.language.InputLanguage;

import java.util.concurrent.TimeUnit;

/**
 * Controller for popup keyboard.
 */
public class PopupController implements PopupCallback2, PopupCallback {
    /**
     * 4000 ms, used by getPopupTimeout when the root view or its resources are unavailable.
     */
    private static final long defaultTimeoutMillis = TimeUnit.SECONDS.toMillis(4);

    private final View inputView;

    
    private final TabletDockView dockPopup;

    private final PopupRootView rootView;
    private final InputProxy inputLogic;

    private final InputViewContext inputViewContext;

    private final DoubleTabCursorPopupKeyboardView cursorPopup;
    private final EmojiPopupKeyboardView emojiPopup;
    private final CharPopupKeyboardView charPopup;
    private final ReversedCharPopupKeyboardView arabicCharPopup;
    private final DoubleTapIconPopupKeyboardView multikeyPopup;
    private final DoubleTapCharPopupKeyboardView doubleTapCharPopup;

    /**
     * Key that opened the current popup; sendKeyCopy copies from it and dismiss clears it.
     */
    private Key pressedKey;
    /**
     * The key copy sendKeyCopy hands to the handler; onOpen delivers it.
     */
    private DummyBaseKey keyCopy;
    /**
     * Area handed to the popup's show call; stays null until setBounds is called.
     */
    private Rect bounds;
    /**
     * Id of the pointer that opened the popup; onTouchMove ignores events for every other pointer.
     */
    private int pointerId;
    /**
     * Whether onTouchMove drives the popup's selection; set by the popup selectors for each key.
     */
    private boolean touchTracking;


    /**
     * Popup currently shown, or null; package-visible because PopupShowTask reads it.
     */
    AbsPopupKeyboardView activePopup = null;

    /**
     * A single shared instance, so removeCallbacks in cancelAutoDismiss can find the one that was
     * posted.
     */
    private final Runnable dismissRunnable = new PopupDismissTask(this);

    /**
     * -10000 marks that no down position is recorded; recordDownPosition sets it and PopupShowTask
     * consumes and resets it.
     */
    int downX = -10000;
    int downY = -10000;

    final void resetDownPosition() {
        downX = -10000;
        downY = -10000;
    }

    /**
     * Finds every popup view inside rootView by id. The six keyboard popups get this as their
     * callback only when all six are found; the dock popup is wired on its own whenever it is
     * present.
     */
    public PopupController(
            PopupRootView rootView, 
            View inputView, 
            InputViewContext vc,
            InputProxy inputLogic) {
        this.rootView = rootView;
        this.inputView = inputView;
        this.inputViewContext = vc;
        this.inputLogic = inputLogic;
        

        if (!checkNull(this.rootView)) {
            this.rootView.setPopupKeyboardCallback(this);
        }

        charPopup = 
                (CharPopupKeyboardView) rootView.findViewById(R.id.character_popup);
        emojiPopup = 
                (EmojiPopupKeyboardView) rootView.findViewById(R.id.emoji_popup);
        arabicCharPopup =
                (ReversedCharPopupKeyboardView) rootView.findViewById(R.id.arabic_character_popup);
        multikeyPopup = 
                (DoubleTapIconPopupKeyboardView) rootView.findViewById(R.id.multikey_popup);
        doubleTapCharPopup =
                (DoubleTapCharPopupKeyboardView) rootView.findViewById(R.id.double_tap_char_popup);
        cursorPopup =
                (DoubleTabCursorPopupKeyboardView) rootView.findViewById(R.id.double_tap_cursor_popup);
        dockPopup = (TabletDockView) rootView.findViewById(R.id.dock_popup);
        
        
        if (!checkNull(charPopup)
                && !checkNull(emojiPopup)
                && !checkNull(multikeyPopup)
                && !checkNull(doubleTapCharPopup)
                && !checkNull(cursorPopup)
                && !checkNull(arabicCharPopup)
                ) {
            charPopup.setCallback(this);
            emojiPopup.setCallback(this);
            arabicCharPopup.setCallback(this);
            multikeyPopup.setCallback(this);
            doubleTapCharPopup.setCallback(this);
            cursorPopup.setCallback(this);
            cursorPopup.setInputViewContext(inputViewContext);
        }


        if (dockPopup != null) {
            dockPopup.setCallback(this);
            dockPopup.setInputViewContext(inputViewContext);
        }
    }


    /**
     * Falls back to Normal when there is no input view or no layout manager; otherwise asks the
     * layout manager for the current input mode's layout.
     */
    private KeyboardShape computeKeyboardShape() {
        if (inputView == null) {
            return KeyboardShape.Normal;
        }

        KeyboardLayoutManager km = 
                KeyboardLayoutManager.getInstance(inputView.getContext(), inputViewContext);
        if (km == null) {
            return KeyboardShape.Normal;
        }

        return km.getLayoutType(inputViewContext.getInputMode());
    }


    
    
    /**
     * Reads the timeout from integer resources, using a separate accessibility value while touch
     * exploration is active, and falls back to 4 seconds when the root view or its resources are
     * null.
     */
    private long getPopupTimeout() {
        long timeout;
        if (rootView != null) {
            Resources res = rootView.getResources();
            if (res != null) {
                if (AccessibilityUtil.isTouchExplorationActive()) {
                    timeout = res.getInteger(
                            R.integer.popup_timeout_accessibility_milliseconds);
                } else {
                    timeout = res.getInteger(R.integer.popup_timeout_milliseconds);
                }
            } else {
                timeout = defaultTimeoutMillis;
            }
        } else {
            timeout = defaultTimeoutMillis;
        }
        return timeout;
    }
    
    /**
     * True only for a full keyboard whose current language is Arabic or Urdu; a null context, mode
     * or language gives false.
     */
    private boolean isArabicLayout() {
    	if (checkNull(inputViewContext)) {
    		return false;
    	}
    	InputMode inputMode = inputViewContext.getInputMode();
    	if (checkNull(inputMode)) {
    	    return false;
    	}
    	InputLanguage baseLanguage = inputViewContext.getCurrentLanguage();
    	if (checkNull(baseLanguage)) {
    	    return false;
    	}
        if (!inputMode.isFullKeyboard()) {
            return false;
        }

        if (baseLanguage.equals(InputLanguage.Arabic) 
        		|| baseLanguage.equals(InputLanguage.Urdu)) {
			return true;
		} else {
			return false;
		}
    		
    }

    /**
     * Returns false, so no cursor popup opens, while touch exploration is active, while the search
     * bar is shown, with no input connection, or when the text before and after the cursor (each
     * read up to the configured size) is empty. Otherwise it gives the cursor popup the keyboard's
     * window Y, the keyboard shape and, for one-handed shapes, the side button width.
     */
    private boolean prepareCursorPopup() {
        if (checkNull(inputViewContext) || checkNull(inputView)) {
            return false;
        }
        if (AccessibilityUtil.isTouchExplorationActive()) {
            return false;
        }

        SearchBar sb = inputViewContext.getSearchManager();
        if (sb != null && sb.isShown()) {
            return false;
        }

        InputConnection ic = inputViewContext.getInputConnection();
        if (ic == null) {
            return false;
        }

        // loc[1] is the input view's top edge in window coordinates.
        int[] loc = new int[2];
        inputView.getLocationInWindow(loc);
        cursorPopup.setKeyboardFrameY(loc[1]);

        int textLength = 
                cursorPopup.getResources().getInteger(R.integer.cursor_move_popup_text_read_size_max);
        if (TextUtils.isEmpty(ic.getTextBeforeCursor(textLength, 0)) &&
            TextUtils.isEmpty(ic.getTextAfterCursor(textLength, 0))) {
            return false;
        }

        KeyboardShape shape = computeKeyboardShape();
        cursorPopup.setKeyboardShape(shape);

        // A west one-handed shape takes the width of the right button and an east shape takes the
        // left one.
        if (shape == KeyboardShape.OnehandWest) {
            ImageView btn = (ImageView) inputView.findViewById(R.id.one_hand_right_btn);
            cursorPopup.setOneHandButtonWidth(btn.getWidth());
        } else if (shape == KeyboardShape.OnehandEast) {
            ImageView  btn = (ImageView) inputView.findViewById(R.id.one_hand_left_btn);
            cursorPopup.setOneHandButtonWidth(btn.getWidth());
        }

        
        return true;
    }

    /**
     * Arabic and Urdu full keyboards get the reversed character popup.
     */
    private AbsPopupKeyboardView selectCharPopup() {
    	if (isArabicLayout()) {
    		return arabicCharPopup;
    	} else {
    		return charPopup;
    	}
    }

    /**
     * Maps a function code to a popup: -120 gives the dock popup; -91 and -7 send command -125 and
     * open nothing; -4 depends on the input mode; -17, -16 and -12 give the double-tap character
     * popup, told which code it serves; -11 sends -127 and opens nothing; every other code gives a
     * character popup. A null result makes showPopup return false.
     */
    private AbsPopupKeyboardView selectPopupForCode(Key key, int functionCode) {
        AbsPopupKeyboardView ret;
        switch (functionCode) {
            case -120:
                ret = dockPopup;
                break;
            case -91:
            case -7:
                inputViewContext.handleCommand(-125);
                ret = null;
                break;
            case -4:
                ret = selectPopupForMode(key);
                break;
            case -17:
            case -16:
            case -12:
                touchTracking = true;
                if (doubleTapCharPopup != null) {
                    doubleTapCharPopup.setFunctionCode(functionCode);
                }
                ret = doubleTapCharPopup;
                break;
            case -11:
                touchTracking = false;
                inputViewContext.handleCommand(-127);
                ret = null;
                break;
            default:
                touchTracking = true;
                ret = selectCharPopup();
                break;
        }
        return ret;
    }

    /**
     * A popup counts as showing only when one is active and its view is VISIBLE.
     */
    public boolean isPopupShowing() {
        return (activePopup != null) && (activePopup.getVisibility() == View.VISIBLE);
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Keys with code -3 or -2 never get a popup; multi-key providers and emoji keys are matched by
     * type before their function code is checked.
     */
    private AbsPopupKeyboardView selectPopupForKey(Key key) {
        int functionCode = key.getFunctionCode();
        AbsPopupKeyboardView ret;
        switch (functionCode) {
            case -3:
            case -2:
                ret = null;
                break;
            default:
                if (key instanceof MultiKeyProvider) {
                    touchTracking = true;
                    ret = multikeyPopup;
                } else if (key instanceof EmojiKey) {
                    touchTracking = true;
                    ret = emojiPopup;
                } else {
                    ret = selectPopupForCode(key, functionCode);
                }
                break;
        }
        return ret;
    }

    /**
     * A non-full keyboard gets the character popup; otherwise the cursor popup is used when
     * prepareCursorPopup succeeds, and null is returned when it fails.
     */
    private AbsPopupKeyboardView selectPopupForMode(Key key) {
        InputMode mode = inputViewContext.getInputMode();
        if (mode != null && !mode.isFullKeyboard()) {
            /*
             * not a full keyboard: use charPopup instead of cursorPopup
             */
            touchTracking = true;
            return charPopup;
        } else if (prepareCursorPopup()) {
            /*
             * otherwise use cursorPopup when it could be prepared
             */
            touchTracking = true;
            return cursorPopup;
        } else {
            return null;
        }
    }

    /**
     * Builds a DummyBaseKey from functionCode and the pressed key, keeps it in keyCopy for onOpen,
     * and posts it to the handler as a message with what equal to 1.
     */
    @Override
    public void sendKeyCopy(int functionCode) {
        DummyBaseKey key = new DummyBaseKey(null, new KeyDescriptor(), null);

        key.copyBaseKey(functionCode, pressedKey);

        keyCopy = key;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = key;

        handler.sendMessage(msg);
    }

    /**
     * Delivers the key copy as its command code.
     */
    @Override
    public void onOpen() {
        if (keyCopy != null) {
            sendKeyCode(keyCopy.getFunctionCode());
            keyCopy = null;
        }
    }

    /**
     * Closing from the popup side goes through the same dismiss path as a timeout.
     */
    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public void onSelect(int functionCode) {
        sendKeyCode(functionCode);
    }

    /**
     * Codes picked in a popup are passed on as input-view commands.
     */
    @Override
    public void sendKeyCode(int keycode) {
        if (checkNull(inputViewContext)) {
            return;
        }
        inputViewContext.handleCommand(keycode);
    }

    /**
     * The text goes to setComposingText on the input logic.
     */
    @Override
    public void commitText(CharSequence text) {
        if (checkNull(inputLogic)) {
            return;
        }
        inputLogic.setComposingText(text);
    }

    /**
     * Records the emoji choice with both labels, then sets label2 as composing text; each step is
     * skipped when its target is null.
     */
    @Override
    public void commitLabelPair(String label, String label2) {
        if (inputViewContext != null) {
            inputViewContext.selectEmoji(label, label2);
        }
        if (inputLogic != null) {
            inputLogic.setComposingText((CharSequence) label2);
        }
    }

    @Override
    public void cancelAutoDismiss() {
        if (activePopup != null) {
            activePopup.removeCallbacks(dismissRunnable);
        }
    }

    /**
     * Cancels first so at most one dismiss is pending, then reposts on the popup view with the
     * current timeout.
     */
    @Override
    public void restartAutoDismiss() {
        cancelAutoDismiss();
        if (activePopup != null) {
            activePopup.postDelayed(dismissRunnable, getPopupTimeout());
        }
    }

    /**
     * Undims the root, hides the active popup and forgets both it and the pressed key.
     */
    @Override
    public void dismiss() {

        if (!checkNull(rootView)) {
            rootView.setDimmed(false);
        }

        // Must run before activePopup is cleared, because the pending runnable can only be removed
        // through that view.
        cancelAutoDismiss();

        if (activePopup != null) {
            activePopup.dismiss();
            activePopup = null;
        }
        pressedKey = null;
    }

    /**
     * Does nothing unless tracking is on and a popup is visible.
     */
    public void onTouchMove(MotionEvent event) {
        if (event == null) {
            return;
        }
        if (!touchTracking) {
            return;
        }
        if (!isPopupShowing()) {
            return;
        }

        int action = event.getActionMasked();
        // A move carries every pointer, so the popup's pointer is looked up by its id.
        int idx = action == MotionEvent.ACTION_MOVE
                ? event.findPointerIndex(pointerId) : event.getActionIndex();
        // idx is negative when the tracked pointer is absent; a pointer-up from another finger
        // carries a different id and is ignored.
        if (idx < 0 || event.getPointerId(idx) != pointerId) {
            return;
        }

        int x = (int) event.getX(idx);
        int y = (int) event.getY(idx);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                activePopup.updateSelection(x, y);
                break;

            // On lift the selected key is committed; a single-row popup closes at once, a
            // multi-row popup stays open until the auto-dismiss timeout.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                activePopup.updateSelection(x, y);
                activePopup.commitSelected();
                // The commit may have closed the popup already.
                if (activePopup == null || activePopup.isSingleRow()) {
                    dismiss();
                } else {
                    restartAutoDismiss();
                }
                break;

            // A cancelled gesture closes the popup without committing.
            case MotionEvent.ACTION_CANCEL:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Popup bounds built from its own x, y, width and height; null when nothing is showing.
     */
    public RectF getPopupRect() {
        if (isPopupShowing()) {
            return new RectF(activePopup.getX(), activePopup.getY(),
                             activePopup.getX() + activePopup.getWidth(),
                             activePopup.getY() + activePopup.getHeight());
        } else {
            return null;
        }
    }

    /**
     * Receives the key copies that sendKeyCopy posts.
     */
    private final Handler handler = new PopupHandler(this);

    /**
     * Chooses and shows a popup for key and records which pointer owns it. Dimming, the pointer id
     * and the show task are applied only when show succeeds. Example: a key with code -11 sends
     * -127, leaves activePopup null and returns false.
     */
    public boolean showPopup(Key key, int pointerId) {
        if (checkNull(rootView) || checkNull(inputLogic)) {
            return false;
        }
        // Clears the old popup, its timer and the dimming before activePopup is replaced.
        dismiss();

        activePopup = selectPopupForKey(key);
        if (activePopup == null) {
            return false;
        }
        pressedKey = key;

        // The root view gets the layout shape before show so the new popup is placed against the
        // current keyboard shape.
        rootView.setKeyboardShape(computeKeyboardShape());

        boolean ret = activePopup.show(
                key, bounds,
                rootView.getWidth(), rootView.getHeight(),
                inputLogic.getShiftStatus().isShifted());
        if (ret) {
            rootView.setDimmed(activePopup.needsDimming());
            this.pointerId = pointerId;

            scheduleShow();
        }
        return ret;
    }

    /**
     * Only ACTION_DOWN events update the stored position.
     */
    public void recordDownPosition(MotionEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        downX = (int) event.getX();
        downY = (int) event.getY();
    }

    /**
     * Handler() binds to the calling thread's Looper, so the initial selection runs after the
     * current event finishes, not inside show.
     */
    private void scheduleShow() {
        new Handler().post(new PopupShowTask(this));
    }

    /**
     * Forwards layout moves to the active popup; does nothing when no popup is open.
     */
    public void updatePopupPosition(int beforeX, int beforeY, int afterX, int afterY,
                                    int width, int height) {
        if (activePopup != null) {
            activePopup.onPositionChanged(beforeX, beforeY, afterX, afterY, width, height);
        }
    }
}
