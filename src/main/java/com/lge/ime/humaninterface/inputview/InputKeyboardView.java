/*
 * Keyboard view that draws the current Keyboard, turns touches into input through a fixed chain of
 * checks, and reacts to key-up function codes with symbolic locking, popups, handwriting switching
 * and accessibility announcements. setup must run first: it casts the parent to a ViewGroup, finds
 * the handwriting area, builds the PinchGestureHandler it registers with DockController, creates
 * the gesture detectors and stores inputViewState, which later methods need. applyKeyboard then
 * installs each new Keyboard, picks the visible handwriting view, rebuilds the accessibility
 * delegate and adds or removes the ProgressOverlay. Dock show and state requests go to the shared
 * DockController.
 */
package com.lge.ime.humaninterface.inputview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.accessibility.KeyboardAccessibilityDelegate;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.Row;
import com.lge.ime.humaninterface.inputview.layout.SettingKey;
import com.lge.ime.humaninterface.inputview.touchlog.ToolCore;
import com.lge.ime.humaninterface.inputview.util.ProgressOverlay;
import com.lge.ime.humaninterface.inputview.util.TouchEdgeDetector;
import com.lge.ime.humaninterface.inputview.wordlist.WordListManager;
import com.lge.ime.log.LogFeature;
import com.lge.ime.log.Logger;
import com.lge.ime.log.LoggerManager;
import com.lge.ime.logic.input.CandidateView;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.ProfileUtil;
import com.lge.ime.util.keyboard.KeyboardRegion;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.common.LanguageUtil;

import java.util.List;
import java.util.Optional;

public class InputKeyboardView extends AbsKeyboardView {
    /**
     * Keeps the last character keyboard when applyKeyboard moves from a character mode to a
     * non-character one; a new keyboard with a character mode or a null mode clears it.
     */
    private Keyboard backupCharacterKeyboard;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private View prefixListRootView;
    private ToolCore touchLogger;
    private KeyboardAccessibilityDelegate accessibilityProxy;
    private InputViewContext inputViewState;
    private Keyboard keyboard;
    private Paint paint;
    private KeyboardGestureListener gestureListener;
    /**
     * Set by updateSymbolicLock after a -16 or -1 key goes up in SYMBOLIC mode; reset to false by
     * every applyKeyboard.
     */
    private boolean symbolicLocked = false;
    private final Logger logger = LoggerManager.getLogger(LogFeature.PerformanceSingleTyping);
    /**
     * Uptime of the previous isRapidKey call; it is updated for every key, so the gap is measured
     * from whichever key came last, not only from the same key.
     */
    private long lastKeyTime = 0;
    private FullScrHandwritingView fullScrHandwritingView;
    /**
     * Either fullScrHandwritingView or handwritingArea while the keyboard is in handwriting mode,
     * and null otherwise; chosen by showHandwritingArea.
     */
    private AbsHandwritingView handwritingView;
    private HandwritingView handwritingArea;
    /**
     * Refreshed on each applyKeyboard; while true, onTouchEvent does not feed the scale detector.
     */
    private boolean spellPrefixShown = false;
    /**
     * Exists only while the keyboard's drawing touch-area quality is non-zero; its progress bar,
     * surface view and percent text are added to and removed from this view together.
     */
    private ProgressOverlay dockHelper;
    private PinchGestureHandler touchHandler;
    /**
     * True from the down of a -3 key until its up or cancel; while set, onTouchEvent skips the
     * gesture detector and passes events straight on.
     */
    private boolean ignoreUp = false;
    /**
     * Stays 0 when the context or its resources are null, which makes the screen-text fade
     * instant.
     */
    private int fadeDurationMs = 0;
    private final KeyboardRegion languageType;

