package com.lge.ime.humaninterface.inputview.content.touch;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pan and pinch are tracked from raw events in onTouch; the GestureDetector is used only for
 * double taps.
 */
public class TouchGestureHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Context used to create the gesture detector
     */
    private Context context;
    /**
     * For the usage of general gestures is used GestureDetector
     */
    private GestureDetector detector;

    /**
     * User's gestures listener
     */
    public interface GestureListener {
        void onPinchZoom(float x, float y, float factor);

        void onPan(float deltaX, float deltaY);

        void onTap(float x, float y);

        void onDoubleTap(float x, float y);

    }

    /**
     * The listener, that handles user's gestures
     */
    GestureListener listener = null;

    /**
     * Gesture modes
     * mode identifies, which gesture should be handled.
     */
    private enum GestureMode {
        UNDEFINED,
        PAN,
        PINCHZOOM,
    }

    /**
     * List of run-time variables for tracking of user's gestures
     */
    // PINCHZOOM variables
    private float firstX, firstY, secondX, secondY;
    /**
     * Starts at 1 so a scale can be computed; ACTION_POINTER_DOWN overwrites it. A span of 0 there
     * gives an infinite or NaN scale later.
     */
    private float previousSpan = 1;

    // PAN variables
    private float downX, downY, lastX, lastY;

    // Variables for checking of the move slopes
    private int touchSlop;

    // GestureMode identifier
    private GestureMode mode = GestureMode.UNDEFINED;

    // Double-tap handling
    private long lastTapTime = 0;

    // Focus point for pinch-zoom action
    private PointF focusPoint = new PointF();

    /**
     * Class constructor
     * sets the context
     * setup the touch slop
     * sets the listener argument to its own listener member
     *
     * @param context  - current activity context
     * @param listener - user's gesture listener
     */
    public TouchGestureHandler(final Context context, final GestureListener listener) {

        this.context = context;
        this.listener = listener;

        // read the touch slop
        if (null != context) {
            ViewConfiguration vc = ViewConfiguration.get(context);
            if (null != vc) {
                // touchSlop stays 0 when context is null.
                touchSlop = vc.getScaledTouchSlop();
            }
        }

        // create GestureDetector
        setupDetector();
    }

    /**
     * Simple-Tap gesture detector for Double-Tap handling
     */
    private void setupDetector() {
        detector = new GestureDetector(context, this);

        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Returning false leaves these unconsumed; double taps are reported from
                // onDoubleTapEvent instead.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                final boolean result = false;

                if (null == e) {
                    return result;
                }

                float x = e.getX();
                float y = e.getY();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // This up ends the second tap; the detector has already checked the timing.
                        // call listener
                        if (null != listener) {
                            listener.onDoubleTap(x, y);
                        }
                        // Records the time of the last reported double tap.
                        lastTapTime = e.getEventTime();
                        break;
                }

                return result;
            }
        });
    }

    /**
     * MotionEvent gesture detector
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // the buffer
        float x = 0;
        float y = 0;

        // get touch action and coordinates of event
        final int action = event.getAction() & 0x00ff;
        // getX() and getY() read pointer 0.
        x = event.getX();
        y = event.getY();

        // call Simple-Tap gesture detector
        detector.onTouchEvent(event);

        // The 0xff mask drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // pointer. The detector's result is ignored.
        switch (action) {

            // On touch down
            case MotionEvent.ACTION_DOWN:
                // save current coordinates
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;

                break;
            // On pointer down
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    // Baseline span, positions and focus point come from pointers 0 and 1 only.
                    // The focus point is not updated during moves, so a pinch stays centred where
                    // the second finger landed.
                    previousSpan = computeSpan(event);
                    this.firstX = event.getX(0);
                    this.firstY = event.getY(0);
                    this.secondX = event.getX(1);
                    this.secondY = event.getY(1);
                    computeMidpoint(focusPoint, event);
                }
                break;
            // On touch move and pan
            case MotionEvent.ACTION_MOVE:
                // The first single-pointer move after UNDEFINED only arms PAN and reports nothing.
                if (1 == event.getPointerCount()) {

                    // Delta since the previous event, e.g. lastX 100 and x 112 give deltaX 12.
                    final float deltaX = x - lastX;
                    final float deltaY = y - lastY;

                    // if gesture is already handled
                    if (mode == GestureMode.PAN) {
                        if (null != listener) {
                            listener.onPan(deltaX, deltaY);
                        }
                    }

                    // if gesture handles the first time after touch-up
                    if (mode == GestureMode.UNDEFINED) {
                        mode = GestureMode.PAN;
                    }

                    // regardless to current settings
                    lastX = x;
                    lastY = y;
                } else if (2 == event.getPointerCount()) {

                    float currentSpan = computeSpan(event);
                    this.mode = GestureMode.PAN;

                    // Read current pointer coordinates
                    final float currentFirstX = event.getX(0);
                    final float currentFirstY = event.getY(0);
                    final float currentSecondX = event.getX(1);
                    final float currentSecondY = event.getY(1);

                    // Save previous coordinates
                    final float previousFirstX = firstX;
                    final float previousSecondX = secondX;
                    final float previousFirstY = firstY;
                    final float previousSecondY = secondY;

                    // Update new values to the period variables
                    firstX = currentFirstX;
                    firstY = currentFirstY;
                    secondX = currentSecondX;
                    secondY = currentSecondY;

                    // Two pointers move: pinch-zoom gesture
                    mode = GestureMode.PINCHZOOM;

                    // Defining PinchZoom gesture scale
                    float relativeScale = currentSpan / previousSpan;

                    // focus coordinates
                    final float focusX = focusPoint.x;
                    v.getWidth();
                    final float focusY = focusPoint.y;
                    v.getHeight();

                    // Pass PinchZoom action to the user's listener
                    if (null != listener) {
                        listener.onPinchZoom(focusX, focusY, relativeScale);
                    }

                    // Update current scale
                    previousSpan = currentSpan;
                }
                break;
            // On pointer up
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any pointer ends the pinch; the next single-pointer move re-arms PAN
                // without a jump.
                this.mode = GestureMode.UNDEFINED;
                if (event.getPointerCount() > 2) {
                    final int upIndex = event.getActionIndex();
                    final int i0 = (upIndex == 0) ? 1 : 0;
                    final int i1 = (upIndex <= 1) ? 2 : 1;
                    this.firstX = event.getX(i0);
                    this.firstY = event.getY(i0);
                    this.secondX = event.getX(i1);
                    this.secondY = event.getY(i1);
                    final float spanX = firstX - secondX;
                    final float spanY = firstY - secondY;
                    previousSpan = (float) Math.sqrt(spanX * spanX + spanY * spanY);
                }
                break;
            default:
                break;
        }

        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Method for computing the distance between the first two pointers
     *
     * @param event - touch event from last touch
     * @return - distance between the pointers
     */
    private float computeSpan(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Needs at least two pointers; for example, dx 30 and dy 40 give 50.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Method for computing and updating focus coordinates
     *
     * @param result - updatable focusPoint object
     * @param event  - event from last touch
     */
    private void computeMidpoint(PointF result, MotionEvent event) {
        // For example, x values 100 and 300 give a midpoint of 200.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        result.set(x, y);
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Return values here do not matter to onTouch, which always returns true.
        return false;
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Unused methods from OnGestureListener
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
