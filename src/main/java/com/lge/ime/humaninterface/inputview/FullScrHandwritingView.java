/*
 * Full-screen handwriting surface that dims the screen with a black overlay and holds back the
 * first touch until the gesture proves to be a stroke. A touch-down above the keyboard band is
 * copied and withheld. Moving past the touch slop replays it to the base handwriting view, and
 * handling then continues there. Lifting before that hides the view. layoutKeyboard records the
 * height of the keyboard band and expands the region to the whole display. The overlay alpha is
 * read from preferences and reloaded when that preference changes.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.language.InputLanguage;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.Prefs;

import java.util.Optional;

public class FullScrHandwritingView extends AbsHandwritingView
{


    /**
     * Resource default. The constructor replaces it with the stored preference and uses this value
     * as the fallback.
     */
    private int transparency = getResources().getInteger(R.integer.pref_defval_screen_transparency);
    /**
     * Height of the bottom band where touches pass through and the overlay is clipped away. It
     * stays 0 until layoutKeyboard runs.
     */
    private int keyboardHeight;
    /**
     * Copy of a withheld ACTION_DOWN that this view owns. It must be released through
     * recyclePendingEvent.
     */
    private MotionEvent pendingDownEvent;
    /**
     * False while a withheld touch-down is waiting to be judged. True once events are going to the
     * base view.
     */
    private boolean touchDecided;
    private final int touchSlop;
    private boolean screenTextFeature;

    public FullScrHandwritingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadTransparency();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (context != null)
        {
            Resources res = context.getResources();
            if (res != null)
            {
                screenTextFeature = res.getBoolean(R.bool.ime_feature_screen_text);
            }
        }
    }

    /**
     * Null-safe. Clearing the field afterwards means no event is recycled twice.
     */
    private void recyclePendingEvent()
    {
        if (pendingDownEvent == null)
        {
            return;
        }
        pendingDownEvent.recycle();
        pendingDownEvent = null;
    }

    private void loadTransparency()
    {
        Context context = this.getContext();
        transparency = Prefs.getInt(context, "integer_handwriting_transparency",
                                    this.transparency);
    }

    @Override
    public void onValueChanged(String key)
    {
        super.onValueChanged(key);
        if ("integer_handwriting_transparency".equals(key))
        {
            loadTransparency();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (DebugAssert.checkNull(event))
            return false;

        int action = event.getActionMasked();
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Touches inside the bottom keyboardHeight pixels return false, so they reach the
                // views below. Example: height 2000 with a band of 700. At y 1400 the gap is 600,
                // below 700, so the touch is rejected. At y 1200 the gap is 800, so the touch is
                // withheld.
                if (!isDrawing())
                {
                    int screenHeight = getHeight();

                    if (screenHeight - y < keyboardHeight)
                    {
                        return false;
                    }
                    touchDecided = false;
                    recyclePendingEvent();
                    // The copy is needed because the framework may reuse the original event after
                    // dispatch.
                    pendingDownEvent = MotionEvent.obtain(event);
                    return true;
                } else
                {
                    // While drawing, a touch-down goes straight to the base view, and any leftover
                    // withheld event is dropped.
                    touchDecided = true;
                    recyclePendingEvent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // An undecided move inside the slop is consumed silently. Past the slop, the held
                // touch-down is replayed first, and the current move then falls through to the
                // base view.
                if (!touchDecided)
                {
                    if (isBeyondTouchSlop(x, y))
                    {
                        if (!DebugAssert.checkNull(pendingDownEvent))
                        {
                            touchDecided = true;
                            super.onTouchEvent(pendingDownEvent);
                            recyclePendingEvent();
                        } else
                        {
                            return true;
                        }
                    } else
                    {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchDecided)
                {
                    // A lift without leaving the slop counts as a tap. It hides the view and is
                    // not passed to the base view.
                    setVisibility(View.GONE);
                    recyclePendingEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!touchDecided)
                {
                    recyclePendingEvent();
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void layoutKeyboard(Keyboard keyboard, Rect region)
    {
        if (!(DebugAssert.checkNull(keyboard) || DebugAssert.checkNull(region)))
        {
            keyboardHeight = keyboard.getHeight();
            // Evaluates to false when inputHandler or its input state is null.
            boolean isChinese = Optional.ofNullable(inputHandler).map(InputProxy::getInputState).map(InputLanguage::isChineseLanguage).orElse(false);
            if (!screenTextFeature || isChinese)
            {
                // The candidate row is added to the band when the screen-text feature is off or
                // the language is Chinese.
                keyboardHeight += getResources().getDimensionPixelSize(R.dimen.candidate_view_height);
            }
            DisplayInfo di = DisplayInfo.getInstance(this.getContext());
            DisplayMetrics dm = (di != null) ? di.getMetrics() : null;
            if (dm == null)
            {
                // When there are no metrics, the region is left unchanged, but keyboardHeight has
                // already been updated.
                return;
            }
            region.left = 0;
            region.top = 0;
            region.right = dm.widthPixels;
            region.bottom = dm.heightPixels;
        }
    }

    /**
     * Euclidean distance from the withheld touch-down, truncated to int, and it must be strictly
     * greater than the slop. Example: moves of 6 and 8 give a distance of 10, which exceeds a slop
     * of 8.
     */
    private boolean isBeyondTouchSlop(int x, int y)
    {
        if (DebugAssert.checkNull(pendingDownEvent))
            return false;

        int distX = x - (int)pendingDownEvent.getX();
        int distY = y - (int)pendingDownEvent.getY();
        int distance = (int)Math.sqrt(distX * distX + distY * distY);
        return (distance > touchSlop);
    }

    @Override
    protected void drawContent(Canvas canvas)
    {
        if (DebugAssert.checkNull(canvas))
        {
            return;
        }

        canvas.save();

        // When not drawing, the keyboard band is excluded so it is not dimmed. The restore call
        // keeps this clip from affecting later drawing.
        if (!isDrawing())
        {
            canvas.clipRect(0, 0, getWidth(), getHeight() - keyboardHeight);
        }

        canvas.drawARGB(transparency, 0, 0, 0);
        canvas.restore();
    }
}
