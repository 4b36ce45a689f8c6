package com.lge.ime.logic.input;

/**
 * This interface represents a interface for switch mode to hanja
 */
public interface HanjaModeSwitcher {
    /**
     * Switch the input mode to "HANJA"
     */
    void switchToHanja();
}
