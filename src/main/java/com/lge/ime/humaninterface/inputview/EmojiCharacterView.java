/*
 * Shows one page of emoji characters: the constructor has the EmojiKeyboard build that page, and
 * onDraw has the keyboard draw it with an antialiased, centered paint; with a null keyboard
 * nothing is set up and nothing is drawn.
 */
package com.lge.ime.humaninterface.inputview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lge.ime.humaninterface.inputview.layout.EmojiKeyboard;

public class EmojiCharacterView extends View {
    private EmojiKeyboard keyboard;
    private Paint paint;
    private int pageIndex;

    public EmojiCharacterView(Context context, EmojiKeyboard keyboard, int pageIndex) {
        super(context);
        if (keyboard != null) {
            this.keyboard = keyboard;
            // The page is built once here, before any draw asks the keyboard for it.
            this.keyboard.generateEmojiPage(pageIndex);
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setAlpha(255);
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.pageIndex = pageIndex;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        EmojiKeyboard emojiKeyboard = this.keyboard;
        if (emojiKeyboard != null) {
            emojiKeyboard.drawCharacterView(canvas, this.paint, this.pageIndex);
        }
    }
}
