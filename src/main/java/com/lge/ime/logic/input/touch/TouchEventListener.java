package com.lge.ime.logic.input.touch;

import com.lge.ime.definition.IKey;
import com.lge.ime.solution.TouchType;

/**
 * A simple touch event listener that informs of touch events with their
 * {@link TouchType}.
 */
public interface TouchEventListener {

    /**
     * This method is called when a touch event occurs
     * 
     * @param pointerId
     *            the local pointer id assigned by the system
     * @param type
     *            the type of this event defined by {@link TouchType}
     * @param x
     *            the x coordinate of the touch source
     * @param y
     *            the y coordinate of the touch source
     * @param time
     *            the time the event has occurred
     * @param startKey
     *            the start key the touch event is associated with
     */
    public void onTouch(int pointerId, TouchType type, int x, int y,
            long time, IKey startKey);
}
