/*
 * Sizes a VideoView from its measure specs alone. It hands them straight to setMeasuredDimension
 * and skips the superclass measuring, which is based on the video's size.
 */
package com.lge.ime.humaninterface.inputview.content.animoji.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
