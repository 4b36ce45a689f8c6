package com.lge.ime.humaninterface.inputview.layout;

import java.util.List;

import com.lge.ime.util.keyboard.PopupButton;

/**
 * Provides the keys of a multi key.
 */
public interface MultiKeyProvider {
    /**
     * Returns the multi keys.
     * 
     * @return Keys.
     */
    public List<PopupButton> getMultiKeys();
}
