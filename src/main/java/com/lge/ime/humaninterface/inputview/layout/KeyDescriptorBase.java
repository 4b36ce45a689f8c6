package com.lge.ime.humaninterface.inputview.layout;

/**
 * Adds the row fields (key count and margin ratios), defaulting to -1.
 */
public class KeyDescriptorBase extends KeyDescriptor {

    public int maxKeyInRow = -1;

    public float rowTopMarginRatio = -1;

    public float rowBottomMarginRatio = -1;

    public float rowLeftMarginRatio = -1;

    public float rowRightMarginRatio = -1;

    public float innerRadius = -1;

    public boolean hasSpacing;
}
