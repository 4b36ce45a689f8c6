/*
 * Base view for handwriting input. Touch strokes are shifted into drawing-area coordinates and
 * sent both to a pen tool and to the input handler. The pen tool renders them into an off-screen
 * bitmap, which onDraw shows while a stroke is active. setInput() must run before touches are
 * handled: it creates the pen tool, stores the handler, asks the subclass to lay out the drawing
 * area and sizes the bitmap to match. Preference changes rebuild the pen or refresh its color,
 * width or end-of-stroke delay. After each stroke ends, a timeout task is posted; the next
 * touch-down cancels it.
 */
package com.lge.ime.humaninterface.inputview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.model.PenTypeResolver;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.logic.input.InputProxy;
import com.lge.ime.util.keyboard.StrokeEvent;
import com.lge.ime.util.nullcheck.DebugAssert;
import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;
import com.velvevo.smoothdrawer.tools.DrawingTool;
import com.velvevo.smoothdrawer.tools.ToolType;

public abstract class AbsHandwritingView extends FrameLayout implements PrefListener {

    protected InputProxy inputHandler;

    /**
     * Area within this view where strokes are captured and shown; filled by the subclass through
     * layoutKeyboard().
     */
    private final Rect drawingAreaRect = new Rect();
    /**
     * Source rectangle covering the whole stroke bitmap, used to scale it onto drawingAreaRect in
     * onDraw.
     */
    private final Rect bitmapRect = new Rect();
    private final Canvas bitmapCanvas = new Canvas();
    /**
     * True from touch-down until clearBitmap(); while false, touches are ignored and the bitmap is
     * not drawn.
     */
    private boolean drawing = false;
    /**
     * Posted delayTime ms after each stroke ends and removed at the next touch-down, so it runs
     * only when the user pauses.
     */
    private final Runnable strokeEndTask = new HandwritingStrokeTimeoutTask(this);
    private Bitmap strokeBitmap;
    private DrawingTool penTool;
    private VelocityTracker velocityTracker;
    /**
     * Milliseconds to wait after a stroke before strokeEndTask runs.
     */
    private int delayTime;

    /** Initialization */
    public AbsHandwritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for preference changes so onValueChanged() can keep the pen and delay current.
        Prefs.addListener(this);

