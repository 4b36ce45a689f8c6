/*
 * Draggable bar that lets the user resize the keyboard by moving a handle up or down.
 * setBarPosition places the bar above a given Y using the current keyboard height, and works out
 * the Y range that keeps the height between the manager's minimum and maximum. onTouch turns each
 * move into a height change, saves it through KeyboardHeightManager and notifies the
 * HeightListener, then applies the pending change when the finger lifts or the gesture is
 * cancelled. It also listens for changes to the two keyboard-height preference keys and refreshes
 * the visible keyboard when either changes.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardHeightManager;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

public class HeightChangeBarView extends FrameLayout implements View.OnTouchListener, PrefListener {
    private final ImageView arrowTop;
    private boolean animate;
    /**
     * barY, minBarY and maxBarY are Y positions set through setY; a smaller Y means a taller
     * keyboard.
     */
    private int barY;
    private final HeightListener callback;
    private int handleHeight;
    private final ImageView handleArea;
    private final InputViewContext inputViewContext;
    private int maxBarY;
    private int minBarY;
    private int heightOffset;
    /**
     * Raw screen Y that the next move is measured from; it is reset after each move, so each move
     * is counted from the last one.
     */
    private float touchStartY;
    private boolean tabletMode = false;

    interface HeightListener {
        void onHeightChanged();
    }

    enum BarState {
        NORMAL,
        PRESSED,
        LIMIT
    }

    public HeightChangeBarView(Context context, InputViewContext inputViewContext, HeightListener listener) {
        super(context);
        this.inputViewContext = inputViewContext;
        this.callback = listener;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.resize_keyboard_touch_popup, null);
        removeAllViews();
        addView(view);
        this.arrowTop = (ImageView) view.findViewById(R.id.arrow_top);
        this.handleArea = (ImageView) view.findViewById(R.id.handle_area);
        View touchArea = view.findViewById(R.id.touch_area);
        if (!DebugAssert.checkNull(this.arrowTop) && !DebugAssert.checkNull(this.handleArea) && !DebugAssert.checkNull(touchArea)) {
            // Unspecified measure specs give each image its natural size, so measured heights can
            // be read before any layout pass.
            this.arrowTop.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            this.handleArea.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // handleHeight is half the combined height of the handle and the arrow.
            this.handleHeight = (this.handleArea.getMeasuredHeight() + this.arrowTop.getMeasuredHeight()) / 2;
            touchArea.setOnTouchListener(this);
        }
        Prefs.addListener(this);
        Resources resources = context.getResources();
        if (resources != null) {
            this.tabletMode = resources.getBoolean(R.bool.ime_feature_support_tablet);
        }
    }

    @Override // com.lge.ime.util.prefs.PrefListener
    public void onValueChanged(String key) {
        if ("string_personalization_keyboard_height_mm".equals(key) || "string_personalization_keyboard_height_landscape_mm".equals(key)) {
            InputViewContext viewContext = this.inputViewContext;
            if (viewContext != null) {
                viewContext.refreshVisibleKeyboard();
            }
        }
    }

    public void setBarPosition(int y, boolean animate) {
        KeyboardHeightManager instance = KeyboardHeightManager.getInstance(getContext(), this.inputViewContext);
        if (instance == null) {
            return;
        }
        boolean isPortrait = isPortrait();
        this.heightOffset = instance.getKeyboardHeight(isPortrait, animate);
        // Example: y 1000, height 600 and handleHeight 20 give barY 380; with a max of 800 and a
        // min of 400, minBarY is 180 and maxBarY is 580.
        this.barY = y - this.heightOffset - this.handleHeight;
        this.minBarY = this.barY - (instance.getMaxHeight(isPortrait) - this.heightOffset);
        this.maxBarY = this.barY + (this.heightOffset - instance.getMinHeight(isPortrait));
        setY(this.barY);
        this.animate = animate;
    }

    public int getBarHeight() {
        if (DebugAssert.checkNull(this.arrowTop)) {
            return 0;
        }
        return this.arrowTop.getMeasuredHeight();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (DebugAssert.checkNull(motionEvent)) {
            return false;
        }
        DisplayInfo displayInfo = DisplayInfo.getInstance(getContext());
        // On phones in landscape the bar can be dragged but the height is not changed
        boolean heightLocked = !this.tabletMode && displayInfo != null && displayInfo.getOrientation() == 2;
        int action = motionEvent.getAction();
        // 0 is ACTION_DOWN: it records the start point and shows the handle area, which the NORMAL
        // state hides again.
        if (action == 0) {
            this.touchStartY = motionEvent.getRawY();
            this.handleArea.setVisibility(0);
            return true;
        } else if (action == 1 || action == 2 || action == 3) {
            if (action != 2) {
                KeyboardHeightManager instance = KeyboardHeightManager.getInstance(getContext(), this.inputViewContext);
                setVisualState(BarState.NORMAL);
                if (!(instance == null || heightLocked)) {
                    // The heights saved during moves are applied only here, when the drag ends,
                    // and never while heightLocked.
                    instance.applyPendingHeightChange();
                }
                return true;
            }
            float rawY = motionEvent.getRawY();
            int moved = (int) (rawY - this.touchStartY);
            int newY = this.barY + moved;
            int min = this.minBarY;
            if (newY < min) {
                // Clamps to the limit and shifts the reference point by the overshoot, so the
                // finger must come back past the limit before the bar moves again; e.g. barY 380,
                // min 180, start 500 and raw 250 give newY 130, so newY becomes 180 and
                // touchStartY 300.
                this.touchStartY = rawY + ((float) (min - newY));
                newY = min;
                setVisualState(BarState.LIMIT);
            } else {
                int max = this.maxBarY;
                if (max < newY) {
                    this.touchStartY = rawY - ((float) (newY - max));
                    newY = max;
                    setVisualState(BarState.LIMIT);
                } else {
                    BarState barState = BarState.PRESSED;
                    if (heightLocked) {
                        // When heightLocked, the bar shows the LIMIT look even inside the range,
                        // and no height change will be saved.
                        barState = BarState.LIMIT;
                    }
                    setVisualState(barState);
                    this.touchStartY = rawY;
                }
            }
            // delta is positive when the bar moves up and adds that many pixels to the keyboard
            // height; e.g. barY going from 380 to 370 adds 10.
            int delta = this.barY - newY;
            if (delta != 0) {
                KeyboardHeightManager heightManager = KeyboardHeightManager.getInstance(getContext(), this.inputViewContext);
                if (heightManager != null) {
                    if (!heightLocked) {
                        // The new height is the manager's current height plus delta, not the
                        // stored heightOffset plus delta.
                        this.heightOffset = heightManager.getKeyboardHeight(isPortrait(), this.animate) + delta;
                        heightManager.savePersonalizedHeight(this.heightOffset);
                    }
                    HeightListener heightListener = this.callback;
                    if (heightListener != null && !heightLocked) {
                        heightListener.onHeightChanged();
                    }
                }
            }
            // barY follows the drag even when heightLocked, so the limits keep applying to the
            // dragged position.
            this.barY = newY;
            return true;
        } else {
            // Other actions, such as extra pointers, are consumed without effect.
            return true;
        }
    }

    /**
     * NORMAL hides the handle area and resets both backgrounds; PRESSED and LIMIT change only the
     * backgrounds and leave visibility as it is.
     */
    private void setVisualState(BarState barState) {
        if (barState == BarState.NORMAL) {
            this.handleArea.setVisibility(4);
            this.arrowTop.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_bg_normal);
            this.handleArea.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_touch_pressed);
        } else if (barState == BarState.PRESSED) {
            this.arrowTop.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_bg_pressed);
            this.handleArea.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_touch_pressed);
        } else {
            this.arrowTop.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_bg_limit);
            this.handleArea.setBackgroundResource(R.drawable.ime_keypad_personalized_handler_touch_limit);
        }
    }

    private boolean isPortrait() {
        // True when DisplayInfo reports orientation 1; this flag picks which height and limits the
        // manager returns.
        return DisplayInfo.getInstance(getContext()).getOrientation() == 1;
    }
}