    public InputKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        languageType = ProfileUtil.getInstance(getContext()).getDefaultProfile();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                fadeDurationMs = resources.getInteger(R.integer.duration_screen_text_fade_ms);
            }
        }
    }

    /**
     * lastKeyTime is refreshed before the null check, so any call restarts the interval; for
     * example, -73 keys at 1000 and 1150 ms differ by 150 ms and count as rapid, while SettingKeys
     * 450 ms apart do not.
     */
    private boolean isRapidKey(IKey key) {
        long previous = lastKeyTime;
        lastKeyTime = SystemClock.uptimeMillis();
        if (key == null) {
            return false;
        }
        // A -73 key repeated within 200 ms, or a SettingKey within 400 ms, counts as rapid.
        // onKeyUp then skips the function-code handling for it.
        if (key.getFunctionCode() == -73) {
            return (lastKeyTime - previous) < 200;
        } else if (key instanceof SettingKey) {
            return (lastKeyTime - previous) < 400;
        }
        return false;
    }

    private ShiftStatus getShiftStatus() {
        return inputLogic != null ? inputLogic.getShiftStatus() : ShiftStatus.NORMAL;
    }

    /**
     * Sizes the prefix list to cover the first-key column: left, top and width come from the first
     * key of the top row, and the height runs down to the bottom of the first key of the last row,
     * so a top of 40 and a bottom of 400 give a height of 360.
     */
    private void layoutPrefixList() {
        if (DebugAssert.checkNull(prefixListRootView) || DebugAssert.checkNull(keyboard)) {
            return;
        }
        List<Row> rows = keyboard.getRowList();
        // An extended keyboard has an extra row 0, so the top row is taken as row 1 and the list
        // must have at least two rows.
        int topRowIndex = keyboard.isExtended() ? 1 : 0;
        if (rows == null || rows.size() <= topRowIndex) {
            DebugAssert.reportIllegalState();
            return;
        }

        Row topRow = rows.get(topRowIndex);
        Rect firstKeyTopRect = getFirstKeyRect(topRow);
        Rect firstKeyBottomRect = getFirstKeyRect(rows.get(rows.size() - 1));
        if (DebugAssert.checkNull(firstKeyTopRect)
            || DebugAssert.checkNull(firstKeyBottomRect)) {
            return;
        }

        FrameLayout.LayoutParams prefixListParams = (FrameLayout.LayoutParams) prefixListRootView.getLayoutParams();
        if (prefixListParams == null) {
            // Without existing params a zero-sized set is created; all four fields are overwritten
            // below.
            prefixListParams = new FrameLayout.LayoutParams(0, 0);
        }
        prefixListParams.leftMargin = firstKeyTopRect.left;
        prefixListParams.topMargin = firstKeyTopRect.top;
        prefixListParams.width = firstKeyTopRect.width();
        prefixListParams.height = firstKeyBottomRect.bottom - firstKeyTopRect.top;
        prefixListRootView.setLayoutParams(prefixListParams);
    }

    /**
     * Returns the graphical rect of the row's first key, or null for a null row, an empty key list
     * or a null first key.
     */
    private static Rect getFirstKeyRect(Row row) {
        if (DebugAssert.checkNull(row)) {
            return null;
        }
        List<Key> rowKeys = row.getKeyList();
        if (rowKeys == null || rowKeys.size() <= 0) {
            DebugAssert.reportNullPointer();
            return null;
        }

        Key firstKey = rowKeys.get(0);
        if (DebugAssert.checkNull(firstKey)) {
            return null;
        }

        return firstKey.getGraphicalRect();
    }

    private void hideHandwritingPopup() {
        if (handwritingView != null && handwritingView.isShown()) {
            handwritingView.clearBitmap();
        }
    }

    private void stopDockHelper() {
        if (dockHelper != null && dockHelper.isActive()) {
            dockHelper.hideProgress();
        }
    }

    /**
     * Removes the overlay when the keyboard needs none; otherwise creates and starts it on first
     * use, or rebinds it to the new keyboard and hides its progress.
     */
    private void updateDockHelper() {
        boolean needDockHelper = keyboard != null && keyboard.getDrawingTouchAreaQuality() != 0;
        if (!needDockHelper) {
            if (dockHelper != null) {
                stopDockHelper();
                removeView(dockHelper.getSurfaceView());
                removeView(dockHelper.getPercentText());
                removeView(dockHelper.getProgressBar());
            }
            // Also set when dockHelper was already null, so after this it is null exactly when no
            // overlay is needed.
            dockHelper = null;
            return;
        }

        if (dockHelper == null) {
            dockHelper = new ProgressOverlay(
                    getContext(), inputLogic, keyboard);
            dockHelper.start();
            addView(dockHelper.getProgressBar());
            addView(dockHelper.getSurfaceView());
            addView(dockHelper.getPercentText());
        } else {
            dockHelper.setKeyboard(keyboard);
            // An existing overlay is rebound first and its progress then hidden, so a progress
            // shown for the old keyboard does not carry over.
            stopDockHelper();
        }

        // Only an active overlay gets a redraw; isActive after the hide depends on
        // ProgressOverlay.
        if (dockHelper.isActive()){
            dockHelper.scheduleRedraw();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setup(InputViewContext viewContext, InputProxy inputLogic) {
        super.setup(viewContext, inputLogic);

        // Requires a parent that is a ViewGroup; a null parent makes the following lookup throw.
        ViewGroup ancestor = (ViewGroup) getParent();
        handwritingArea = ancestor.findViewById(R.id.handwriting_area);
        if (handwritingArea != null) {
            handwritingArea.setVisibility(GONE);
        }

        // Receives the keyboard field as it is now, possibly null before the first applyKeyboard;
        // applyKeyboard keeps it updated through setKeyboard.
        touchHandler = new PinchGestureHandler(getContext(), viewContext, ancestor, keyboard, this, this.inputLogic);
        DockController holder = DockController.getInstance(getContext(), viewContext);
        if (holder != null) {
            holder.setDockListener(touchHandler);
        }

        // Detectors are created only once; later setup calls keep the listener built with the
        // first call's viewContext and touchHandler.
        if (gestureDetector == null || scaleGestureDetector == null) {
            Context context = getContext();
            gestureListener = new KeyboardGestureListener(context, viewContext, touchHandler);
            gestureDetector = new GestureDetector(context, gestureListener);
            scaleGestureDetector = new ScaleGestureDetector(context, gestureListener);
        }
        initPaint();
        // Assigned last; onKeyUp, showHandwritingArea and the DockController calls use this field
        // and see null before setup.
        this.inputViewState = viewContext;
    }

    @Override
    public void onKeyCancel(IKey key) {
        super.onKeyCancel(key);
        // Clears the -3 flag set in onKeyDown so a cancelled key does not leave the gesture
        // detector bypassed.
        if (!DebugAssert.checkNull(key) && key.getFunctionCode() == -3) {
            ignoreUp = false;
        }
    }

    @Override
    public void updateLayout() {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.clearEffects();
        }
        invalidate();
        if (!DebugAssert.checkNull(accessibilityProxy)) {
            accessibilityProxy.announceShiftState();
        }
    }

    @Override
    public void onKeyDown(IKey key) {
        super.onKeyDown(key);
        if (!DebugAssert.checkNull(key) && key.getFunctionCode() == -3) {
            ignoreUp = true;
        }
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean dispatchMe = handleAccessibilityEvent(event);
        if (!dispatchMe && handwritingView != null && handwritingView.isShown()) {
            return super.dispatchHoverEvent(event);
        }
        return dispatchMe;
    }

    @Override
    public void refreshOverlays() {
        super.refreshOverlays();

        // Drops the dock overlay entirely; the next applyKeyboard recreates it through
        // updateDockHelper if the keyboard needs it.
        if (dockHelper != null) {
            stopDockHelper();
            removeView(dockHelper.getSurfaceView());
            removeView(dockHelper.getPercentText());
            removeView(dockHelper.getProgressBar());
        }
        dockHelper = null;

        if (handwritingArea != null) {
            handwritingArea.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    protected KeyboardAccessibilityDelegate getAccessibilityKeyboardViewProxy() {
        return accessibilityProxy;
    }

    public Keyboard getBackupCharacterKeyboard() {
        return backupCharacterKeyboard;
    }

    @Override
    public Keyboard getKeyboard() {
        return keyboard;
    }

    /**
     * Returns symbolicLocked as it stands.
     */
    boolean isInputEmpty() {
        return symbolicLocked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach and released on detach; onTouchEvent skips recording while it is null.
        touchLogger = new ToolCore(getContext(), this, inputLogic);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onAttachedToWindow having created the logger.
        touchLogger.release();
        touchLogger = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DebugAssert.checkNull(keyboard)) {
            return;
        }

        // Shift status falls back to NORMAL when inputLogic is null.
        keyboard.draw(canvas, paint, getShiftStatus());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        prefixListRootView = findViewById(R.id.chinese_spell_prefix_list_root_view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Dock handling takes priority over everything else; each path below also returns true, so
        // this view always consumes the event.
        if (handleDockTouch(me)) {
            return true;
        }

        // A hidden keyboard resets input state instead of typing.
        if (!isShown()) {
            if (inputLogic != null) {
                inputLogic.resetInputState();
            }
            return true;
        }

        if (touchLogger != null) {
            touchLogger.record(me);
        }

        if (logger != null && logger.isEnabled()) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                logger.clearTimeStamp();
                logger.log(
                        "MotionEvent.ACTION_DOWN ("
                                + (SystemClock.uptimeMillis() - me.getEventTime())
                                + ")");
            }
            if (me.getAction() == MotionEvent.ACTION_UP) {
                logger.log(
                        "MotionEvent.ACTION_UP("
                                + (SystemClock.uptimeMillis() - me.getEventTime())
                                + ")");
            }
        }

        // A down on the keyboard edge is dropped, so the keys never see that gesture.
        if (me.getActionMasked() == MotionEvent.ACTION_DOWN
            && TouchEdgeDetector.isOnEdge(getContext(), keyboard, me)) {
            if (inputLogic != null) {
                inputLogic.resetInputState();
            }
            return true;
        }

        // While a popup is showing, moves go to the popup and not to the keys; otherwise only the
        // down position is recorded for a popup opened later.
        if (popup != null) {
            if (popup.isPopupShowing()) {
                popup.onTouchMove(me);
                if (inputLogic != null) {
                    inputLogic.resetInputState();
                }
                return true;
            }

            popup.recordDownPosition(me);
        }

        // The scale detector sees the event even when the gesture detector below does not.
        if (!spellPrefixShown && (scaleGestureDetector != null)) {
            scaleGestureDetector.onTouchEvent(me);
        }

        // If the gesture detector is bypassed or does not consume the event and no pinch is in
        // progress, the event goes to input logic and the touch effects, and the handwriting
        // bitmap and dock progress are cleared.
        if (ignoreUp || gestureDetector == null || !gestureDetector.onTouchEvent(me)) {
            if (gestureListener == null || !gestureListener.isScaling()) {
                if (inputLogic != null) {
                    inputLogic.onTouchEvent(me);
                }

                if (!DebugAssert.checkNull(effectView)) {
                    effectView.traceTouch(me);
                }

                hideHandwritingPopup();
                stopDockHelper();

                return true;
            }
        }

        // Reached when a gesture consumed the event or a scale is in progress, so pending key
        // input is reset.
        if (inputLogic != null) {
            inputLogic.resetInputState();
        }
        return true;
    }

    public void setFullscrHwrView(FullScrHandwritingView fullHWRView) {
        fullScrHandwritingView = fullHWRView;
        if (!DebugAssert.checkNull(fullScrHandwritingView)) {
            fullScrHandwritingView.setVisibility(GONE);
        }
    }

    @Override
    public void hideCandidates() {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.replayQueuedEvents();
        }
    }

    /**
     * Needs both handwriting views. In screen-text or full handwriting mode the full-screen view
     * is used, fading in only in screen-text mode; otherwise the embedded area is used.
     */
    void showHandwritingArea(boolean isHandwriting) {
        if (DebugAssert.checkNull(handwritingArea)
            || DebugAssert.checkNull(fullScrHandwritingView)) {
            return;
        }

        KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(getContext(), inputViewState);
        if (isHandwriting) {
            if (manager.isScreenTextMode() || manager.isFullHandwritingEnabled()) {
                handwritingArea.setVisibility(GONE);
                handwritingView = fullScrHandwritingView;
                if (manager.isScreenTextMode()) {
                    Transition fade = new Fade();
                    fade.setDuration(fadeDurationMs);
                    fade.addTarget(handwritingView);
                    // beginDelayedTransition must come before the visibility change to VISIBLE so
                    // that change is animated.
                    TransitionManager.beginDelayedTransition(this, fade);
                }
            } else {
                fullScrHandwritingView.setVisibility(GONE);
                handwritingView = handwritingArea;
            }

            handwritingView.setVisibility(VISIBLE);
            handwritingArea.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            // Leaving handwriting hides both views and clears handwritingView, so hover dispatch
            // and hideHandwritingPopup no longer see one.
            handwritingView = null;
            handwritingArea.setVisibility(GONE);
            handwritingArea.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            fullScrHandwritingView.setVisibility(GONE);
        }
    }

    public void notifyDockState(boolean isDockMode) {
        DockController holder = DockController.getInstance(getContext(), inputViewState);
        if (holder != null) {
            holder.notifyDockState(isDockMode);
        }
    }

    @Override
    public void release() {
        // Cleared before super.release so onDraw and setKeys stop drawing the old keyboard.
        keyboard = null;
        super.release();
    }

    @Override
    public void onKeyUp(IKey key) {
        if (DebugAssert.checkNull(key) || DebugAssert.checkNull(inputViewState)) {
            return;
        }

        // super.onKeyUp runs even for rapid keys; only the handling below is skipped.
        super.onKeyUp(key);
        if (isRapidKey(key)) {
            return;
        }

        int functionCode = key.getFunctionCode();
        switch (functionCode) {
            case -16:
            case -1:
                // The label is read with getKeyLabel(false) so updateSymbolicLock can test whether
                // it is all digits.
                updateSymbolicLock(functionCode, key.getKeyLabel(false));
                break;

            case -11:
                if (!DebugAssert.checkNull(popup) && key instanceof Key) {
                    // Opens the popup for this key with argument 0; non-Key implementations of
                    // IKey are ignored.
                    popup.showPopup((Key) key, 0);
                }
                break;

            case -3:
                ignoreUp = false;
                break;
            // Toggles the handwriting type, rebuilds the layout and sends -118; screen-text mode
            // for a non-Chinese language detaches the candidate view, any other case attaches the
            // word list manager if one exists.
            case -26:
                KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(getContext(), inputViewState);
                if (!DebugAssert.checkNull(manager)) {
                    manager.toggleHandwritingType();
                    InputViewContext c = inputViewState;
                    c.refreshKeyboardLayout();
                    c.handleCommand(-118);
                    if (inputLogic != null) {
                        // A null current language counts as non-Chinese.
                        boolean isChineseLanguage = Optional.ofNullable(c.getCurrentLanguage())
                            .map(InputLanguage::isChineseLanguage)
                            .orElse(false);
                        if (manager.isScreenTextMode() && !isChineseLanguage) {
                            inputLogic.attachView((CandidateView) null);
                        } else {
                            WordListManager m = c.getWordListManager();
                            if (m != null) {
                                inputLogic.setWordListManager(m);
                            }
                        }
                    }
                }
                break;
        }

        // Every non-rapid key, including those handled above, is still passed to handleCommand and
        // the accessibility announcer.
        inputViewState.handleCommand(functionCode);
        notifyAccessibility(functionCode);
    }

    /**
     * Skips locking for a -1 key with an all-digit label on a Korea-region profile, so a "1" label
     * there leaves the lock unchanged; otherwise locks once in SYMBOLIC mode.
     */
    private void updateSymbolicLock(int functionCode, CharSequence keyString) {
        boolean isKoreanQwertyLayout = (languageType == KeyboardRegion.Korea)
            && (functionCode == -1)
            && !TextUtils.isEmpty(keyString)
            && (TextUtils.isDigitsOnly(keyString));

        if (isKoreanQwertyLayout) {
            return;
        }

        if (keyboard.getInputMode() == InputMode.SYMBOLIC && !symbolicLocked) {
            symbolicLocked = true;
        }
    }

    /**
     * -7 announces the translated current language name, or null when there is no language; -6,
     * -43, -44 and -91 announce the keyboard type; other codes announce nothing.
     */
    private void notifyAccessibility(int functionCode) {
        if (DebugAssert.checkNull(accessibilityProxy)) {
            return;
        }

        if (functionCode == -7) {
            if (!DebugAssert.checkNull(inputViewState)) {
                InputLanguage inputLanguage = inputViewState.getCurrentLanguage();
                String languageName = null;
                if (inputLanguage != null) {
                    languageName = LanguageUtil.getTranslatedName(getContext(), inputLanguage.getLanguage());
                }
                accessibilityProxy.announceLanguage(languageName);
            }
        } else if (functionCode == -6 || functionCode == -43
                || functionCode == -44 || functionCode == -91) {
            accessibilityProxy.announceKeyboardType(functionCode);
        }
    }

    @Override
    public void showCandidates() {
        if (!DebugAssert.checkNull(effectView)) {
            effectView.stopReplay();
        }
    }

    @Override
    public void setKeys(List<IKey> keys, boolean enable) {
        if (DebugAssert.checkNull(keyboard) || keys == null || keys.size() == 0) {
            return;
        }

        boolean drawn = false;
        // The list is cast to Key without a check, so it must hold Key objects; |= keeps every key
        // updated even after one reports a change.
        for (Key key : (List<Key>) (List) keys) {
            drawn |= key.setSubLabelDrawStatus(enable);
        }
        // Redraws only if at least one key's sub-label state changed.
        if (drawn) {
            invalidate();
        }
    }

    /**
     * Order matters: the handwriting view is chosen before setInput, the keyboard field is set
     * before the prefix list and overlay read it, and symbolicLocked is reset for the new
     * keyboard.
     */
    public void applyKeyboard(Keyboard newKeyboard) {
        if (DebugAssert.checkNull(effectView)
            || DebugAssert.checkNull(inputLogic)
            || DebugAssert.checkNull(newKeyboard)) {
            return;
        }

        effectView.clearEffects();
        InputMode newMode = newKeyboard.getInputMode();
        InputMode oldMode = (keyboard == null) ? null : keyboard.getInputMode();
        if (!DebugAssert.checkNull(newMode) && !newMode.isCharacterKeyboard()) {
            if (oldMode != null && oldMode.isCharacterKeyboard()) {
                backupCharacterKeyboard = keyboard;
            }
        } else {
            backupCharacterKeyboard = null;
        }

        boolean isHandwritingMode = newMode == InputMode.HANDWRITING;
        // Must run before setInput because it decides which view handwritingView points to.
        showHandwritingArea(isHandwritingMode);
        if (isHandwritingMode && !DebugAssert.checkNull(handwritingView)) {
            handwritingView.setInput(newKeyboard, inputLogic);
        }

        keyboard = newKeyboard;
        if (touchHandler != null) {
            touchHandler.setKeyboard(newKeyboard);
        }

        KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(getContext(), inputViewState);
        // Read here so onTouchEvent can check it without querying the manager on each event.
        spellPrefixShown = manager != null && manager.isPrivateOptionSet();
        // The prefix list is placed only for the two phone-pad modes and keeps its old layout in
        // other modes.
        if (newMode == InputMode.PINYIN_PHONEPAD || newMode == InputMode.BPMF_PHONEPAD) {
            layoutPrefixList();
        }

        invalidate();
        requestLayout();
        // A new delegate is built for each keyboard so announcements match its keys.
        accessibilityProxy = new KeyboardAccessibilityDelegate(this, newKeyboard, inputLogic);
        symbolicLocked = false;

        // Runs last because it reads the keyboard field just assigned.
        updateDockHelper();
    }

    public void setPopupState(boolean showDock, boolean isPopupShown) {
        DockController holder = DockController.getInstance(getContext(), inputViewState);
        if (holder != null) {
            // Null holder means no DockController instance, and the request is dropped.
            holder.animateDock(showDock, isPopupShown);
        }
    }
}
