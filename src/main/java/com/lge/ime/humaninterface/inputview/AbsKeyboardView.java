/*
 * Base keyboard view that turns key events from the input logic into visual effects, feedback,
 * popups and dock actions. setup() must supply the view context and input logic, and setViews()
 * the effect view and popup controller. Most callbacks look up the DockController and forward the
 * event to it when an instance exists. The view also keeps the effect view, popup and dock
 * controller in step with its on-screen area. release() tears down the input logic and resets the
 * shared dock and feedback singletons.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.LongPressKeyActionType;
import com.lge.ime.humaninterface.inputview.accessibility.KeyboardAccessibilityDelegate;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.model.InputViewState;
import com.lge.ime.humaninterface.inputview.search2.SearchBar;
import com.lge.ime.humaninterface.inputview.feedback.FeedbackManager;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.SettingKey;
import com.lge.ime.humaninterface.inputview.popup.PopupController;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.logic.input.InputEventListener;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.logic.input.SelectionState;
import com.lge.ime.solution.SolutionCapability;
import com.lge.ime.solutionproxy.SolutionProxy;
import com.lge.ime.util.AccessibilityUtil;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.List;
import java.util.Optional;

public abstract class AbsKeyboardView extends FrameLayout implements InputEventListener {

    protected InputViewContext keyboardState;
    protected InputProxy inputLogic;
    protected PopupController popup;
    protected EffectView effectView;
    /**
     * Fallback for the dock-key guide preference, replaced in setup() by a resource value.
     */
    private boolean needInitGuide = true;

    public AbsKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Treats input as empty when a visible search bar holds no text, or otherwise when the last
     * recorded selection starts at position 0. Returns false when the view has not been set up.
     */
    private boolean isInputEmpty() {
        boolean res = false;

        InputProxy logicManager = inputLogic;
        if (logicManager == null) {
            return res;
        }

        InputViewContext viewState = keyboardState;
        if (viewState == null) {
            return res;
        }

        SearchBar searchBar = viewState.getSearchManager();
        if (searchBar != null && searchBar.isShown()) {
            // A shown search bar takes priority over the editor's selection state.
            res = searchBar.getTextLength() <= 0;
        } else {
            SelectionState state = inputLogic.getUndoHistory();
            // A missing undo history counts as not empty.
            res = state != null && state.getNewSelStart() <= 0;
        }

        return res;
    }

    public abstract Keyboard getKeyboard();

    protected abstract KeyboardAccessibilityDelegate getAccessibilityKeyboardViewProxy();

    public void setup(InputViewContext viewState, InputProxy logicManager) {
        keyboardState = viewState;
        inputLogic = logicManager;

        Context context = getContext();
        if (context != null) {
            Resources rs = context.getResources();
            if (rs != null) {
                // Read once per setup; used as the default when reading the dock-key guide
                // preference.
                needInitGuide = rs.getBoolean(R.bool.pref_defval_need_init_guide_for_dock_key);
            }
        }
    }

    @Override
    public void setKeys(List<IKey> keys, boolean hasProximity) {
    }

    @Override
    public void onKeyLongPress(IKey key) {
        // The long-press feedback for function code -3 fires only when there is input, so nothing
        // is signalled when the field is already empty.
        if (key != null && key.getFunctionCode() == -3 &&
                !isInputEmpty()) {
            Optional.ofNullable(FeedbackManager.getInstance(getContext())).ifPresent(e
                    -> e.performFeedback(this, key, 1026));
        }
    }

    @Override
    public void onKeyDown(IKey key) {
        Optional.ofNullable(FeedbackManager.getInstance(getContext())).ifPresent(e
                -> e.performFeedback(this, key, 259));

        if (!DebugAssert.checkNull(effectView)) {
            // The current shift state is passed so the effect can match the shifted key
            // appearance.
            effectView.onKeyPressed(key, inputLogic.getShiftStatus());
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            dc.onFunctionKeyDown(key);
        }
    }

    public void refreshOverlays() {
        if (DebugAssert.checkNull(popup)) {
            return;
        }

        // The popup is dismissed first; the dock height is reset afterwards, and only when a popup
        // controller is set.
        popup.dismiss();
        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            dc.resetInputHeight();
        }
    }

    public void release() {
        InputProxy logicManager = inputLogic;
        if (logicManager != null) {
            // The input logic is released before references are dropped, and only once, because
            // the field is cleared afterwards.
            logicManager.release();
            inputLogic = null;
        }
        keyboardState = null;
        popup = null;
        effectView = null;
        // Shared singletons are reset so a later view starts with fresh dock and feedback state.
        DockController.reset();
        FeedbackManager.resetInstance();
    }

    @Override
    public void onKeyCancel(IKey key) {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.onKeyReleased(key);
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            dc.onFunctionKeyUp(key);
        }
    }

    @Override
    public void onKeyChanged(IKey fromKey, IKey toKey) {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.onKeyReleased(fromKey);

            SolutionProxy composer = null;

            InputProxy logicManager = inputLogic;
            if (logicManager != null) {
                composer = logicManager.getComposer();
            }

            // When the composer supports path input, the new key is not highlighted, so sliding
            // across keys leaves no trail of pressed keys.
            if (composer != null && !composer.getFeatureStatus(SolutionCapability.PathInput)) {
                effectView.onKeyPressed(toKey, inputLogic.getShiftStatus());
            }
        }
    }

    @Override
    public void onKeyUp(IKey key) {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.onKeyReleased(key);
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            // The dock controller sees every key-up; function code -120 is then also handled
            // locally below.
            dc.onFunctionKey(key);
        }

        if (key != null && key.getFunctionCode() == -120) {
            handleDockKey(key);
        }
    }

    @Override
    public boolean onKeyHold(IKey key, int switchesMask) {
        // Feedback is played before any early return, so every hold gives feedback even when no
        // popup follows.
        Optional.ofNullable(FeedbackManager.getInstance(getContext())).ifPresent(e
                -> e.performFeedback(this, key, 771));

        if (!DebugAssert.checkNull(effectView)) {
            effectView.onKeyReleased(key);
        }

        if (DebugAssert.checkNull(popup) || DebugAssert.checkNull(inputLogic)) {
            return true;
        }

        // Keys whose long-press action, for the current shift state, is not NORMAL are handled
        // elsewhere; true is still returned to mark the hold consumed.
        if (key.getLongPressActionType(inputLogic.getShiftStatus().isShifted()) != LongPressKeyActionType.NORMAL) {
            return true;
        }

        if (key instanceof Key) {
            popup.showPopup(((Key) key), switchesMask);

            // Holding a setting key is logged with whether the full keyboard layout is active.
            if (key instanceof SettingKey) {
                boolean isFullKeyboard = false;
                if (!DebugAssert.checkNull(keyboardState)) {
                    isFullKeyboard = keyboardState.getInputMode().isFullKeyboard();
                }
                LDBLoggerManager.sendMessage(getContext(),
                        LDBLogEvent.EVENT_USED_MINI_KEYBOARD_FOR_PERSONALIZABLE_KEY, isFullKeyboard);
            }
        }
        // Always reports the hold as consumed.
        return true;
    }

    /**
     * Lets the dock controller consume the touch; move events only when no private option is set
     */
    protected boolean handleDockTouch(MotionEvent event) {
        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null && event != null) {
            // Non-move events are always offered to the dock controller, which keeps down and up
            // paired even when moves are blocked.
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                if (dc.handleTouch(event)) {
                    return true;
                }
            } else {
                KeyboardLayoutManager klm = KeyboardLayoutManager.getInstance(getContext(), keyboardState);
                // Moves are passed on only when a layout manager exists and no private option is
                // set; with no layout manager, moves are never offered.
                if (klm != null && !klm.isPrivateOptionSet() && dc.handleTouch(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleDockKey(IKey key) {
        // Repeats the caller's check so the method cannot act on other keys.
        if (key.getFunctionCode() != -120) {
            return;
        }

        KeyboardLayoutManager klm = KeyboardLayoutManager.getInstance(getContext(), keyboardState);
        if (klm != null) {
            // A set private option disables the dock key entirely, including clearing the
            // suspended flag.
            if (klm.isPrivateOptionSet()) {
                return;
            }
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            if (!dc.isSuspended()) {
                // While the guide preference is on, the key runs command -120 through the view
                // context; once it is off, the key's popup is shown instead.
                if (Prefs.getBoolean(getContext(), "boolean_need_init_guide_for_dock_key", needInitGuide)) {
                    keyboardState.handleCommand(-120);
                } else if (popup != null) {
                    // The cast assumes every key with code -120 is a Key instance.
                    popup.showPopup((Key) key, 0);
                }
            }
            // Always cleared, so a suspended controller skips exactly one dock-key press.
            dc.setSuspended(false);
        }
    }

    public void setViews(EffectView effect, PopupController popupController) {
        // Null arguments leave the previously set views in place.
        if (!DebugAssert.checkNull(effect)) {
            effectView = effect;
        }

        if (!DebugAssert.checkNull(popupController)) {
            popup = popupController;
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            // The dock controller gets the argument as passed, which may be null.
            dc.setEffectView(effect);
        }
    }

    public void setBoundaryView(FloatingBoundaryView view) {
        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            dc.setBoundaryView(view);
        }
    }

    void notifyAccessibility(boolean apply) {
        // Visibility is not announced while only the standalone word list is shown.
        if (!DebugAssert.checkNull(keyboardState) && keyboardState.getInputViewState() == InputViewState.WORDLIST_STANDALONE) {
            return;
        }

        KeyboardAccessibilityDelegate proxy = getAccessibilityKeyboardViewProxy();
        if (DebugAssert.checkNull(proxy)) {
            return;
        }

        proxy.announceKeyboardVisibility(apply);
    }

    protected boolean handleAccessibilityEvent(MotionEvent e) {
        boolean ret = false;
        if (keyboardState != null) {
            WordListManager manager = keyboardState.getWordListManager();
            if (manager != null) {
                // The word list is reset on every accessibility event, even when touch exploration
                // is off.
                manager.reset();
            }
        }

        KeyboardAccessibilityDelegate proxy = getAccessibilityKeyboardViewProxy();
        // Hover events are handled only during touch exploration; otherwise false is returned so
        // normal touch handling continues.
        if (AccessibilityUtil.isTouchExplorationActive()) {
            if (!DebugAssert.checkNull(e) && !DebugAssert.checkNull(proxy) && !DebugAssert.checkNull(inputLogic)) {
                ret = proxy.onHoverEvent(this, e);
            }
        }
        return ret;
    }

    void updateWindowArea() {
        Keyboard keyboard = getKeyboard();
        if (DebugAssert.checkNull(keyboard)) {
            return;
        }

        // Area in window coordinates, from this view's position and the keyboard's size. For
        // example, a location of (0, 1200) and a 1080x800 keyboard give left 0, top 1200, right
        // 1080, bottom 2000.
        Rect windowArea = new Rect();
        int[] location = new int[2];
        getLocationInWindow(location);

        windowArea.left = location[0];
        windowArea.top = location[1];
        windowArea.right = windowArea.left + keyboard.getWidth();
        windowArea.bottom = windowArea.top + keyboard.getHeight();

        // The same rectangle goes to the effect view, the popup bounds and the dock controller, so
        // all three agree on where the keyboard is.
        if (!DebugAssert.checkNull(effectView)) {
            effectView.setWindowAreaOfInputView(windowArea);
        }

        if (!DebugAssert.checkNull(popup)) {
            popup.setBounds(windowArea);
        }

        DockController dc = DockController.getInstance(getContext(), keyboardState);
        if (dc != null) {
            dc.onInputViewChanged(windowArea);
        }
    }
}
