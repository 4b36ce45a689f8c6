package com.lge.ime.humaninterface.inputview.gifpanel;

import com.lge.ime.humaninterface.inputview.content.ContentItemHolder;

/**
 * Receives the content item the user picked in the gif panel.
 */
public interface ContentListener {

    /**
     * Called when the user has tapped a content item.
     *
     * @param gif    the tapped item
     */
    void selectContent(ContentItemHolder gif);
}
