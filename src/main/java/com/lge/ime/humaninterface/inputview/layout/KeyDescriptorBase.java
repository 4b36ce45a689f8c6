package com.lge.ime.humaninterface.inputview.layout;

/**
 * Adds extra size and shadow fields, defaulting to -1.
 */
public class KeyDescriptorBase extends KeyDescriptor {

    public int extraRows = -1;

    public float extraWidth = -1;

    public float extraHeight = -1;

    public float shadowAlpha = -1;

    public float outlineWidth = -1;

    public float innerRadius = -1;

    public boolean hasSpacing;
}
