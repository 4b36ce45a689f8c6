/*
 * Makes rows of a ListView reorderable by dragging a handle view inside each row. onTouchEvent
 * puts only gestures that start on a handle into drag mode. On DOWN it records the row and the
 * grab offset; the first MOVE draws the row into a bitmap shown in a floating, non-touchable
 * window. Later MOVEs move that window and call updateAfterMove, which moves the entry inside the
 * LanguageListAdapter's list, animates the displaced row and re-snapshots the floating image. Any
 * other action ends the drag, removes the window, shows all rows again and renumbers them.
 * dragPosition is a child index shared with VisibilityHandler, which hides the dragged row just
 * after the drag starts.
 */
package com.lge.ime.setting.inputlanguage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.util.DisplayCutoutUtil;
import com.lge.ime.util.cliptray.DisplayUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class DragAndDropListView extends ListView {
    private WindowManager windowManager;
    private ImageView dragImage;
    private boolean dragging = false;
    private boolean touchingHandle = false;
    private int dragOffset;

    /**
     * Index of the dragged row among the visible child views, not among adapter positions; -1
     * before any drag. It is package-private because VisibilityHandler reads it to know which row
     * to hide.
     */
    int dragPosition = -1;

    /**
     * Swap animation length in milliseconds, read from resources on first use; a negative value
     * means it has not been loaded yet.
     */
    private int animationDuration = -1;

    /**
     * Holds the bitmap most recently made by createDragBitmap. Older ones are recycled on a later
     * looper pass, and the rest are freed at drag end through recycleBitmaps.
     */
    private final ArrayList<Bitmap> recycledBitmaps = new ArrayList<>();
    /**
     * Delivers the delayed message that hides the dragged row once its floating copy is on screen.
     */
    private final Handler visibilityHandler = new VisibilityHandler(this);
    private DisplayManager displayManager;

    /**
     * Fetches the display service lazily; returns false when there is no context, and
     * getNotchPadding then falls back to 0.
     */
    private boolean ensureDisplayManager() {
        if (displayManager == null) {
            Optional.ofNullable(getContext())
                .ifPresent(ctx -> displayManager = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE));
        }

        return displayManager != null;
    }

    /**
     * Same lazy lookup for the window service that hosts the floating drag image; on false the
     * image is never added, moved or removed.
     */
    private boolean ensureWindowManager() {
        if (windowManager == null) {
            Optional.ofNullable(getContext())
                    .ifPresent(ctx -> windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        }

        return windowManager != null;
    }

    /**
     * Stops leftover animations on hidden rows before a new swap animation starts. The loop runs
     * up to the adapter count, but getChildAt returns null past the last child, so those indexes
     * are skipped.
     */
    private void clearChildAnimations() {
        int childCount = getCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child.getVisibility() != View.VISIBLE) {
                child.clearAnimation();
            }
        }
    }

    /**
     * Recycling is posted so it runs after the current event and after any pending draw that may
     * still use the bitmaps.
     */
    private void recycleBitmaps() {
        if (recycledBitmaps != null && recycledBitmaps.size() > 0) {
            Runnable recycler = () -> {
                for (Bitmap b : recycledBitmaps) {
                    b.recycle();
                }
                recycledBitmaps.clear();
            };
            post(recycler);
        }
    }

    public DragAndDropListView(Context context) {
        super(context);
    }

    public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. Bitmaps kept from earlier
     * calls are recycled in a posted runnable rather than at once, so the floating ImageView can
     * switch to the new bitmap first. Only the new bitmap stays in recycledBitmaps.
     */
    public Bitmap createDragBitmap(View view) {
        if (view == null) return null;

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (recycledBitmaps != null) {
            final ArrayList<Bitmap> previous = new ArrayList<>(recycledBitmaps);
            recycledBitmaps.clear();
            post(() -> {
                for (Bitmap b : previous) {
                    b.recycle();
                }
            });
            recycledBitmaps.add(bitmap);
        }
        return bitmap;
    }

    /**
     * Sets the child at the given child index to GONE and makes every other child visible; -1
     * makes all rows visible. Visibility is changed only when it differs, which avoids needless
     * relayouts.
     */
    final void updateChildVisibility(final int position) {
        int childCount = getCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child == null) continue;
            if (i != position) {
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            } else {
                if (child.getVisibility() != View.GONE) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes the floating window and drops the image. Restoring the rows and their numbers is
     * posted so it runs after the layout caused by the last notifyDataSetChanged.
     */
    private void endDrag() {
        if (dragImage != null) {
            if (ensureWindowManager()) {
                windowManager.removeView(dragImage);
            }
            dragImage = null;
        }
        post(() -> {
            updateChildVisibility(-1);
            updateNumbers();
        });
    }

    /**
     * Difference between the list's y on screen and its y inside the window, which is nonzero when
     * the window itself is offset on screen. Example: a window placed at screen y 200 gives 200,
     * wherever the list sits inside it.
     */
    private int getTopPaddingInFreeFormMode() {
        int[] localLoc = new int[2];
        getLocationInWindow(localLoc);
        int[] globLoc = new int[2];
        getLocationOnScreen(globLoc);
        return globLoc[1] - localLoc[1];
    }

    /**
     * Horizontal shift for the floating image in landscape on the default display, applied only
     * when the window is not vertically offset. It is half the notch inset, positive for
     * ROTATION_90 and negative for other rotations. Example: an inset of 80 gives 40 at 90 degrees
     * and -40 at 270.
     */
    private int getNotchPadding() {
        if (getTopPaddingInFreeFormMode() != 0) {
            return 0;
        }

        if (!ensureDisplayManager()) {
            return 0;
        }

        int curScreen = DisplayUtil.getCurrentDisplayId();
        Display display = displayManager.getDisplay(DisplayUtil.getCurrentDisplayId());
        int rotation = display.getRotation();
        int padding = 0;
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 && curScreen == Display.DEFAULT_DISPLAY) {
            padding = DisplayCutoutUtil.getNotchInset(getContext());
            return display.getRotation() == Surface.ROTATION_90 ? padding / 2 : padding / 2 * -1;
        }
        return 0;
    }

    /**
     * ImageView for the floating drag copy; its onDraw discards any exception, so a failed frame
     * is skipped rather than thrown out of the draw pass.
     */
    private class SafeImageView extends ImageView {
        public SafeImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch(Exception e) {
            }
        }
    }

    /**
     * Opens the floating copy of the row, with its window y at the row's top in screen
     * coordinates. Example: with the list at screen y 300 and a touch at y 120 on a row whose top
     * is 100, dragOffset is 20 - 300 = -280 and param.y is 120 + 280 = 400.
     */
    private void startDrag(View view, int x, int y) {
        if (view == null) return;

        // The window is 1.5 row heights tall, e.g. 120 px for an 80 px row.
        int extraHeight = (int)(view.getHeight() * 1.5);

        Bitmap bitmap = createDragBitmap(view);

        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.gravity = Gravity.TOP;
        param.y = y - dragOffset;
        param.height = extraHeight;
        param.width = view.getWidth();

        // Not touchable and not focusable, so the rest of the gesture keeps reaching this list's
        // onTouchEvent.
        param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;
        param.format = PixelFormat.TRANSLUCENT;
        param.windowAnimations = 0;

        Context ctx = getContext();
        if (ctx == null) return;

        ImageView v = new SafeImageView(ctx);

        v.setImageBitmap(bitmap);

        param.x = x;

        if (ensureWindowManager()) {
            windowManager.addView(v, param);
        }
        dragImage = v;
        // Hiding the row is delayed 20 ms; any pending message is dropped first so that only one
        // is queued.
        if (visibilityHandler != null) {
            visibilityHandler.removeMessages(VisibilityHandler.ACTION_UPDATE_VISIBILITY);
            visibilityHandler.sendEmptyMessageDelayed(VisibilityHandler.ACTION_UPDATE_VISIBILITY, VisibilityHandler.ACTION_UPDATE_VISIBILITY_DELAY_MS);
        }
    }

    /**
     * x is only used to find the row under the finger (the caller passes 0); padding becomes the
     * window's x.
     */
    private void continueDrag(int x, int y, int padding) {
        if (dragImage != null) {
            WindowManager.LayoutParams windowParams =  (WindowManager.LayoutParams)dragImage.getLayoutParams();
            windowParams.x = padding;

            View firstChild = getChildAt(0);
            View lastChild = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (firstChild == null || lastChild == null) return;

            // negative half of the item height
            int halfHeight = (firstChild.getTop() - firstChild.getBottom()) / 2;

            // Clamps y between the first row's top and half a row above the last row's bottom.
            // Example: with 80 px rows and the last bottom at 400, y is capped at 360.
            if (y <= firstChild.getTop()) {
                y = firstChild.getTop();
            } else if (y >= lastChild.getBottom() + halfHeight) {
                y = lastChild.getBottom() + halfHeight;
            }

            // The window follows the clamped touch with the grab offset from startDrag, minus the
            // window's own vertical offset on screen.
            windowParams.y = y - dragOffset - getTopPaddingInFreeFormMode();
            if (ensureWindowManager()) {
                windowManager.updateViewLayout(dragImage, windowParams);
            }
        }
        // pointToPosition returns -1 off the rows, which gives a negative child index, so
        // updateAfterMove does nothing.
        int itemNum = pointToPosition(x, y) - getFirstVisiblePosition();
        updateAfterMove(itemNum);
    }

    /**
     * Sets each visible row's number label to its adapter position plus one. Example: the third
     * visible row with first visible position 4 shows 7.
     */
    private void updateNumbers() {
        int childCount = getCount();
        for (int i = 0; i < childCount; ++i) {
            final int index = i;
            Optional<View> opt = Optional.ofNullable(getChildAt(index));
            opt.flatMap(child -> Optional.ofNullable((TextView)(child.findViewById(R.id.list_number_text_view))))
                    .ifPresent(text -> {
                        int updValue = index + getFirstVisiblePosition();
                        text.setText(String.format(Locale.getDefault(),"%d", updValue + 1));
            });
        }
    }

    /**
     * Redraws the row now at dragPosition into the floating image, so it shows the data that was
     * rebound after a move.
     */
    private void updateDragImage() {
        if (dragImage != null) {
            View v = getChildAt(dragPosition);
            Bitmap bitmap = createDragBitmap(v);
            ImageView image = dragImage;
            if (image != null) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Takes the child index under the finger. from and to become adapter positions by adding the
     * first visible position. The dragged row's number label gets its new value before the data
     * moves.
     */
    private void updateAfterMove(int position) {
        if (position < 0) {
            return;
        }

        int to = getFirstVisiblePosition() + position;
        int from = dragPosition + getFirstVisiblePosition();

        View view = getChildAt(dragPosition);
        if (view != null) {
            TextView text = view.findViewById(R.id.list_number_text_view);
            if (text != null) {
                text.setText(String.format(Locale.getDefault(),"%d", to + 1));
            }
        }

        if (to != -1) {
            moveItem(from, position, to);
        }
        // Posted so the snapshot is taken after notifyDataSetChanged has rebound the rows.
        post(this::updateDragImage);
    }

    /**
     * Once a handle gesture has begun, every later event counts as on the handle. Otherwise the
     * touch must fall inside the handle's bounds, edges included, computed in list coordinates
     * from the row's and the handle's offsets.
     */
    private boolean isHandleTouched(MotionEvent event) {
        if (touchingHandle) {
            return true;
        }

        int x = (int)event.getX();
        int y = (int)event.getY();
        int index = pointToPosition(x, y);
        if (index == -1) {
            return false;
        }

        View item = getChildAt(index - getFirstVisiblePosition());
        View handle = item.findViewById(R.id.item_handle);
        if (handle == null) {
                return false;
        }

        int top = item.getTop() + handle.getTop();
        int bottom = top + handle.getHeight();
        int left = item.getLeft() + handle.getLeft();
        int right = left + handle.getWidth();

        return !(left > x || x > right || top > y || y > bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so a second finger's pointer event falls into the default
        // branch and ends the drag.
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // Only a DOWN on a handle starts handle mode; any other touch goes to ListView for
        // scrolling and clicks.
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                if (isHandleTouched(event)) {
                    touchingHandle = true;
                }
                break;
        }

        if (!touchingHandle) {
            return super.onTouchEvent(event);
        }

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // Stored as a child index. dragOffset is the touch's distance below the row top
                // minus the list's screen offset (rawY - y), so y - dragOffset lands on the row's
                // top on screen.
                dragPosition = pointToPosition(x, y) - getFirstVisiblePosition();
                if (dragPosition != -1 && getChildAt(dragPosition) != null) {
                    dragOffset = (y - getChildAt(dragPosition).getTop());
                    dragOffset -= ((int) event.getRawY()) - y;
                }
                break;
            // UP, CANCEL and every other action end the gesture: they cancel the pending hide,
            // show every row, close the floating window and free the bitmaps.
            default:
                if (visibilityHandler != null) {
                    visibilityHandler.removeMessages(VisibilityHandler.ACTION_UPDATE_VISIBILITY);
                }
                updateChildVisibility(-1);
                if (dragging) {
                    endDrag();
                }
                post(this::recycleBitmaps);

                dragging = false;
                touchingHandle = false;
                break;
            // The first MOVE starts the drag with a long-press haptic tick; later MOVEs follow the
            // finger vertically, with the window x taken from the notch padding.
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    continueDrag(0, y, getNotchPadding());
                } else {
                    startDrag(getChildAt(dragPosition), x, y);
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    dragging = true;
                }
                break;
        }

        // Consumes every event of a handle gesture so ListView neither scrolls nor clicks
        // meanwhile.
        return true;
    }

    /**
     * Moves the entry at from to index to, shifting the entries between by one row. Example: from
     * 2 to 3 swaps items 2 and 3.
     */
    private void moveItem(final int from, int targetPosition, final int to) {
        if (from == to) {
            return;
        }
        // Hides the row at the target child index, which shows the dragged entry after the data
        // change, since the floating image stands in for it.
        updateChildVisibility(targetPosition);
        LanguageListAdapter adapter = (LanguageListAdapter)getAdapter();
        if (adapter == null) {
            return;
        }

        ArrayList<LanguageLayoutEntry> source = adapter.getItems();
        if (source == null || source.size() <= 0) {
            return;
        }

        // Works on the adapter's live list. Example: with first visible position 5, dragging child
        // 1 onto child 2 gives from 6 and to 7; the entry at 6 is removed and reinserted at 7, and
        // dragPosition becomes 2.
        source.add(to, source.remove(from));
        // Runs before notifyDataSetChanged. The child at the old drag index is rebound to the
        // displaced entry and slides in from its former row.
        animateSwap(dragPosition, targetPosition);
        dragPosition = targetPosition;
        adapter.notifyDataSetChanged();
    }

    /**
     * When from is greater than to, the child starts one row height above its place, otherwise one
     * row below, and then slides into place. Example: from 1 to 2 with 80 px rows starts at +80.
     */
    private void animateSwap(int from, int to) {
        View child = getChildAt(from);
        float y = 0.0f;

        if (child != null && from != to) {
            y = from > to ? -child.getHeight() : child.getHeight();

            if (y == 0) return;

            Animation animation = new TranslateAnimation(0f, 0.0f, y, 0.0f);

            if (animationDuration < 0) {
                Optional.ofNullable(getContext()).map(Context::getResources)
                        .ifPresent(res -> {
                            animationDuration = res.getInteger(R.integer.duration_input_language_layout_swap_animation_duration_ms);
                        });
            }

            // Falls back to 300 ms when the resource gives zero or less, or could not be read.
            animation.setDuration(animationDuration > 0 ? animationDuration : 300);
            animation.setInterpolator(new DecelerateInterpolator());

            clearChildAnimations();
            child.startAnimation(animation);
        }
    }
}
