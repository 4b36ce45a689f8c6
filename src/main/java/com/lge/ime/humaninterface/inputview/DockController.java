/*
 * Keeps a tablet keyboard either docked at the bottom or floating at a bottom margin above it,
 * through one shared instance that getInstance rebuilds when the application context or input view
 * changes. Touch events arrive at handleTouch. Once the function key with code -120 is pressed,
 * move events drag the boundary view through dragBoundary, which flips the docked flag as the
 * margin crosses its limits. When that key commits, onFunctionKey stores the resulting state and
 * margin in Prefs, and the constructor and getDockMargin read them back. setBoundaryView and
 * setEffectView must be called before margins can be computed or applied.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.layout.KeyboardLayoutManager;
import com.lge.ime.util.EditorInfoUtils;
import com.lge.ime.util.FeatureFlags;
import com.lge.ime.util.keyboard.InputTypes;
import com.lge.ime.util.prefs.Prefs;

public class DockController {
   protected FloatingBoundaryView boundaryView;
   private Context context;
   private EffectView effectView;
   private Handler handler;
   InputViewContext inputView;
   /**
    * Shared instance; getInstance replaces it when the context or input view differs, and reset
    * clears it.
    */
   private static DockController instance = null;

   /**
    * Current docked flag, loaded from Prefs in the constructor and changed by drags and
    * animateDock.
    */
   private boolean docked;
   /**
    * Set once a drag passes the touch slop; onFunctionKey stores the drag result only while this
    * is true.
    */
   private boolean suspended;
   /**
    * Set before each DockAnimator starts; while true, tryAnimateUndock does nothing.
    */
   private boolean locked;
   /**
    * True from the -120 key going down until it goes up or commits; handleTouch drags only while
    * it is set.
    */
   private boolean undockArmed;
   /**
    * Keyboard bottom height last applied by onInputViewChanged; resetting it to 0 makes the next
    * call apply the margin again.
    */
   private int lastInputHeight;
   /**
    * Delay for message 0 that onFunctionKey posts after a drag ends in the docked state.
    */
   private int mergeDelay;
   private PinchGestureHandler dockListener;

   /**
    * Raw Y from the last ACTION_DOWN; lastTouchY stays 0 until a drag has passed the touch slop.
    */
   private int touchStartY = 0;
   private int lastTouchY = 0;

   private DockController(Context context, InputViewContext inputView) {
      // Docked by default, matching the default used by the Prefs read below.
      docked = true;

      // Receives the delayed message 0 that onFunctionKey posts.
      handler = new MainHandler(this);

      this.context = context;
      this.inputView = inputView;

      if (this.context != null) {
         Resources resources = this.context.getResources();
         if (resources != null) {
            mergeDelay = resources.getInteger(R.integer.duration_tablet_merge_delay);
         }
      }

      setDocked(Prefs.getBoolean(this.context, "boolean_is_keyboard_dock", true));
   }

   /**
    * Static forwarder to setBottomMargin. It acts on the view passed in, not on boundaryView.
    */
   static void applyBottomMargin(DockController controller, FloatingBoundaryView view, int bottomMargin) {
      controller.setBottomMargin(view, bottomMargin);
   }

   /**
    * Written under the same key that the constructor reads at startup.
    */
   final void saveDockState(boolean isDocked) {
      Prefs.putBoolean(context, "boolean_is_keyboard_dock", isDocked);
   }

   public static void reset() {
      instance = null;
   }

   /**
    * Reads the saved margin string, defaulting to the minimum, and clamps it to the minimum and
    * maximum margins. For example, min 20, saved "500" and max 300 give 300. With no effect view
    * the maximum is 0, so the clamp limits the result to 0.
    */
   private int getDockMargin() {
      int minMargin = getMinMargin();
      String savedMargin = Prefs.getString(context, "string_dock_keyboard_margin", String.valueOf(minMargin));
      int dockedMargin = minMargin;
      if (savedMargin != null) {
         dockedMargin = Integer.valueOf(savedMargin);
      }

      int maxMargin = getMaxMargin();
      return Math.min(Math.max(dockedMargin, minMargin), maxMargin);
   }

   /**
    * Highest margin that keeps the keyboard bottom inside the effect view. For example, an effect
    * view of 800 and a keyboard bottom height of 300 allow 500. The result is 0 when either view
    * is missing.
    */
   private int getMaxMargin() {
      if (effectView != null) {
         if (inputView == null) {
            return 0;
         }
         return effectView.getHeight() - inputView.getKeyboardBottomHeight();
      }
      return 0;
   }

   /**
    * Minimum floating margin from resources; 0 without a context.
    */
   private int getMinMargin() {
      if (context != null) {
         Resources resources = context.getResources();
         if (resources != null) {
            return resources.getDimensionPixelSize(R.dimen.minimum_undock_margin);
         }
      }
      return 0;
   }

   private boolean isDockBlocked() {
      boolean blocked = false;
      if (inputView != null) {
         EditorInfo editorInfo = inputView.getEditorInfo();
         // Because && binds tighter than ||, docking is blocked for a number field that has
         // neither the no-suggestions nor the auto-complete flag, for any phone field, and for any
         // field that EditorInfoUtils treats as numeric.
         if (InputTypes.isNumberField(editorInfo)
                 && !InputTypes.hasNoSuggestionsFlag(editorInfo)
                 && !InputTypes.hasAutoCompleteFlag(editorInfo)
         		|| InputTypes.isPhoneField(editorInfo) || EditorInfoUtils.isNumberField(editorInfo)) {
            blocked = true;
         }
      }
      return blocked;
   }

   private boolean isSplitLayoutActive() {
      return KeyboardLayoutManager.getInstance(context, inputView).isFloatingMode();
   }

   final boolean isDockingAllowed() {
      return KeyboardLayoutManager.getInstance(context, inputView).isSplitLayoutActive(inputView.getInputMode());
   }

   /**
    * Stores the boundary view's current bottom margin for getDockMargin; boundaryView must be set.
    */
   private void saveDockMargin() {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) boundaryView.getLayoutParams();
      Prefs.putString(context, "string_dock_keyboard_margin", String.valueOf(params.bottomMargin));
   }

   /**
    * Every commit of a function key clears the drag arming and tracking and restores full alpha,
    * which undoes the 0.4 alpha set while dragging. Only a -120 key that ended a drag stores
    * anything: a docked result stores docked (and posts message 0 when isDockingAllowed), and a
    * floating result stores the margin and the floating state.
    */
   public void onFunctionKey(IKey key) {
      undockArmed = false;
      lastTouchY = 0;

      LinearLayout boundaryLayout = boundaryView;
      if (boundaryLayout != null) {
         boundaryLayout.setAlpha(1.0f);
      }

      boolean isFunctionUndock = (key != null) 
      		&& (key.getFunctionCode() == -120);
      if (!isFunctionUndock || !isSuspended()) {
         return;
      }

      if (isDocked()) {
         if (isDockingAllowed()) {
            Handler functionHandler = handler;
            if (functionHandler != null) {
               functionHandler.sendEmptyMessageDelayed(0, mergeDelay);
            }
         }

         saveDockState(true);
      } else {
         saveDockMargin();
         saveDockState(false);
      }
   }

   /**
    * Applies the floating margin directly, without animation. It does nothing while suspended,
    * locked, docked or in the layout manager's floating mode. The target is 0 for blocked fields
    * or when the private option is set, and otherwise the clamped saved margin. It returns false
    * only when that target is negative, which happens when the effect view is shorter than the
    * keyboard bottom.
    */
   public boolean tryAnimateUndock() {
      if (isSuspended() || locked
              || isSplitLayoutActive() || isDocked()) {
         return false;
      }

      KeyboardLayoutManager layoutManager = KeyboardLayoutManager.getInstance(context, inputView);
      boolean privateOptionSet = layoutManager != null
              && layoutManager.isPrivateOptionSet();

      int dockTargetMargin = (isDockBlocked() || privateOptionSet)
              ? 0
              : getDockMargin();

      if (dockTargetMargin >= 0) {
         setBottomMargin(boundaryView, dockTargetMargin);
         return true;
      }

      return false;
   }

   final void setLocked(boolean locked) {
      this.locked = locked;
   }

   public boolean isDockable() {
      return !isDocked()
              && !isDockBlocked();
   }

   /**
    * Arms dragging, so later move events in handleTouch move the boundary.
    */
   public void onFunctionKeyDown(IKey key) {
      if (key != null && key.getFunctionCode() == -120) {
         undockArmed = true;
      }
   }

   /**
    * Returns null without a context or input view, or when feature flags exist and report a
    * non-tablet. The application context is compared by reference with the cached one, so a new
    * context or input view builds a fresh controller that reloads its state from Prefs.
    */
   public static DockController getInstance(Context context, InputViewContext inputView) {
      FeatureFlags flags = FeatureFlags.getInstance(context);
      boolean canCreate = (context != null)
              && (inputView != null)
              && (flags == null || flags.isTablet());

      if (!canCreate) {
         return null;
      }

      context = context.getApplicationContext();
      boolean needsNewInstance = (instance == null)
              || (instance.context != context)
              || (instance.inputView != inputView);

      if (needsNewInstance) {
         instance = new DockController(context, inputView);
      }

      return instance;
   }

   public boolean isSuspended() {
      return suspended;
   }

   /**
    * Moves the boundary margin opposite to the finger's vertical movement. For example, margin 100
    * with lastTouchY 500 and currentY 470 gives drag -30 and a margin of 130. If 130 is at least
    * the minimum and the old margin is within the maximum, the keyboard becomes floating with
    * alpha 0.4. A margin that falls below the minimum docks the keyboard. If the old margin is
    * already above the maximum, neither branch runs and the margin stays the same.
    */
   private void dragBoundary(MotionEvent event) {
      View boundaryView;
      int currentY;
      View boundaryLayout;
      int previousStartY;
      ViewGroup.MarginLayoutParams boundaryLayoutParams;
      int newBottomMargin;
      int lowerLimit;

      if (event == null || (boundaryView = this.boundaryView) == null) {
         return;
      }

      if (effectView == null) {
         return;
      }

      currentY = (int) event.getRawY();
      boundaryLayout = boundaryView;
      boundaryLayoutParams = (ViewGroup.MarginLayoutParams) boundaryLayout.getLayoutParams();

      // First move of a gesture: moves within the touch slop of touchStartY are ignored; after
      // that, tracking starts from the down position so the first step includes the slop distance.
      if (lastTouchY == 0) {
         int moveThreshold = ViewConfiguration.get(context)
                           .getScaledTouchSlop();
         if (moveThreshold > Math.abs(touchStartY - currentY)) {
            return;
         }
         setSuspended(true);
         previousStartY = touchStartY;
         lastTouchY = previousStartY;
         effectView.clearEffects();
         effectView.clearEffects();
      }

      int minBottomMargin = getMinMargin();
      int drag = (currentY - lastTouchY);
      int maxBottomMargin = getMaxMargin();

      newBottomMargin = (boundaryLayoutParams.bottomMargin - drag);
      lowerLimit = minBottomMargin;
      if (newBottomMargin < lowerLimit) {
         // Dock
         boundaryLayoutParams.bottomMargin = (drag < 0) ? lowerLimit : 0;
         setDocked(true);
      } else if (boundaryLayoutParams.bottomMargin <= maxBottomMargin) {
         // UnDock
         setDocked(false);
         newBottomMargin = (boundaryLayoutParams.bottomMargin - drag);
         lowerLimit = maxBottomMargin;
         // The margin is capped at the maximum, and the translucent alpha applies only to margins
         // below that cap.
         if (newBottomMargin > lowerLimit) {
            boundaryLayoutParams.bottomMargin = lowerLimit;
         } else {
            boundaryLayoutParams.bottomMargin = (boundaryLayoutParams.bottomMargin - drag);
            boundaryView.setAlpha(0.4f);
         }
      }

      // Updated even when the margin did not change, so each delta is measured from the previous
      // move.
      lastTouchY = currentY;
      boundaryView.setLayoutParams(boundaryLayoutParams);
   }

   public void setBoundaryView(FloatingBoundaryView boundaryView) {
      this.boundaryView = boundaryView;
   }

   public void setEffectView(EffectView effectView) {
      this.effectView = effectView;
   }

   public void setDockListener(PinchGestureHandler gestureHandler) {
      dockListener = gestureHandler;
   }

   public void resetInputHeight() {
      lastInputHeight = 0;
   }

   public void onFunctionKeyUp(IKey key) {
      if (key != null && key.getFunctionCode() == -120) {
         undockArmed = false;
      }
   }

   /**
    * Calls the pinch handler's startSplit only when the requested state differs from
    * isDockingAllowed.
    */
   public void notifyDockState(boolean docking) {
      if (isDockingAllowed() != docking) {
         PinchGestureHandler gestureHandler = dockListener;
         if (gestureHandler != null) {
            gestureHandler.startSplit(docking);
         }
      }
   }

   /**
    * Action 0 (down) records the start Y. Action 2 (move) drags only when the key is armed and the
    * layout manager is not in floating mode, and only those moves are consumed.
    */
   public boolean handleTouch(MotionEvent event) {
      int action;
      if (event != null) {
         action = event.getAction();
         if (action != 0) {
            if (action == 2
                     && undockArmed
                     && !isSplitLayoutActive()) {
               dragBoundary(event);
               return true;
            }
         } else {
            touchStartY = (int) event.getRawY();
         }
      }

      return false;
   }

   public boolean isDocked() {
      return docked;
   }

   public void setSuspended(boolean suspended) {
      this.suspended = suspended;
   }

   /**
    * With animateUndock false and the keyboard docked, it marks the keyboard floating, stores
    * that, locks, and animates to the saved margin, giving DeferredStateTask that margin and
    * restoreFloating. If the keyboard is already floating, it only calls notifyDockState(true)
    * when restoreFloating is set. With animateUndock true and the keyboard floating, it saves the
    * margin, locks, and animates by the negative of the current margin with DeferredShowTask. If
    * the boundary view, context or input view is null, it does nothing.
    */
   public void animateDock(boolean animateUndock, boolean restoreFloating) {
      LinearLayout boundaryLayout = boundaryView;
      if (boundaryLayout != null && context != null && inputView != null) {
         ViewGroup.MarginLayoutParams targetLayout = (ViewGroup.MarginLayoutParams) boundaryLayout.getLayoutParams();
         if (!animateUndock) {
            if (isDocked()) {
               setDocked(false);
               saveDockState(false);
               setLocked(true);
               int dockMargin = getDockMargin();
               new DockAnimator(boundaryView, dockMargin, new DeferredStateTask(this, dockMargin, restoreFloating)).start();
               return;
            }
            if (restoreFloating) {
               notifyDockState(true);
            }
         } else if (!isDocked()) {
            saveDockMargin();
            setLocked(true);
            new DockAnimator(boundaryView, -targetLayout.bottomMargin, new DeferredShowTask(this)).start();
         }
      }
   }

   public void setDocked(boolean docked) {
      this.docked = docked;
   }

   void setBottomMargin(FloatingBoundaryView boundaryView, int bottomMargin) {
      if (boundaryView != null) {
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) boundaryView.getLayoutParams();
         // Layout params are reassigned only when the margin actually changes, which avoids a
         // needless relayout.
         if (layoutParams != null && layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin;
            boundaryView.setLayoutParams(layoutParams);
         }
      }
   }

   /**
    * Applies the floating margin again when the keyboard bottom height changes. The new height is
    * recorded only when tryAnimateUndock succeeds, so a refused attempt is retried on the next
    * change.
    */
   public void onInputViewChanged(Rect changedBounds) {
      InputViewContext inputView = this.inputView;
      if (inputView != null) {
         int newInputHeight = inputView.getKeyboardBottomHeight();
         if (lastInputHeight != newInputHeight && tryAnimateUndock()) {
            lastInputHeight = newInputHeight;
         }
      }
   }
}