        // FrameLayout skips onDraw by default, and the stroke bitmap is painted there.
        setWillNotDraw(false);
        delayTime = readDelayTime(context);
    }

    private int readDelayTime(Context context) {
        if (DebugAssert.checkNull(context)) {
            // 500 ms is the fallback when no context or resources are available to read the
            // preference default.
            return 500;
        }

        Resources res = context.getResources();
        if (DebugAssert.checkNull(res)) {
            return 500;
        }

        return Prefs.getInt(context, "integer_handwriting_delaytime", res.getInteger(R.integer.pref_defval_pen_delay));
    }

    private void initPenTool() {
        Context context = getContext();
        if (DebugAssert.checkNull(context)) {
            return;
        }

        String penTypeStr = Prefs.getStringResource(context, "string_handwriting_pen_type_new", R.string.pref_defval_pen_type);
        // The stored pen type is resolved to a tool type, and a fresh tool instance replaces any
        // previous one, which loses its color and width; both are re-applied below.
        penTool = ToolType.createTool(PenTypeResolver.resolve(context, penTypeStr).getToolType(context), context);

        applyPenColor();
        applyPenWidth();
    }

    private void updateBitmap() {
        if (DebugAssert.checkNull(drawingAreaRect)) {
            return;
        }

        int width = drawingAreaRect.width();
        int height = drawingAreaRect.height();

        // If the size is unchanged, the existing bitmap is only cleared. A zero width or height
        // also stops here, because a bitmap cannot be created with zero size.
        if ((strokeBitmap != null &&
                strokeBitmap.getWidth() == width &&
                strokeBitmap.getHeight() == height) ||
                width == 0 || height == 0) {
            clearBitmap();
            return;
        }

        if (strokeBitmap != null) {
            // The old bitmap is recycled before being replaced, so its native memory is freed
            // immediately.
            strokeBitmap.recycle();
        }

        // ARGB_8888 keeps an alpha channel, so cleared areas stay transparent over drawContent().
        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas.setBitmap(strokeBitmap);
        clearBitmap();

        bitmapRect.left = 0;
        bitmapRect.top = 0;
        bitmapRect.right = width;
        bitmapRect.bottom = height;
    }

    private void reloadDelayTime() {
        delayTime = readDelayTime(getContext());
    }

    private void applyPenColor() {
        Context context = getContext();
        if (penTool == null || DebugAssert.checkNull(context)) {
            return;
        }

        Resources res = context.getResources();
        // Uses the themed default color when resources exist, otherwise a fixed fallback color
        // value.
        int defColor = res != null ? context.getColor(R.color.default_pen_color) : -24274;
        int penColor = Prefs.getInt(context, "integer_handwriting_pen_color_ui51", defColor);
        penTool.setColor(penColor);
    }

    private void applyPenWidth() {
        Context context = getContext();
        Resources res = getResources();
        if (penTool == null || DebugAssert.checkNull(context) || DebugAssert.checkNull(res)) {
            return;
        }

        int penWidth = Prefs.getInt(context, "integer_handwriting_pen_width",
                res.getInteger(R.integer.pref_defval_pen_width));
        penTool.setLineWidth(penWidth);
    }

    /**
     * Clears the bitmap
     */
    protected void clearBitmap() {
        if (DebugAssert.checkNull(bitmapCanvas)) {
            return;
        }

        // SRC mode replaces every pixel with transparent instead of blending, which wipes all
        // strokes.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        invalidate();
        // Turning off drawing here means the next touch must be a touch-down before strokes are
        // accepted again.
        drawing = false;
    }

    /**
     * Enables the drawing
     */
    protected void startDrawing() {
        drawing = true;
    }

    protected final Rect getDrawingAreaRect() {
        return drawingAreaRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The subclass content is drawn first, so the stroke bitmap appears on top of it.
        super.onDraw(canvas);
        drawContent(canvas);

        if (DebugAssert.checkNull(strokeBitmap)) {
            return;
        }

        if (drawing) {
            // The bitmap is scaled from its own bounds onto the drawing area; both have the same
            // size after updateBitmap(), so this is a 1:1 copy.
            canvas.drawBitmap(strokeBitmap, bitmapRect, drawingAreaRect, null);
        }
    }

    /**
     * Feeds the touch stroke to the pen tool and the input handler, then draws it on the bitmap
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "WrongCall"})
    public boolean onTouchEvent(MotionEvent te) {
        // Returns true even when nothing is ready, so the touch sequence is still consumed by this
        // view.
        if (DebugAssert.checkNull(te) || DebugAssert.checkNull(penTool) || DebugAssert.checkNull(inputHandler)) {
            return true;
        }

        int actionMasked = te.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            startDrawing();
        }

        // Moves or ups that arrive after clearBitmap() without a new touch-down are swallowed
        // here.
        if (!drawing) {
            return true;
        }

        boolean draw = false;
        // Works on a copy so that shifting coordinates does not change the event the framework
        // passed in. For example, a touch at (150, 300) with the area's left/top at (50, 100)
        // becomes (100, 200).
        MotionEvent offsetEvent = MotionEvent.obtain(te);
        offsetEvent.offsetLocation(-drawingAreaRect.left, -drawingAreaRect.top);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker is obtained for each stroke and recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                penTool.onRecreate();
                penTool.onNewPoint(offsetEvent, velocityTracker);
                inputHandler.handleSolutionEvent(StrokeEvent.StrokeStart);
                draw = true;
                removeCallbacks(this.strokeEndTask); // stops previous stroke's timer

                inputHandler.onTouchEvent(offsetEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                addHistoricalPoints(offsetEvent);
                draw = true;

                inputHandler.onTouchEvent(offsetEvent);
                break;
            case MotionEvent.ACTION_UP:
                // On touch-up the pen tool gets its end point before the handler sees the event
                // and the stroke-end notice follows.
                penTool.onEndPoint(offsetEvent, velocityTracker);
                draw = true;
                inputHandler.onTouchEvent(offsetEvent);
                velocityTracker.recycle();
                inputHandler.handleSolutionEvent(StrokeEvent.StrokeEnd);
                postDelayed(this.strokeEndTask, delayTime);
                break;
            // Cancel closes the stroke for the handler and starts the timeout, but adds no point
            // and does not redraw.
            case MotionEvent.ACTION_CANCEL:
                inputHandler.onTouchEvent(offsetEvent);
                velocityTracker.recycle();
                inputHandler.handleSolutionEvent(StrokeEvent.StrokeEnd);
                postDelayed(this.strokeEndTask, delayTime);
                break;
            default:
                break;
        }

        // The copied event is recycled only after every consumer has used it.
        offsetEvent.recycle();

        if (draw) {
            penTool.onDraw(bitmapCanvas);
            invalidate();
        }

        return true;
    }

    /**
     * Feeds the event's historical points and then its current point to the pen tool.
     */
    private void addHistoricalPoints(MotionEvent te) {
        if (DebugAssert.checkNull(te) || DebugAssert.checkNull(penTool)) {
            return;
        }

        MotionEvent me = MotionEvent.obtain(te);

        for (int i = 0, n = te.getHistorySize(); i < n; i++) {
            // Historical samples are cast to int, so fractions are dropped, e.g. 12.8 becomes 12.
            me.setLocation((int) te.getHistoricalX(i), (int) te.getHistoricalY(i));
            penTool.onNewPoint(me, velocityTracker);
        }

        me.recycle();

        // The event's current position goes last, after all its batched earlier samples, which
        // keeps the points in time order.
        penTool.onNewPoint(te, velocityTracker);
    }

    protected abstract void drawContent(Canvas canvas);

    protected abstract void layoutKeyboard(Keyboard sourceKeyboard, Rect targetRect);

    void setInput(Keyboard sourceKeyboard, InputProxy handler) {
        if (DebugAssert.checkNull(sourceKeyboard) || DebugAssert.checkNull(handler)) {
            return;
        }

        if (penTool == null) {
            // The pen tool is created lazily on the first call; later calls keep it unless the
            // pen-type preference changes.
            initPenTool();
        }

        inputHandler = handler;
        // Layout must run before updateBitmap(), which sizes the bitmap from the rectangle filled
        // here.
        layoutKeyboard(sourceKeyboard, drawingAreaRect);
        updateBitmap();
    }

    @Override
    public void onValueChanged(String key) {
        if ("string_handwriting_pen_type_new".equals(key)) {
            initPenTool();
        } else if ("integer_handwriting_pen_color_ui51".equals(key)) {
            applyPenColor();
        } else if ("integer_handwriting_pen_width".equals(key)) {
            applyPenWidth();
        } else if ("integer_handwriting_delaytime".equals(key)) {
            reloadDelayTime();
        }
    }

    protected final boolean isDrawing() {
        return drawing;
    }
}
