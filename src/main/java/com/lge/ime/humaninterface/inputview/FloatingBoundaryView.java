/*
 * Holds the keyboard and switches it between a docked, full-width layout and a floating, draggable
 * one, placing itself through FrameLayout margins and gravity. applyLayoutMode starts each switch.
 * For the floating shape it makes the keyboard frame wrap its content and shows the handle. It
 * then restores the saved position, clamped to the screen, or pins the view to the bottom-right
 * corner, and sizes its own width to its content. Drags on the moving handle change the margins,
 * stay inside the parent, and are saved when the gesture ends. While floating, onDraw paints the
 * title and body shadows, and every mode change is reported to the DockStateListener.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.humaninterface.inputview.layout.KeyboardShape;
import com.lge.ime.util.DisplayInfo;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.NavigationBarUtil;
import com.lge.ime.util.SdkVersion;
import com.lge.ime.util.ThemeResources;
import com.lge.ime.util.nullcheck.DebugAssert;

public class FloatingBoundaryView extends LinearLayout
    implements View.OnTouchListener, View.OnClickListener
{


    /**
     * Title strip that is visible only while floating. Its height marks where the title shadow
     * ends and the body shadow begins, and it is one of the terms in the vertical clamp.
     */
    private View floatingHandle;
    /**
     * Drag area for the view. onTouch handles events only when they come from this view.
     */
    private View movingHandle;
    /**
     * Its width is WRAP_CONTENT while floating and MATCH_PARENT while docked.
     */
    private View keyboardFrame;
    /**
     * Stores the last dropped position. When it returns no location, updatePosition anchors the
     * view to the bottom-right corner instead.
     */
    private final FloatingLocationStore positionHelper;
    /**
     * Receives every visibility change made through setVisibility, so popups appear and disappear
     * together with this view.
     */
    private View popupRootView;
    private int floatingBottomMargin;
    private AbsKeyboardView keyboardView;
    private Drawable titleShadow;
    private Drawable appShadow;
    /**
     * Guards enableFloatingMode and disableFloatingMode, so each one acts only on a real change
     * and the listener hears about each change once.
     */
    private boolean floatingActive = false;
    private int keypadMargin;
    /**
     * Padding of the nine-patch shadows. It pushes the shadow bounds past the view edges so the
     * shadow falls outside the content.
     */
    private final Rect titleShadowPadding = new Rect();
    private final Rect appShadowPadding = new Rect();
    private DockStateListener floatingModeListener;
    /**
     * Drag anchors set on ACTION_DOWN. Every later event offsets the position from these values.
     */
    private int startTop, startLeft;
    private int touchStartX, touchStartY;
    protected InputViewContext keyboardListener;

    public FloatingBoundaryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.positionHelper = new FloatingLocationStore(context);

        // When there are no resources, the margins stay 0 and the shadows stay null, so onDraw
        // skips the shadows.
        Resources res = (null != context) ? context.getResources() : null;
        if (null != res)
        {
            keypadMargin = res.getDimensionPixelSize(R.dimen.floating_keypad_common_margin);
            titleShadow = res.getDrawable(R.drawable.floating_title_shadow, null);

            // Only nine-patch drawables supply padding here. Otherwise the rect stays empty and
            // the shadow matches the view edges.
            if (titleShadow instanceof NinePatchDrawable)
            {
                titleShadow.getPadding(titleShadowPadding);
            }

            appShadow = res.getDrawable(R.drawable.floating_app_shadow, null);
            if (appShadow instanceof NinePatchDrawable)
            {
                appShadow.getPadding(appShadowPadding);
            }
            floatingBottomMargin = res.getDimensionPixelSize(R.dimen.floating_bottom_margin);
        }

        //ensures onDraw is called when view's background is not set.
        //by default, the no_patten view may not call onDraw(), because draw() optimize the draw process.
        setWillNotDraw(false);
    }

    /**
     * Measures with UNSPECIFIED specs, so the view reports its natural size. It then fixes the
     * layout width to that size, so the floating view hugs the keyboard instead of filling the
     * parent.
     */
    private void fitWidthToContent()
    {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (DebugAssert.checkNull(lp))
            return;

        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.measure(widthSpec, widthSpec);

        lp.width = this.getMeasuredWidth();
        this.setLayoutParams(lp);
    }

    /**
     * With a saved location, both axes are clamped and applied as top-left margins. Without one,
     * the view is anchored to the bottom-right corner with keypadMargin on the right and a bottom
     * margin chosen by platform and navigation mode.
     */
    private void updatePosition()
    {
        Point p = positionHelper.getLocation();
        if (null != p)
        {
            setFloatingPosition(clampHorizontalPosition(p.x), clampVerticalPosition(p.y));
        } else
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
            if (DebugAssert.checkNull(lp))
                return;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.rightMargin = keypadMargin;

            // When isAndroidPie is true, the bottom margin is always keypadMargin. Otherwise, only
            // compact mode with navigation mode 2 uses floatingBottomMargin.
            if (SdkVersion.isAndroidPie())
            {
                lp.bottomMargin = keypadMargin;
            }
            else
            {
                if (ImeFeatures.isCompactMode(getContext())
                    && NavigationBarUtil.getNavigationMode(getContext()) == 2)
                {
                    lp.bottomMargin = floatingBottomMargin;
                } else
                {
                    lp.bottomMargin = keypadMargin;
                }
            }

            lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
            this.setLayoutParams(lp);
        }
    }

    /**
     * Returns the top margin limited to the range 0 to maxY. It returns 0 when the layout manager,
     * the listener or the real metrics are missing. Example: height 2400, rect.top 80, bar 126,
     * keyboard 800, handle 60, candidate 120, margin 40 give maxY 1174. An input of 1500 then
     * becomes 1174, and an input of -20 becomes 0.
     */
    private int clampVerticalPosition(int inpputTop)
    {
        // 최대값
        KeyboardLayoutManager lm = KeyboardLayoutManager.getInstance(this.getContext(), keyboardListener);

        if (null == keyboardListener || null == lm)
        {
            return 0;
        }

        int shrinkedHeight = lm.getKeyboardHeight();
        Rect rect = keyboardListener.getVisibleDisplayFrame();

        DisplayInfo di = DisplayInfo.getInstance(this.getContext());
        DisplayMetrics dm = di.getRealMetrics();

        if (null == dm)
        {
            return 0;
        }

        int notchHeight = rect.top;

        int statusBarHeight = NavigationBarUtil.getNavigationBarSize(this.getContext());

        // getHeight is 0 until the handle has been laid out, so the moving_handle_height dimension
        // stands in for it.
        int floatingHandleHeight = floatingHandle.getHeight();
        if (floatingHandleHeight == 0) {
            floatingHandleHeight = di.getDimensionPixelSize(R.dimen.moving_handle_height, 0);
        }
        int maxY = dm.heightPixels - notchHeight - statusBarHeight
                            - shrinkedHeight
                            - floatingHandleHeight
                            - ImeFeatures.getCandidateViewHeight(getContext())
                            - floatingBottomMargin;
        //최소값
        int resultY = 0;

        if (inpputTop < 0)
        {
            resultY = 0;
        } else if (inpputTop > maxY)
        {
            resultY = maxY;
        } else
        {
            resultY = inpputTop;
        }
        return resultY;
    }

    /**
     * Does nothing if the view is already floating or the handle or frame is missing. The gravity
     * set below is replaced by TOP|LEFT in setFloatingPosition whenever a saved location exists.
     * The flag is set and the listener notified only after all the views have been updated.
     */
    private void enableFloatingMode()
    {
        if (floatingActive || DebugAssert.checkNull(floatingHandle) || DebugAssert.checkNull(keyboardFrame))
            return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();

        ViewGroup.LayoutParams flp = keyboardFrame.getLayoutParams();

        ThemeResources tr = ThemeResources.getInstance(getContext());

        if (DebugAssert.checkNull(tr) ||
            DebugAssert.checkNull(lp) ||
            DebugAssert.checkNull(flp))
            return;

        flp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        keyboardFrame.setLayoutParams(flp);

        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.setLayoutParams(lp);

        updatePosition();

        floatingHandle.setVisibility(View.VISIBLE);

        // Apply the themed 'close' icon
        Drawable d;
        ImageView close = (ImageView)findViewById(R.id.close_floating);
        // The themed icon is applied only if this layout contains the close view.
        d = tr.getDrawableOrDefault(R.drawable.floating_handle_close, null);
        if (null != close)
        {
            close.setImageDrawable(d);
        }

        floatingActive = true;
        notifyFloatingModeChanged(true);
    }

    private void notifyFloatingModeChanged(final boolean on)
    {
        if (null != floatingModeListener)
            floatingModeListener.onDockChanged(on);
    }

    /**
     * Reverses enableFloatingMode: it clears every margin, docks the view at the bottom at full
     * width with wrapped height, and hides the handle. It does nothing unless the view is
     * currently floating.
     */
    private void disableFloatingMode()
    {
        if (!floatingActive || DebugAssert.checkNull(floatingHandle) || DebugAssert.checkNull(keyboardFrame))
            return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
        ViewGroup.LayoutParams flp = keyboardFrame.getLayoutParams();

        if (DebugAssert.checkNull(lp) || DebugAssert.checkNull(flp))
            return;

        flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        keyboardFrame.setLayoutParams(flp);

        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        lp.gravity = Gravity.BOTTOM;

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.setLayoutParams(lp);

        floatingHandle.setVisibility(View.GONE);

        floatingActive = false;
        notifyFloatingModeChanged(false);
    }

    /**
     * Lets up to half the keyboard width leave either screen edge. The width comes from the shrunk
     * width, or from self-measurement when that is 0. Example: width 600 on a 1080-pixel screen
     * gives minX -300 and maxX 780. An x of 900 then becomes 780, and an x of -400 becomes -300.
     */
    private int clampHorizontalPosition(int x)
    {
        KeyboardLayoutManager lm = KeyboardLayoutManager.getInstance(this.getContext(), keyboardListener);

        int width = lm.getShrunkWidth();
        if (width == 0)
        {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            this.measure(widthSpec, widthSpec);

            width = this.getMeasuredWidth();
        }

        int minX = -(width >> 1);
        DisplayInfo di = DisplayInfo.getInstance(this.getContext());
        DisplayMetrics dm = (null != di) ? di.getMetrics() : null;

        if (null == dm)
        {
            return 0;
        }

        // Uses getMetrics here, whereas the vertical clamp uses getRealMetrics.
        int maxX = dm.widthPixels - (width >> 1);

        int resultX = 0;

        if (x > maxX)
        {
            resultX = maxX;
        } else if (x < minX)
        {
            resultX = minX;
        } else
        {
            resultX = x;
        }

        return resultX;
    }

    /**
     * Places the view by its left and top margins with TOP|LEFT gravity. Clearing the right and
     * bottom margins stops the earlier bottom-right margins from still offsetting the view.
     */
    private void setFloatingPosition(int x, int y)
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
        if (DebugAssert.checkNull(lp))
            return;

        lp.leftMargin = x;
        lp.topMargin = y;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;

        lp.gravity = Gravity.TOP | Gravity.LEFT;
        this.setLayoutParams(lp);
    }
    /**
     * Until this is called, the vertical clamp returns 0 and the close button only hides the view.
     */
    public void setKeyboardListener(InputViewContext listener)
    {
        this.keyboardListener = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (null != view)
        {
            int id = view.getId();
            if (id == R.id.close_floating)
            {
                // Goes through the overridden setVisibility, so the popup root is hidden too. The
                // command is then sent only when an input context has been set.
                setVisibility(View.GONE);
                if (null != keyboardListener)
                    keyboardListener.handleCommand(-96);
            }
        }
    }

    //draw shadow
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Drawn only while floating, with both drawables loaded, the handle present and a non-zero
        // width. The title shadow spans the handle strip, and the body shadow runs from the handle
        // bottom to the view bottom. Both extend by their padding. Children are drawn after
        // onDraw, so they cover the shadows.
        if(floatingActive && !(DebugAssert.checkNull(titleShadow) || DebugAssert.checkNull(appShadow))
            && (null != floatingHandle && 0 != this.getWidth()))
        {
            titleShadow.setBounds(-titleShadowPadding.left,
                                  -titleShadowPadding.top,
                                  this.getWidth() + titleShadowPadding.right,
                                  floatingHandle.getHeight());
            appShadow.setBounds(-appShadowPadding.left,
                                floatingHandle.getHeight(),
                                this.getWidth() + appShadowPadding.right,
                                this.getHeight() + appShadowPadding.bottom);

            titleShadow.draw(canvas);
            appShadow.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        floatingHandle = findViewById(R.id.floating_handle);
        movingHandle = findViewById(R.id.moving_handle);
        keyboardFrame = findViewById(R.id.keyboard_frame);

        // If either handle is missing, no listeners are attached and the floating handle is not
        // hidden.
        if (DebugAssert.checkNull(floatingHandle) || DebugAssert.checkNull(movingHandle))
            return;

        // Hidden at first, because the view starts docked.
        floatingHandle.setVisibility(View.GONE);

        ImageView close = (ImageView)findViewById(R.id.close_floating);

        if (null != close)
            close.setOnClickListener(this);

        movingHandle.setOnTouchListener(this);
        movingHandle.setOnHoverListener(new FloatingBoundaryHoverListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // After each layout pass while floating, the keyboard view is asked to update its window
        // area.
        if (true == floatingActive && !DebugAssert.checkNull(keyboardView))
        {
            keyboardView.updateWindowArea();
        }
    }

    /**
     * On ACTION_DOWN it records the raw pointer position and the current left and top. Each later
     * event offsets those by the pointer's movement, clamps the result inside the parent, and
     * applies it as margins. ACTION_UP and ACTION_CANCEL also save the position together with the
     * shrunk size.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v == movingHandle && !DebugAssert.checkNull(event))
        {
            int action = event.getActionMasked();

            // Raw screen coordinates stay steady while the handle moves under the finger.
            // View-relative coordinates would shift as the view moves.
            int touchX = (int)event.getRawX();
            int touchY = (int)event.getRawY();

            if (action == MotionEvent.ACTION_DOWN)
            {
                touchStartX = touchX;
                touchStartY = touchY;

                startLeft = this.getLeft();
                startTop = this.getTop();
            } else
            {
                // Example: startLeft 200 with the finger going down at x 500 and moving to x 650
                // gives left 350.
                int left = startLeft + touchX - touchStartX;
                int top = startTop + touchY - touchStartY;
                KeyboardLayoutManager lm = KeyboardLayoutManager.getInstance(this.getContext(), keyboardListener);
                int shrinkedWidth = lm.getShrunkWidth();
                int shrinkedHeight = lm.getKeyboardHeight();

                ViewParent parent = this.getParent();
                // If the parent is not a View, the position is applied without clamping.
                if (parent instanceof View)
                {
                    View p = (View)parent;
                    int minX = -(shrinkedWidth >> 1);
                    int maxX = p.getWidth() - (shrinkedWidth >> 1);

                    int minY = 0;
                    // Mirrors the maxY in clampVerticalPosition, but uses the parent height
                    // instead of the display metrics.
                    int maxY = p.getHeight() - shrinkedHeight - movingHandle.getHeight()
                        - ImeFeatures.getCandidateViewHeight(this.getContext())
                        - floatingBottomMargin;

                    left = Math.max(minX, Math.min(left, maxX));
                    top = Math.max(minY, Math.min(top, maxY));
                }

                setFloatingPosition(left, top);

                if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL)
                {
                    this.positionHelper.saveLocation(left, top, shrinkedWidth, shrinkedHeight);
                }
            }
            // Every event from the moving handle is consumed, so the handle receives the whole
            // gesture.
            return true;
        }

        return false;
    }

    public void setOnFloatingModeChangedListener(DockStateListener listener)
    {
        floatingModeListener = listener;
    }

    void setPopupRootView(View root)
    {
        this.popupRootView = root;
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        if (null != popupRootView)
            popupRootView.setVisibility(visibility);
    }

    public void applyLayoutMode(AbsKeyboardView view, KeyboardShape shape)
    {
        // Stored before the mode switch, because onLayout refreshes this view's window area while
        // floating.
        this.keyboardView = view;

        if (shape == KeyboardShape.Floating)
        {
            this.enableFloatingMode();
            // Runs after enableFloatingMode, so the measurement reflects the wrapped frame and the
            // visible handle.
            this.fitWidthToContent();
        } else
        {
            this.disableFloatingMode();
        }
    }
}
