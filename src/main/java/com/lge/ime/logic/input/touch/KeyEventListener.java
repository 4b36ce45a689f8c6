package com.lge.ime.logic.input.touch;

import com.lge.ime.definition.IKey;

/**
 * A press starts with onKeyDown. onKeyChanged may follow several times, and the press normally
 * ends with onKeyUp or onKeyCancel. If onKeyHold returns true, the touch is cancelled and neither
 * follows.
 */
public interface KeyEventListener {
    /**
     * keyboard key is released
     * 
     * @param key
     *            keyboard key that the user has touched release
     */
    public void onKeyUp(IKey key);

    /**
     * The touch has moved from one key to another key
     * 
     * @param fromKey
     *            the previously pointed key
     * @param toKey
     *            the newly pointed key
     */
    public void onKeyChanged(IKey fromKey, IKey toKey);

    /**
     * Keyboard key is pressed for a long time (sent after a dynamic delay upon
     * {@link #onKeyDown(IKey)}).
     * 
     * @param key
     *            keyboard key that the user is still pressing
     * @param pointerId
     *            the pointer that holds the key
     * @return whether the listener has consumed this long press event; the
     *         touch is then cancelled
     */
    public boolean onKeyHold(IKey key, int pointerId);

    /**
     * The press of the key is cancelled.
     * 
     * @param key
     *            previously pressed key
     */
    public void onKeyCancel(IKey key);

    /**
     * Called repeatedly while a repeating key is held.
     * 
     * @param key
     *            the key that the user has long-pressed
     */
    public void onKeyLongPress(IKey key);

    /**
     * Keyboard key is pressed with on-screen touch
     * 
     * @param key
     *            keyboard key that the user has touched down
     */
    public void onKeyDown(IKey key);
}
