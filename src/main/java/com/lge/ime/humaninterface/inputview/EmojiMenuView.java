/*
 * Draws the emoji category menu by handing all painting to the attached EmojiKeyboard with one
 * shared anti-aliased, opaque, center-aligned Paint. Nothing is drawn until setEmojiKeyboard
 * supplies a keyboard.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;

public class EmojiMenuView extends View
{
    private Paint paint;
    private EmojiKeyboard keyboard;
    
    public EmojiMenuView(final Context context, final AttributeSet set) {
        super(context, set);
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setAlpha(255);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }
    
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.keyboard == null) {
            return;
        }
        this.keyboard.drawMenuView(canvas, this.paint);
    }
    
    public void setEmojiKeyboard(final EmojiKeyboard keyboard) {
        // Invalidating here redraws the menu for the new keyboard at once.
        this.keyboard = keyboard;
        this.invalidate();
    }
}
