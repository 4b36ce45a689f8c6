/*
 * Declares Frame, an empty interface with no methods or constants.
 */
package com.lge.ime.humaninterface.inputview.content.camera;

public interface Frame {}
