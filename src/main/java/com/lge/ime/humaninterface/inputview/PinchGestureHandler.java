/*
 * Turns pinches into an animated switch between the whole keyboard and the split keyboard. onPinch
 * starts a pinch once a move passes the touch slop in the direction that changes the layout.
 * prepareSplitAnimation builds the keyboard in the other shape and a SplitKeyboardAnimator over
 * the container. Later moves feed the animator their distance, and the END event lets finishPinch
 * play the animation out. When the animation completes, the animator posts animatorRunnable, which
 * reads the package-private fields below to commit the layout.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.lge.ime.definition.IKeyboardOptions;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutParser;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.humaninterface.inputview.layout.SymbolsKeyboard;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.logic.input.InputControl;
import com.lge.ime.util.PrivateImeOptions;
import com.lge.ime.util.keyboard.KeyboardType;
import com.lge.ime.util.language.InputLanguage;

public class PinchGestureHandler
        implements PinchListener {

    Context context;
    private Keyboard keyboard;
    private ViewGroup container;
    InputKeyboardView keyboardView;
    InputViewContext inputState;
    /**
     * Scaled touch slop: the distance a first move must exceed to start a pinch, and the total a
     * pinch must exceed to keep its direction.
     */
    private int touchSlop;
    /**
     * True from a successful prepare until END; while true, moves only feed the running animator.
     */
    private boolean pinchInProgress = false;
    PinchAction pinchAction = PinchAction.PINCH_ACTION_NONE;
    /**
     * Summed over consecutive moves in one direction; a change of direction restarts the sum.
     */
    float pinchDistance = 0;
    /**
     * A single instance handed to every animator as its finish callback.
     */
    private final Runnable animatorRunnable = new PinchRunnable(this);
    SplitKeyboardAnimator splitAnimator;
    /**
     * Set when the two keyboards differ in height; the keyboard view is then hidden during the
     * animation, and PinchRunnable sends a relayout command.
     */
    boolean needsRelayout;
    private InputControl inputLogic;

    public PinchGestureHandler(Context context, InputViewContext inputState, ViewGroup container
            , Keyboard keyboard, InputKeyboardView keyboardView, InputControl inputLogic) {
        this.context = context;
        this.inputState = inputState;
        this.keyboard = keyboard;
        this.container = container;
        this.keyboardView = keyboardView;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        this.inputLogic = inputLogic;
    }

    /**
     * Returns false and creates nothing when a dependency or the keyboard options are missing, or
     * when a symbol page cannot be synced.
     */
    private boolean prepareSplitAnimation() {
        Keyboard wholeKeyboard;
        Keyboard splitKeyboard;
        if (context == null || keyboard == null || inputState == null || inputLogic == null) {
            return false;
        }
        com.lge.ime.util.LanguageManager languageSettings = com.lge.ime.util.LanguageManager.getInstance(context);
        InputMode inputMode = inputState.getInputMode();
        InputLanguage primaryLanguage = languageSettings.getCurrentLanguage();
        KeyboardLayoutParser keyboardLayoutParser = new KeyboardLayoutParser(context, inputState
                , primaryLanguage);

        IKeyboardOptions kbOptions = keyboard.getKeyboardOptions();
        if (kbOptions == null) {
            return false;
        }
        EditorInfo editorInfo = kbOptions.getEditorInfo();
        PrivateImeOptions privateOptions = PrivateImeOptions
                .fromOptions(editorInfo.privateImeOptions);

        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputState);
        if (layoutManager == null) {
            return false;
        }

        KeyboardType keyboardType;
        if (inputMode == InputMode.SYMBOLIC) {
            keyboardType = KeyboardType.SYMBOL;
        } else {
            keyboardType = primaryLanguage.getKeyboardTypeForMode(inputMode);
        }

        boolean splitActive = layoutManager.isSplitLayoutActive(inputMode);

        // When split is active, the current keyboard is the split one and the whole one is
        // rebuilt, using the landscape-margin shape if that margin is active; otherwise the split
        // keyboard is built.
        if (splitActive) {
            KeyboardShape keyboardShape;
            splitKeyboard = keyboard;
            if (layoutManager.isLandscapeMarginActive()) {
                keyboardShape = KeyboardShape.LandscapeMargin;
            } else {
                keyboardShape = KeyboardShape.Normal;
            }
            wholeKeyboard =
                    keyboardLayoutParser.createKeyboard(editorInfo, privateOptions
                            , primaryLanguage, languageSettings.getEnabledLanguages(), keyboardType
                            , false, keyboardShape);
        } else {
            wholeKeyboard = keyboard;
            splitKeyboard =
                    keyboardLayoutParser.createKeyboard(editorInfo, privateOptions
                            , primaryLanguage, languageSettings.getEnabledLanguages(), keyboardType
                            , false, KeyboardShape.Split);
        }

        // The rebuilt symbol keyboard is set to the page shown now, so the switch keeps the same
        // page.
        if (inputMode == InputMode.SYMBOLIC) {
            if (!syncSymbolPage((SymbolsKeyboard) keyboard,
                    (SymbolsKeyboard) (splitActive ? wholeKeyboard : splitKeyboard))) {
                return false;
            }
        }

        if (wholeKeyboard != null && splitKeyboard != null &&
                wholeKeyboard.getHeight() != splitKeyboard.getHeight()) {
            needsRelayout = true;
        }

        // Finishing the old animator removes its view and schedules its finish callback.
        if (splitAnimator != null) {
            splitAnimator.finishAnimation();
            splitAnimator = null;
        }

        // Only the animation view should show while the heights change; PinchRunnable restores the
        // alpha.
        if (needsRelayout) {
            WordListManager wordListManager = inputState.getWordListManager();

            if (wordListManager != null) {
                wordListManager.setWordListVisible(false);
            }

            keyboardView.setAlpha(0);
        }
        splitAnimator = new SplitKeyboardAnimator(context, container, wholeKeyboard, splitKeyboard,
                !splitActive, animatorRunnable,
                inputLogic.getShiftStatus());
        return true;
    }

    private void startSplitAnimation() {
        if (pinchInProgress) {
            return;
        }

        if (prepareSplitAnimation()) {
            pinchInProgress = true;
        }
    }

    @Override
    public boolean onPinch(PinchAction pinchAction, float distance) {
        KeyboardLayoutManager layoutManager =
                KeyboardLayoutManager.getInstance(context, inputState);
        InputMode inputMode = inputState.getInputMode();

        if (layoutManager.isSplitAllowed(inputMode) && !layoutManager.isFloatingMode()) {
            boolean conditions = KeyboardLayoutManager.getInstance(context, inputState)
                    .isSplitLayoutActive (inputMode);
            if (!pinchInProgress) {
                // A first move must exceed the slop and head toward the other layout: OUT only
                // from the whole keyboard, IN only from the split keyboard. NONE and END skip the
                // direction test.
                if (!(distance > touchSlop)) {
                    return false;
                }
                switch (pinchAction) {
                    case PINCH_ACTION_OUT:
                        if (conditions) {
                            return false;
                        }
                        break;
                    case PINCH_ACTION_IN:
                        if (!conditions) {
                            return false;
                        }
                        break;
                }
                this.pinchAction = pinchAction;
                pinchDistance = distance;
                startSplitAnimation();
            }
            // Later moves must pass the start checks again, because pinchInProgress is cleared
            // here.
            if (pinchAction == PinchAction.PINCH_ACTION_END) {
                finishPinch();
                pinchInProgress = false;
                return true;
            } else {
                // Example: OUT moves of 10 and 15 sum to 25; an IN move of 4 then resets the sum
                // to 4. The animator gets each raw distance with its own direction.
                if (this.pinchAction == pinchAction) {
                    pinchDistance += distance;
                } else {
                    pinchDistance = distance;
                    this.pinchAction = pinchAction;
                }
                if (splitAnimator != null) {
                    splitAnimator.updateDistance(distance, pinchAction == PinchAction.PINCH_ACTION_IN);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * Returns false when either keyboard is null, which aborts preparation.
     */
    private boolean syncSymbolPage(SymbolsKeyboard fromKeyboard, SymbolsKeyboard toKeyboard) {
        if (fromKeyboard != null && toKeyboard != null) {
            int currentSymbolPage = fromKeyboard.getCurrentPageNum();
            toKeyboard.setSymbol(currentSymbolPage);
            return true;
        } else {
            return false;
        }
    }

    private void finishPinch() {
        if(keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        if(pinchInProgress == false) {
            return;
        }

        // A pinch whose sum does not exceed the slop is reversed, so it animates back to where it
        // began. With a slop of 8, an IN pinch begun on the split keyboard that sums to 5 becomes
        // OUT and returns to split.
        if (pinchDistance <= touchSlop) {
            if(pinchAction == PinchAction.PINCH_ACTION_IN)
                pinchAction = PinchAction.PINCH_ACTION_OUT;
            else
                pinchAction = PinchAction.PINCH_ACTION_IN;
        }

        if (splitAnimator != null) {
            boolean splitIn = (pinchAction == PinchAction.PINCH_ACTION_IN);
            splitAnimator.startAnimation(splitIn);
        }
    }

    /**
     * Runs the switch without a gesture: isOpen true animates into split as OUT, false back to
     * whole as IN. Unlike onPinch, it does not check pinchInProgress first.
     */
    public void startSplit(boolean isOpen) {
        if (prepareSplitAnimation()) {
            pinchInProgress = true;

            if (splitAnimator != null) {
                if (isOpen) {
                    this.pinchAction = PinchAction.PINCH_ACTION_OUT;
                } else {
                    this.pinchAction = PinchAction.PINCH_ACTION_IN;
                }
                splitAnimator.startAnimation(!isOpen);
            }
        }
    }
}
