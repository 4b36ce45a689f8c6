/*
 * Extends the row-level descriptor with text styling flags, keyboard padding ratios, line limits,
 * a font family, an overlay Drawable and a set of default-prefixed values, all plain public fields
 * whose numbers start at -1.
 */
package com.lge.ime.humaninterface.inputview.layout;

import android.graphics.drawable.Drawable;

public class KeyDescriptorFull extends KeyDescriptorBase {

    public boolean italic;

    public boolean bold;

    public boolean underline;

    public boolean autoSize;

    public boolean centered;

    public float keyboardPaddingBottomRatio = -1;

    public float keyboardPaddingTopRatio = -1;

    public float keyboardPaddingLeftRatio = -1;

    /**
     * Declares a second borderWidth that hides the one in KeyDescriptor. Code reaching the object
     * through a KeyDescriptor or KeyDescriptorBase reference reads and writes the inherited field,
     * not this one.
     */
    public float borderWidth = -1;

    public String fontFamily;

    public int maxLines = -1;

    public int minLines = -1;

    public boolean singleLine;

    public boolean wrapText;

    public Drawable overlayDrawable;

    public int defaultRepeatingAccelerationInterval = -1;

    public int defaultLanguageLayoutChangeIcon = -1;

    public boolean defaultUseLandscapeLabel;

    public boolean defaultNotchCell;

    public boolean defaultIgnoreStickyLockState;

    public boolean defaultEditHandleReset;
}
