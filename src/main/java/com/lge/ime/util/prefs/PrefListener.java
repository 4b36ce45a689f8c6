package com.lge.ime.util.prefs;

/**
 * Receives the changed key; the key is null when any value may have changed, or when the change
 * carried no URI.
 */
public interface PrefListener {
    /**
     * Called on the specified preference value changed.
     *
     * @param key the key of the preference.
     */
    void onValueChanged(final String key);
}
