/*
 * Draws one animation frame between two keyboard layouts by interpolating each key's rectangle:
 * progress 0 shows endKeyboard geometry and progress 1 shows startKeyboard geometry. The
 * constructor pairs every end key with a start key through keyMapping. setProgress stores the
 * value, resizes the view when heights differ, and invalidates. onDraw then computes keyFrames and
 * paints the background and the end keyboard's own keys, which are moved into those frames
 * temporarily. Keys with function code -4 are paired and stretched so that they span the gap
 * between the left and right key groups.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lge.ime.R;
import com.lge.ime.definition.IKey;
import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.humaninterface.inputview.layout.Keyboard;
import com.lge.ime.util.ThemeResources;

import java.util.List;

public class SplitKeyboardAnimationView extends View {
   /**
    * Theme keypad background; when it is null, drawBackground skips painting.
    */
   private final Drawable background;
   private int endBottomMargin;
   private final Keyboard endKeyboard;
   /**
    * Interpolated rectangle for each end key by index, recomputed on every onDraw.
    */
   private final KeyRect[] keyFrames;
   /**
    * Index into the start keyboard's sorted keys for each end key.
    */
   private final int[] keyMapping;
   private Paint paint;
   private float progress;
   private ShiftStatus shiftStatus;
   private final Keyboard startKeyboard;
   private int startBottomMargin;
   /**
    * Per frame: the rightmost right edge among left-half keys and the leftmost left edge among
    * right-half keys, reset on each interpolation.
    */
   private int leftEdge;
   private int rightEdge;
   private ViewGroup parentLayout;
   private boolean heightDiffers = false;

   public SplitKeyboardAnimationView(Context context, Keyboard startKeyboard, Keyboard endKeyboard, int bottomMargin, float progress, boolean isUndock, ShiftStatus shiftStatus, ViewGroup parentLayout) {
      super(context);
      this.startKeyboard = startKeyboard;
      this.endKeyboard = endKeyboard;
      this.parentLayout = parentLayout;
      this.progress = progress;
      Keyboard kb = this.startKeyboard;
      // Heights are compared only when both keyboards are present.
      if(kb != null && this.endKeyboard != null && kb.getHeight() != this.endKeyboard.getHeight()) {
         this.heightDiffers = true;
      }

      // The view starts with the start keyboard's size when heights differ or when undocking, and
      // otherwise with the end keyboard's size.
      if(this.heightDiffers || isUndock) {
         kb = startKeyboard;
      } else {
         kb = endKeyboard;
      }

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(kb.getWidth(), kb.getHeight());
      params.bottomMargin = bottomMargin;
      // 80 is Gravity.BOTTOM, which anchors the view to the bottom of its frame.
      params.gravity = 80;
      this.setLayoutParams(params);
      // For example, when undocking from height 400 to 300 with margin 50, the end margin is 50
      // and the start margin is 150.
      if(this.heightDiffers) {
         if(isUndock) {
            this.endBottomMargin = bottomMargin;
            startBottomMargin = bottomMargin + (startKeyboard.getHeight() - endKeyboard.getHeight());
         } else {
            this.startBottomMargin = bottomMargin;
            this.endBottomMargin = bottomMargin + (endKeyboard.getHeight() - startKeyboard.getHeight());
         }
      }

      this.background = ThemeResources.getInstance(context).getDrawableOrDefault(R.drawable.ime_keypad_bg, null);
      List keys = endKeyboard.getSortedKeys();
      // Falls back to one frame when the end keyboard has no key list.
      int count = 1;
      if(keys != null) {
         count = keys.size();
      }

      this.keyFrames = new SplitKeyboardAnimationView.KeyRect[count];

      for(int i = 0; i < this.keyFrames.length; ++i) {
         this.keyFrames[i] = new SplitKeyboardAnimationView.KeyRect();
      }

      this.keyMapping = new int[count];
      this.buildKeyMapping();
      this.shiftStatus = shiftStatus;
      this.updateLayoutSize();
   }

   /**
    * Each row's top and height are taken from the first key whose end top differs from the
    * previous key's, so all keys in a row share them. Left and width are interpolated per key. Non
    * -4 keys update the half edges; the first -4 key records splitIndex, and a second -4 key
    * directly after it enables stretching.
    */
   private void interpolateKeys(float progress) {
      List endKeys = this.endKeyboard.getSortedKeys();
      List startKeys = this.startKeyboard.getSortedKeys();
      int keyCount = endKeys.size();
      this.leftEdge = 0;
      this.rightEdge = Integer.MAX_VALUE;
      int skinnerY = -1;
      int skinnerH = -1;
      int skinTop = -1;
      int splitIndex = -1;
      boolean skinnerMarked = false;

      for(int i = 0; i < keyCount; ++i) {
         IKey endKey = (IKey)endKeys.get(i);
         IKey startKey = (IKey)startKeys.get(this.keyMapping[i]);
         if(endKey.getGraphicalRect().top != skinnerY) {
            skinnerY = endKey.getGraphicalRect().top;
            skinTop = this.lerp(endKey.getGraphicalRect().top, startKey.getGraphicalRect().top, progress);
            skinnerH = this.lerp(endKey.getGraphicalRect().height(), startKey.getGraphicalRect().height(), progress);
         }

         this.keyFrames[i].left = this.lerp(endKey.getGraphicalRect().left, startKey.getGraphicalRect().left, progress);
         this.keyFrames[i].top = skinTop;
         this.keyFrames[i].width = this.lerp(endKey.getGraphicalRect().width(), startKey.getGraphicalRect().width(), progress);
         this.keyFrames[i].height = skinnerH;
         if(endKey.getFunctionCode() != -4) {
            this.trackEdges(endKey, i);
         } else if(splitIndex < 0) {
            splitIndex = i;
         } else if(splitIndex + 1 == i) {
            skinnerMarked = true;
         }

         // Runs again on every later key, so it uses the final edges. The first -4 frame is
         // extended to leftEdge, and the second is moved to start at rightEdge while keeping its
         // right edge.
         if(skinnerMarked) {
            this.keyFrames[splitIndex].width = this.leftEdge - this.keyFrames[splitIndex].left;
            int right = this.keyFrames[splitIndex + 1].left + this.keyFrames[splitIndex + 1].width;
            this.keyFrames[splitIndex + 1].left = this.rightEdge;
            this.keyFrames[splitIndex + 1].width = right - this.keyFrames[splitIndex + 1].left;
         }
      }

   }

   /**
    * Walks the end keys and folds every -4 key after index 0 onto the index of the first such key,
    * shifting the keys that follow. For example, codes [a, b, -4, -4, c] map to [0, 1, 2, 2, 3].
    */
   private void buildKeyMapping() {
      List keys = this.endKeyboard.getSortedKeys();
      int keyCount = keys.size();
      int skinnerIndex = -1;
      int newIndex = 0;
      for(int i = 0; i < keyCount; ++i) {
         IKey key = (IKey)keys.get(i);
         if(i > 0 && key.getFunctionCode() == -4) {
            if(skinnerIndex == -1) {
               newIndex = i;
            } else {
               newIndex = skinnerIndex;
            }

            skinnerIndex = newIndex;
         }

         this.keyMapping[i] = newIndex;
         ++newIndex;
      }

   }

   /**
    * Interpolation must run before drawing because the frames it fills feed drawKeys.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      float progress = this.progress;
      this.interpolateKeys(progress);
      this.drawBackground(canvas, progress);
      this.drawKeys(canvas);
   }

   /**
    * Values outside 0 to 1 are ignored.
    */
   public void setProgress(float progress) {
      if(progress >= 0.0F && progress <= 1.0F) {
         this.progress = progress;
         this.updateLayoutSize();
         this.invalidate();
      }

   }

   /**
    * A key whose end-layout right edge lies left of half the end keyboard's width counts as left
    * half. With width 1000, a key spanning 380 to 480 is left half, and its interpolated right
    * edge can raise leftEdge. A right-half key's interpolated left edge can lower rightEdge.
    */
   private void trackEdges(IKey key, int index) {
      List keys = this.endKeyboard.getSortedKeys();
      int endIndex = keys.size();
      int threshold = this.endKeyboard.getWidth() / 2;
      int edge;
      if(key.getGraphicalRect().left + key.getGraphicalRect().width() < threshold) {
         edge = this.keyFrames[index].left + this.keyFrames[index].width;
         int nextIndex = index + 1;
         if(nextIndex < endIndex) {
            IKey nextKey = (IKey)keys.get(nextIndex);
            if(nextKey.getGraphicalRect().top == key.getGraphicalRect().top) {
               nextKey.getKeyGap();
            }
         }

         if(edge > this.leftEdge) {
            this.leftEdge = edge;
         }
      } else {
         edge = this.keyFrames[index].left;
         if(edge < this.rightEdge) {
            this.rightEdge = edge;
         }
      }

   }

   private void drawBackground(Canvas canvas, float progress) {
      if(this.background != null && this.endKeyboard != null) {
    	  // When heights differ, the background follows the view's current height and the start
    	  // keyboard's width.
    	  if (heightDiffers) {
    		  // Heights differ: cover the view's current height.
    		  this.background.setBounds(0,0, startKeyboard.getWidth(), this.getBottom() - this.getTop());
    	  } else {
    		  this.background.setBounds(0, 0, this.endKeyboard.getWidth(), this.endKeyboard.getHeight());
    	  }
    	  this.background.draw(canvas);
      }
   }

   /**
    * Writes each frame into the key's graphical rect, draws the key, and then restores the rect,
    * so the keyboard's real geometry stays unchanged. The icon of a -4 key is hidden while drawing
    * and restored only if it had one. The paint is created lazily on first use.
    */
   private void drawKeys(Canvas canvas) {
      List keys = this.endKeyboard.getSortedKeys();
      int keyCount = keys.size();

      for(int i = 0; i < keyCount; ++i) {
         IKey key = (IKey)keys.get(i);
         int originalLeft = key.getGraphicalRect().left;
         int originalTop = key.getGraphicalRect().top;
         int originalRight = key.getGraphicalRect().right;
         int originalBottom = key.getGraphicalRect().bottom;
         Drawable originalKeyIcon = key.getKeyIcon();
         key.getGraphicalRect().left = this.keyFrames[i].left;
         key.getGraphicalRect().top = this.keyFrames[i].top;
         key.getGraphicalRect().right = key.getGraphicalRect().left + this.keyFrames[i].width;
         key.getGraphicalRect().bottom = key.getGraphicalRect().top + this.keyFrames[i].height;
         if(key.getFunctionCode() == -4) {
            key.setKeyIcon((Drawable)null);
         }

         if(this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setAlpha(255);
            this.paint.setTextAlign(Paint.Align.CENTER);
         }

         key.draw(canvas, this.paint, this.shiftStatus);
         key.getGraphicalRect().left = originalLeft;
         key.getGraphicalRect().top = originalTop;
         key.getGraphicalRect().right = originalRight;
         key.getGraphicalRect().bottom = originalBottom;
         if(key.getFunctionCode() == -4 && originalKeyIcon != null) {
            key.setKeyIcon(originalKeyIcon);
         }
      }

   }

   /**
    * Only when heights differ: the height goes from the end height at progress 0 to the start
    * height at 1, so 300 and 400 at 0.5 give 350. The parent's height is set to the same value so
    * that the container follows.
    */
   private void updateLayoutSize() {
	  if (this.heightDiffers) {
		   ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.getLayoutParams();
	
		   if (params != null && endKeyboard != null && startKeyboard != null) {
			   params.height = lerp(endKeyboard.getHeight(), startKeyboard.getHeight(), this.progress);
			   params.topMargin = lerp(startBottomMargin, endBottomMargin, this.progress);
			   params.topMargin = Math.max(params.bottomMargin, 0);
			   this.setLayoutParams(params);
	
	
			   if (parentLayout != null) {
				   ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
				   if (parentParams != null) {
					   parentParams.height = params.height;
					   parentLayout.setLayoutParams(parentParams);
				   }
			   }
		   }
	  } 
   }

   /**
    * Rounds a linear blend: alpha 0 returns start, and lerp(100, 200, 0.25) gives 125.
    */
   private int lerp(int start, int end, float alpha) {
      return Math.round((float)start * (1.0F - alpha) + (float)end * alpha);
   }

   /**
    * Mutable frame of one key in keyboard coordinates, filled by interpolateKeys.
    */
   private class KeyRect {
      int height;
      int left;
      int top;
      int width;
   }
}
