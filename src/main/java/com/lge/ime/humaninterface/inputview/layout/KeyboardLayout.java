/*
 * Layout data that keys receive at construction; of these methods, the key classes here read only
 * getInputMode. setRightEdgeOfLeftKeyboard is the interface's only setter.
 */
package com.lge.ime.humaninterface.inputview.layout;

import com.lge.ime.definition.InputMode;

import java.util.List;

public interface KeyboardLayout {

    KeyboardShape getShape();

    InputMode getInputMode();

    List<Row> getRowList();

    int getLandscapeMargin();

    int getWidth();

    boolean isFloatingModeAvailable();

    int getSplitDistance();

    int getLeftEdgeOfRightKeyboard();

    void setRightEdgeOfLeftKeyboard(int x);

    int getRightEdgeOfLeftKeyboard();
}
