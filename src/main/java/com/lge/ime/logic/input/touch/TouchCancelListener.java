package com.lge.ime.logic.input.touch;

/**
 * IMS specific touch cancel callback interface to handle event that requires to
 * induce cancel event
 */
public interface TouchCancelListener {

    /**
     * Triggered when a key that cancels other pointers is pressed. The
     * pointers pushed before the given pointer id are released.
     */
    void cancelPointer(int pointerId);

}
