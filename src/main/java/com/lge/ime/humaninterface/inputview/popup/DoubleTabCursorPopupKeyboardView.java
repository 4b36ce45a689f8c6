/*
 * Runs a popup that moves the editor's cursor by horizontal drags or arrow buttons, while its
 * EditText shows a window of the text around the caret. show reads up to mReadSizeMax characters
 * on each side of the caret through the InputConnection, cuts a window of at most mMaxStringLength
 * characters, places the popup and puts the popup cursor at mCursorOffset. Each move sends a DPAD
 * left or right key to the editor, and drags in the side zones start repeats scheduled on
 * PopupHandler, whose PopupCallback steps onOpen and onClose each move once and schedule the next.
 * The editor reports the new caret to onPositionChanged, which resyncs mCursorIndex or dismisses.
 */
package com.lge.ime.humaninterface.inputview.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.feedback.FeedbackManager;
import com.lge.ime.humaninterface.inputview.layout.Key;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.log.LDBLogEvent;
import com.lge.ime.log.LDBLoggerManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.display.ScreenSize;
import com.lge.ime.util.nullcheck.DebugAssert;

import java.util.Optional;

public class DoubleTabCursorPopupKeyboardView extends AbsDoubleTapPopupKeyboardView implements PopupCallback, View.OnClickListener, View.OnTouchListener {
    /**
     * Width in pixels of the left repeat zone; a drag at or below this x starts a repeat, and
     * rightAccelStart is the x where the right zone begins. initAccelZones sets both.
     */
    private int leftAccelWidth;
    private ImageButton leftArrow;
    private Key mAnchorKey;
    /**
     * Index in mFullText of the first character of mDisplayText, so mCursorIndex minus this gives
     * the popup cursor offset.
     */
    private int mDisplayStart;
    private EditText mEditText;
    private String mFullText;
    private InputViewContext mInputViewContext;
    private int mKeyboardFrameY;
    private KeyboardShape mKeyboardShape;
    /**
     * Horizontal finger travel in pixels that counts as one cursor step in updateSelection.
     */
    private int mMovementOffset;
    private int mOneHandButtonWidth;
    private PopupHandler mPopupHandler;
    private FeedbackManager mPopupHelper;
    private int mReadSizeMax;
    private ImageButton rightArrow;
    private int rightAccelStart;
    /**
     * Last x seen in updateSelection; 0 means no drag is in progress.
     */
    private float mScrollAccumulator = 0.0f;
    private int mCursorIndex = 0;
    /**
     * 0 idle, 1 touched, 2 moving by drag, 3 moved by an arrow button click.
     */
    private int mTouchState = 0;
    private int mMovementDelay = 0;
    private int mScrollDelay = 0;
    /**
     * Cursor position inside mDisplayText, applied as the EditText selection.
     */
    private int mCursorOffset = 0;
    private boolean mRepeatActive = false;
    private boolean mRepeating = false;
    private int mRepeatDirection = 0;
    private int mTextLength = 0;
    /**
     * Distance in characters from either end of mFullText within which moves lock until the editor
     * reports the new position.
     */
    private int mSyncPosition = 0;
    private boolean mCursorLocked = false;
    private int savedScrollX = 0;
    private int mScrollThreshold = 0;
    /**
     * Set when the loaded text began with a U+FEFF byte order mark, which is stripped, so editor
     * positions are one higher than indexes into mFullText.
     */
    boolean mHasBom = false;
    /**
     * textDirty and cursorMovePerformed record that this popup rewrote its window or sent a key;
     * onPositionChanged uses them to tell its own cursor changes from others.
     */
    private boolean textDirty = false;
    private boolean cursorMovePerformed = false;
    private int mMaxStringLength = 0;
    private String mDisplayText;
    private boolean mUseVibrationEffect = false;

    public DoubleTabCursorPopupKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowDividers(0);
        Resources resources = getResources();
        this.mMovementOffset = (int) resources.getDimension(R.dimen.cursor_movement_character_offset);
        this.mReadSizeMax = resources.getInteger(R.integer.cursor_move_popup_text_read_size_max);
        this.mMaxStringLength = resources.getInteger(R.integer.cursor_popup_string_max_length);
        this.mMovementDelay = resources.getInteger(R.integer.cursor_popup_movement_delay);
        this.mScrollDelay = resources.getInteger(R.integer.cursor_popup_scroll_delay);
        this.mSyncPosition = resources.getInteger(R.integer.cursor_popup_sync_position);
        this.mUseVibrationEffect = resources.getBoolean(R.bool.ime_feature_cursor_vib_effect);
        // The handler gets this view as the PopupCallback for delayed steps.
        this.mPopupHandler = new PopupHandler(this);
        this.mPopupHelper = FeedbackManager.getInstance(context);
    }

    private void setDisplayText(CharSequence text) {
        if (this.mEditText == null || text == null) {
            return;
        }
        this.mEditText.setText(text);
    }

    /**
     * Pixel width of text at the EditText's text size, or 0 when there is no EditText or its size
     * is not positive; callers treat 0 as nothing to lay out.
     */
    private int measureText(CharSequence text) {
        float textSize;
        EditText editText = this.mEditText;
        if (editText == null || (textSize = editText.getTextSize()) <= 0.0f) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) paint.measureText(text.toString());
    }

    /**
     * Picks a scroll distance so the cursor lands inside the visible area. With width 400 (maxLeft
     * 200): text before the cursor 500 wide and after 300 gives 200 minus the width of M; before
     * 250 and after 250 gives 50. When the text before fits and either side fits in half the
     * width, distance stays 0 and nothing is scheduled.
     */
    private void adjustScroll(int editTextWidth) {
        String text = this.mDisplayText.toString();
        if (text == null) {
            return;
        }
        String before = text.substring(0, this.mCursorOffset);
        String after = text.substring(this.mCursorOffset);
        int beforeWidth = before != null ? measureText(before) : 0;
        int afterWidth = after != null ? measureText(after) : 0;
        int mesWidth = measureText("M");
        int maxLeft = editTextWidth / 2;
        int distance = 0;
        if (beforeWidth > editTextWidth) {
            if (afterWidth > maxLeft) {
                distance = maxLeft - mesWidth;
            } else if (afterWidth < maxLeft) {
                distance = afterWidth - mesWidth;
            }
        } else if (beforeWidth > maxLeft && afterWidth > maxLeft) {
            distance = beforeWidth - maxLeft;
        }
        if (this.mPopupHandler != null && distance > 0) {
            this.mPopupHandler.scheduleSelect(this.mScrollDelay, distance);
        }
    }

    private boolean isCursorLocked() {
        return this.mCursorLocked;
    }

    /**
     * Sends one down and one up event for the arrow through the editor's InputConnection as
     * virtual soft keyboard input (device -1, flags 6 for soft keyboard and keep touch mode).
     * Setting both flags makes onPositionChanged treat the next caret change as caused by this
     * popup.
     */
    private void sendKeyEvents(int arrow) {
        InputConnection ic = getCurrentInputConnection();
        if (DebugAssert.checkNull(ic)) {
            return;
        }
        long eventTime = SystemClock.uptimeMillis();
        ic.sendKeyEvent(new KeyEvent(eventTime, eventTime, 0, arrow, 0, 0, -1, 0, 6));
        ic.sendKeyEvent(new KeyEvent(eventTime, SystemClock.uptimeMillis(), 1, arrow, 0, 0, -1, 0, 6));
        this.cursorMovePerformed = true;
        this.textDirty = true;
    }

    // At either end of the text the popup's own EditText decides whether the cursor can still move.
    private boolean sendArrowKey(int arrow) {
        // A locked cursor refuses every move until onPositionChanged or resetState unlocks it.
        if (isCursorLocked()) {
            return false;
        }
        boolean moved = true;
        // Only at index 0 or the full length is the key replayed on the popup EditText; if its
        // selection start still equals mCursorOffset, the cursor is at the edge and no key goes to
        // the editor. Elsewhere the move is taken as possible.
        if ((this.mCursorIndex == 0 || this.mCursorIndex == this.mTextLength) && this.mEditText != null) {
            int selection = this.mCursorOffset;
            KeyEvent keyEvent = new KeyEvent(0, arrow);
            KeyEvent keyEvent2 = new KeyEvent(0, arrow);
            this.mEditText.onKeyDown(arrow, keyEvent);
            this.mEditText.onKeyUp(arrow, keyEvent2);
            moved = selection != this.mEditText.getSelectionStart();
        }
        return moved;
    }

    private InputConnection getCurrentInputConnection() {
        if (DebugAssert.checkNull(this.mInputViewContext)) {
            return null;
        }
        return this.mInputViewContext.getInputConnection();
    }

    private boolean startsWithBom(String text) {
        return text.startsWith("\ufeff");
    }

    /**
     * Fills mFullText with up to mReadSizeMax characters on each side of the caret and sets
     * mCursorIndex to the length of the part before it. A selection is collapsed to its start
     * before the text after the caret is read, so both reads meet at one point. Needs mEditText
     * from findViews for measuring.
     */
    private void loadTextAroundCursor() {
        InputConnection ic = getCurrentInputConnection();
        if (DebugAssert.checkNull(ic)) {
            return;
        }
        CharSequence textBefore = ic.getTextBeforeCursor(this.mReadSizeMax, 0);
        StringBuilder loadBuilder = null;
        if (!TextUtils.isEmpty(textBefore)) {
            loadBuilder = new StringBuilder(textBefore);
            this.mCursorIndex = loadBuilder.length();
        } else {
            loadBuilder = new StringBuilder();
            this.mCursorIndex = 0;
        }
        CharSequence selectedText = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selectedText)) {
            ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
            if (extracted != null) {
                // Extracted offsets are relative to startOffset, so adding it gives an absolute
                // editor position; min covers selections made backwards.
                int caret = extracted.startOffset + Math.min(extracted.selectionStart, extracted.selectionEnd);
                ic.setSelection(caret, caret);
            }
        }
        loadBuilder.append(ic.getTextAfterCursor(this.mReadSizeMax, 0));
        this.mFullText = loadBuilder.toString();
        this.mHasBom = startsWithBom(this.mFullText);
        // Dropping the leading mark shifts every index left by one, hence the decrement.
        if (this.mHasBom) {
            this.mFullText = this.mFullText.substring(1);
            this.mCursorIndex--;
        }
        this.mTextLength = this.mFullText.length();
        updateVisibleText(this.mCursorIndex);
        // dismiss treats scrolling beyond this width, one M per readable character, as far
        // scrolled.
        this.mScrollThreshold = measureText("M") * this.mReadSizeMax;
    }

    /**
     * Looks the child views up once and wires them: arrow clicks to onClick and EditText touches
     * to onTouch.
     */
    private void findViews() {
        if (this.leftArrow == null) {
            this.leftArrow = (ImageButton) findViewById(R.id.arrow_left);
            this.leftArrow.setOnClickListener(this);
        }
        if (this.rightArrow == null) {
            this.rightArrow = (ImageButton) findViewById(R.id.arrow_right);
            this.rightArrow.setOnClickListener(this);
        }
        if (this.mEditText == null) {
            this.mEditText = (EditText) findViewById(R.id.edittext_area);
            this.mEditText.setOnTouchListener(this);
        }
    }

    @Override
    protected void positionPopup(Rect rect, Rect rect1, int i, int i2) {
        // In the floating shape the horizontal margins match area rect1 inside total width i;
        // otherwise the popup spans the full width. Gravity 51 is top|left, and the top margin
        // comes from setKeyboardFrameY.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        Resources res = getResources();
        if (DebugAssert.checkNull(lp) || DebugAssert.checkNull(res)) {
            return;
        }
        lp.gravity = 51;
        if (this.mKeyboardShape == KeyboardShape.Floating) {
            lp.leftMargin = rect1.left;
            lp.rightMargin = i - rect1.right;
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        lp.topMargin = this.mKeyboardFrameY;
        int arrowWidth = res.getDimensionPixelSize(R.dimen.cursor_popup_arrow_area_width);
        int arrowHeight = res.getDimensionPixelSize(R.dimen.cursor_popup_arrow_area_height);
        // Arrows are measured at exactly their configured size (1073741824 is MeasureSpec.EXACTLY)
        // so the EditText gets the rest of the width; TextView.setWidth also fixes getMaxWidth,
        // which updateDisplayText reads.
        this.leftArrow.measure(View.MeasureSpec.makeMeasureSpec(arrowWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(arrowHeight, 1073741824));
        this.rightArrow.measure(View.MeasureSpec.makeMeasureSpec(arrowWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(arrowHeight, 1073741824));
        this.mEditText.setWidth(rect1.width() - (this.leftArrow.getMeasuredWidth() + this.rightArrow.getMeasuredWidth()));
    }

    @Override
    protected void populate(Key baseKey, boolean style) {
    }

    /**
     * A drag reaching the left zone starts one leftward repeat loop, and further drags there add
     * nothing while it runs; elsewhere each drag moves one step.
     */
    public void handleLeftDrag(int x) {
        this.mRepeatActive = true;
        if (x <= this.leftAccelWidth) {
            if (!this.mRepeating) {
                this.mRepeating = true;
                this.mRepeatDirection = 1;
                updateRepeat(this.mRepeatDirection);
                return;
            }
            return;
        }
        startMoveLeft(this.mUseVibrationEffect);
    }

    /**
     * Mirror of handleLeftDrag for the right zone starting at rightAccelStart, with repeat
     * direction 2.
     */
    public void handleRightDrag(int x) {
        this.mRepeatActive = true;
        if (x >= this.rightAccelStart) {
            if (!this.mRepeating) {
                this.mRepeating = true;
                this.mRepeatDirection = 2;
                updateRepeat(this.mRepeatDirection);
                return;
            }
            return;
        }
        startMoveRight(this.mUseVibrationEffect);
    }

    @Override
    protected boolean commitKey(PopupKey popKey) {
        return false;
    }

    @Override
    boolean isRightAligned() {
        return false;
    }

    @Override
    boolean isBottomUp() {
        return false;
    }

    @Override
    boolean commitSelected() {
        // On release after a drag move the popup closes and pending repeats stop; after only a
        // touch or an arrow click it stays open.
        if (this.mTouchState == 2) {
            this.callback.dismiss();
            this.mPopupHandler.cancelAll();
        }
        endTouch();
        return false;
    }

    @Override
    protected boolean show(Key key, Rect area, int width, int height, boolean bottomUp) {
        // Views must exist before text is loaded and measured, and positionPopup sets the EditText
        // width that updateDisplayText reads. Returns false, leaving the popup hidden, when the
        // key or a rect is null.
        this.callback.cancelAutoDismiss();
        if (DebugAssert.checkNull(key)) {
            return false;
        }
        this.mAnchorKey = key;
        Rect buttonRect = key.getGraphicalRect();
        if (DebugAssert.checkNull(area) || DebugAssert.checkNull(buttonRect)) {
            return false;
        }
        setDragBottomThreshold(buttonRect);
        findViews();
        loadTextAroundCursor();
        initAccelZones(area, width);
        positionPopup(buttonRect, area, width, height);
        updateDisplayText();
        setVisibility(0);
        LDBLoggerManager.sendMessage(getContext(), LDBLogEvent.EVENT_SHOW_CURSOR_POPUP);
        return true;
    }

    @Override
    void dismiss() {
        // Hides the popup (8 is GONE) and stops repeats; a scroll past mScrollThreshold moves the
        // EditText selection to 0, otherwise the scroll resets to 0.
        setVisibility(8);
        this.mPopupHandler.cancelAll();
        if (this.mEditText.getScrollX() > this.mScrollThreshold) {
            this.mEditText.setSelection(0);
            this.savedScrollX = this.mEditText.getScrollX();
            this.mEditText.setScrollX(this.savedScrollX);
        } else {
            this.mEditText.setScrollX(0);
        }
    }

    /**
     * resetState clears repeats and the lock and sets state 0, so each new touch starts at state 1
     * with the arrow buttons unclickable while the finger drags.
     */
    public void beginTouch() {
        resetState();
        if (this.mTouchState == 0) {
            this.mTouchState = 1;
            if (this.leftArrow != null) {
                this.leftArrow.setClickable(false);
            }
            if (this.rightArrow != null) {
                this.rightArrow.setClickable(false);
            }
        }
    }

    /**
     * Ends a drag touch: buttons become clickable and unpressed and scheduled steps stop. State 3
     * from an arrow click is left as is.
     */
    public void endTouch() {
        if (this.mTouchState == 1 || this.mTouchState == 2) {
            this.mTouchState = 0;
            if (this.leftArrow != null) {
                this.leftArrow.setClickable(true);
                this.leftArrow.setPressed(false);
            }
            if (this.rightArrow != null) {
                this.rightArrow.setClickable(true);
                this.rightArrow.setPressed(false);
            }
            // Zeroing the accumulator makes the next updateSelection start a new touch.
            this.mScrollAccumulator = 0.0f;
            this.mPopupHandler.cancelAll();
        }
    }

    /**
     * Cancels a running rightward repeat, presses only the left arrow and sends DPAD left (21)
     * only when sendArrowKey allows it; checkCursorEdge may lock later moves near the ends.
     */
    private void moveLeft(boolean useVibrationEffect) {
        if (this.mRepeating && this.mRepeatDirection == 2) {
            this.mRepeating = false;
            this.mRepeatDirection = 0;
            if (this.mPopupHandler != null) {
                this.mPopupHandler.cancelAll();
            }
        }
        if (this.leftArrow != null) {
            this.leftArrow.setPressed(true);
        }
        if (this.rightArrow != null) {
            this.rightArrow.setPressed(false);
        }
        if (sendArrowKey(21)) {
            checkCursorEdge();
            sendArrowAndFeedback(21, useVibrationEffect);
        }
    }

    /**
     * Mirror of moveLeft with DPAD right (22), cancelling a leftward repeat.
     */
    private void moveRight(boolean useVibrationEffect) {
        if (this.mRepeating && this.mRepeatDirection == 1) {
            this.mRepeating = false;
            this.mRepeatDirection = 0;
            if (this.mPopupHandler != null) {
                this.mPopupHandler.cancelAll();
            }
        }
        if (this.rightArrow != null) {
            this.rightArrow.setPressed(true);
        }
        if (this.leftArrow != null) {
            this.leftArrow.setPressed(false);
        }
        if (sendArrowKey(22)) {
            checkCursorEdge();
            sendArrowAndFeedback(22, useVibrationEffect);
        }
    }

    /**
     * The first move of a touch turns state 1 into 2, which makes commitSelected dismiss on
     * release.
     */
    private void startMoveLeft(boolean useVibrationEffect) {
        if (this.mTouchState == 1) {
            this.mTouchState = 2;
        }
        this.mRepeatActive = true;
        moveLeft(useVibrationEffect);
    }

    private void startMoveRight(boolean useVibrationEffect) {
        if (this.mTouchState == 1) {
            this.mTouchState = 2;
        }
        this.mRepeatActive = true;
        moveRight(useVibrationEffect);
    }

    /**
     * Schedules the next step after mMovementDelay while a repeat is active; arrow-click state 3
     * never repeats, and a cleared mRepeatActive also clears mRepeating, ending the loop.
     */
    private void updateRepeat(int direction) {
        if (this.mTouchState == 3) {
            return;
        }
        if (!this.mRepeatActive) {
            this.mRepeating = false;
        } else if (this.mRepeating) {
            if (direction == 1) {
                this.mPopupHandler.scheduleOpen(this.mMovementDelay);
            } else if (direction == 2) {
                this.mPopupHandler.scheduleClose(this.mMovementDelay);
            }
        }
    }

    @Override
    public void onOpen() {
        // Each step moves one character and schedules the next, so the loop runs until
        // updateRepeat stops scheduling or the handler is cancelled.
        moveLeft(this.mUseVibrationEffect);
        updateRepeat(1);
    }

    @Override
    public void onClose() {
        moveRight(this.mUseVibrationEffect);
        updateRepeat(2);
    }

    @Override
    public void onSelect(int xTarget) {
        // Distance from adjustScroll; values of 0 or less are ignored.
        if (this.mEditText != null && xTarget > 0) {
            this.mEditText.scrollBy(xTarget, 0);
        }
    }

    // Moves the cursor one step each time the finger travels mMovementOffset horizontally.
    @Override
    protected void updateSelection(int x, int y) {
        // The first event of a touch only records x. With mMovementOffset 20: last x 300 and new x
        // 275 gives delta 25, one step left, and 275 becomes the reference; x 290 gives delta 10,
        // nothing moves and 300 stays. Each step restarts the auto dismiss timer.
        float lastX = this.mScrollAccumulator;
        if (lastX == 0.0f) {
            beginTouch();
            this.mScrollAccumulator = x;
            return;
        }
        float currentX = x;
        float delta = lastX - currentX;
        int movementOffset = this.mMovementOffset;
        if (delta > movementOffset) {
            handleLeftDrag(x);
            this.mScrollAccumulator = currentX;
            this.callback.restartAutoDismiss();
        } else if (delta < -movementOffset) {
            handleRightDrag(x);
            this.mScrollAccumulator = currentX;
            this.callback.restartAutoDismiss();
        }
    }

    private void checkCursorEdge() {
        // With mSyncPosition 2 and length 30, indexes 0 to 2 and 28 to 30 lock. mCursorIndex
        // changes only through onPositionChanged, so near the ends each step waits for the editor
        // to report the new position.
        if (this.mCursorIndex <= this.mSyncPosition || this.mCursorIndex >= this.mTextLength - this.mSyncPosition) {
            setCursorLock(true);
        }
    }

    private void resetState() {
        this.mRepeatActive = false;
        this.mRepeating = false;
        this.mTouchState = 0;
        setCursorLock(false);
    }

    private void setCursorLock(boolean locked) {
        this.mCursorLocked = locked;
    }

    /**
     * Haptic feedback runs only on request, with the anchor key; arrow clicks pass false and give
     * their own feedback in onClick.
     */
    private void sendArrowAndFeedback(int arrow, boolean vibration) {
        sendKeyEvents(arrow);
        if (vibration) {
            Optional.ofNullable(FeedbackManager.getInstance(getContext()))
                    .ifPresent(feedbackManager -> feedbackManager.performFeedback(this, this.mAnchorKey, 1026));
        }
    }

    @Override
    public void onClick(View v) {
        // State 3 marks an arrow click, so updateRepeat never repeats it and commitSelected leaves
        // the popup open.
        this.mTouchState = 3;
        int id = v.getId();
        switch (id) {
            case R.id.arrow_left:
                startMoveLeft(false);
                break;
            case R.id.arrow_right:
                startMoveRight(false);
                break;
        }
        // Arrow clicks keep the popup open by cancelling auto dismiss and any scheduled steps.
        if (id == R.id.arrow_left || id == R.id.arrow_right) {
            this.callback.cancelAutoDismiss();
            this.mPopupHandler.cancelAll();
            Optional.ofNullable(FeedbackManager.getInstance(getContext()))
                    .ifPresent(feedbackManager -> feedbackManager.performFeedback(v, this.mAnchorKey, 259));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each touch on the EditText, so its own touch handling does not
        // run.
        return true;
    }

    // A cursor change not caused by this popup dismisses it.
    @Override
    protected void onPositionChanged(int event, int count, int anchorX, int minCount, int oldScreenX, int oldScreenY) {
        // anchorX is an editor position, compared before the byte order mark adjustment done in
        // setCursorIndex.
        if (anchorX == this.mCursorIndex) {
            return;
        }
        // When this popup sent a key or rewrote its window, the index resyncs and moves unlock;
        // both flags are then cleared, so the next change must be marked again. Without a dirty
        // window the change dismisses.
        if (this.cursorMovePerformed || this.mTouchState != 3) {
            if (!this.textDirty) {
                this.callback.dismiss();
                return;
            }
            setCursorLock(false);
            setCursorIndex(anchorX);
            this.cursorMovePerformed = false;
            this.textDirty = false;
            return;
        }
        this.callback.dismiss();
    }

    public void setInputViewContext(InputViewContext context) {
        this.mInputViewContext = context;
    }

    void setKeyboardFrameY(int frameY) {
        this.mKeyboardFrameY = frameY;
    }

    public void setKeyboardShape(KeyboardShape shape) {
        this.mKeyboardShape = shape;
    }

    public void setOneHandButtonWidth(int width) {
        this.mOneHandButtonWidth = width;
    }

    /**
     * Turns an editor position into an index in mFullText and ignores out of range or unchanged
     * values. Inside the current window only the offset moves; outside it the window is rebuilt
     * around the new index and shown again.
     */
    private void setCursorIndex(int newIndex) {
        if (this.mHasBom) {
            newIndex--;
        }
        if (newIndex < 0 || newIndex > this.mTextLength || newIndex == this.mCursorIndex) {
            return;
        }
        this.mCursorIndex = newIndex;
        if (this.mDisplayText != null) {
            if (this.mCursorIndex < this.mDisplayStart || this.mCursorIndex > this.mDisplayStart + this.mDisplayText.length()) {
                updateVisibleText(this.mCursorIndex);
                setDisplayText(this.mDisplayText);
            } else {
                this.mCursorOffset = this.mCursorIndex - this.mDisplayStart;
            }
            syncEditCursor(this.mCursorIndex);
        }
    }

    // Keeps at most mMaxStringLength characters of the text around the cursor for display.
    private void updateVisibleText(int anchor) {
        int leftLimit;
        int rightLimit;
        int visibleStart;
        if (DebugAssert.checkEmpty(this.mFullText)) {
            return;
        }
        // With mMaxStringLength 10 and mTextLength 30 (half 5): anchor 12 keeps 5 before and 5
        // after, indexes 7 to 16, offset 5; anchor 3 keeps 3 before and 7 after, indexes 0 to 9;
        // anchor 27 keeps 7 before and 3 after, indexes 20 to 29. rightLimit counts characters
        // before the anchor and leftLimit those after.
        if (this.mMaxStringLength > 0 && this.mTextLength > this.mMaxStringLength) {
            int maxLabelLength = this.mMaxStringLength / 2;
            if (anchor >= maxLabelLength && this.mTextLength - anchor >= maxLabelLength) {
                rightLimit = maxLabelLength;
                leftLimit = maxLabelLength;
            } else {
                if (anchor < maxLabelLength) {
                    leftLimit = this.mMaxStringLength - anchor;
                    rightLimit = anchor;
                } else {
                    if (this.mTextLength - anchor < maxLabelLength) {
                        leftLimit = this.mTextLength - anchor;
                        rightLimit = this.mMaxStringLength - leftLimit;
                    } else {
                        rightLimit = 0;
                        leftLimit = 0;
                    }
                }
            }
            this.mCursorOffset = rightLimit;
            this.mDisplayStart = anchor - this.mCursorOffset;
            visibleStart = this.mDisplayStart;
            int visibleEnd = anchor + leftLimit;
            String newDisplayText = this.mFullText.subSequence(visibleStart, anchor).toString() + this.mFullText.subSequence(anchor, visibleEnd).toString();
            // A changed window sets textDirty so onPositionChanged resyncs instead of dismissing.
            if (!newDisplayText.equals(this.mDisplayText)) {
                this.textDirty = true;
            }
            this.mDisplayText = newDisplayText;
        } else {
            if (!this.mFullText.equals(this.mDisplayText)) {
                this.textDirty = true;
            }
            this.mDisplayText = this.mFullText;
            this.mCursorOffset = anchor;
        }
    }

    /**
     * Text wider than the EditText keeps its gravity and is scrolled by adjustScroll; narrower
     * text is centered (gravity 17). Nothing changes while either width is unknown.
     */
    private void updateDisplayText() {
        if (this.mEditText == null || this.mDisplayText == null) {
            return;
        }
        int editTextWidth = this.mEditText.getMaxWidth();
        int stringLength = measureText(this.mDisplayText);
        if (editTextWidth <= 0 || stringLength <= 0) {
            return;
        }
        if (stringLength > editTextWidth) {
            setDisplayText(this.mDisplayText);
            syncEditCursor(this.mCursorIndex);
            if (this.mCursorOffset < 0 || this.mCursorOffset > this.mDisplayText.length()) {
                return;
            }
            adjustScroll(editTextWidth);
            return;
        }
        this.mEditText.setGravity(17);
        setDisplayText(this.mDisplayText);
        syncEditCursor(this.mCursorIndex);
    }

    /**
     * Focuses the popup EditText and sets its cursor at mCursorOffset; fading edges are turned off
     * when the cursor is at either end of mFullText.
     */
    private void syncEditCursor(int index) {
        if (this.mEditText == null || this.mCursorOffset < 0 || this.mCursorOffset > this.mEditText.length()) {
            return;
        }
        this.mEditText.requestFocus();
        this.mEditText.setSelection(this.mCursorOffset);
        if (index == 0 || index == this.mTextLength) {
            this.mEditText.setHorizontalFadingEdgeEnabled(false);
        } else {
            this.mEditText.setHorizontalFadingEdgeEnabled(true);
        }
    }

    /**
     * Side zone width comes from a config string converted with the screen's horizontal dpi.
     * Floating measures the right zone from the area width, one-handed shapes also subtract
     * mOneHandButtonWidth from the full width, and others use the full width. Without display
     * metrics the zones keep their earlier values.
     */
    private void initAccelZones(Rect area, int width) {
        Resources res = getResources();
        DisplayInfo disp = DisplayInfo.getInstance(getContext());
        DisplayMetrics metrics = disp != null ? disp.getMetrics() : null;
        if (metrics == null) {
            return;
        }
        if (this.mKeyboardShape == KeyboardShape.Floating) {
            this.leftAccelWidth = ScreenSize.toPixels(metrics.xdpi, res.getString(R.string.config_cursor_popup_accel_side_area_for_floating));
            this.rightAccelStart = (area.right - area.left) - this.leftAccelWidth;
        } else if (this.mKeyboardShape == KeyboardShape.OnehandEast || this.mKeyboardShape == KeyboardShape.OnehandWest) {
            this.leftAccelWidth = ScreenSize.toPixels(metrics.xdpi, res.getString(R.string.config_cursor_popup_accel_side_area_for_floating));
            this.rightAccelStart = (width - this.leftAccelWidth) - this.mOneHandButtonWidth;
        } else {
            this.leftAccelWidth = ScreenSize.toPixels(metrics.xdpi, res.getString(R.string.config_cursor_popup_accel_side_area));
            this.rightAccelStart = width - this.leftAccelWidth;
        }
    }
}
