package com.lge.ime.humaninterface.inputview;

/**
 * Tells whether input is currently accepted.
 */
public interface Availability {

    /**
     * Checks whether input is currently allowed.
     * 
     * @return {@code true} if input is allowed, {@code false} otherwise.
     */
    public boolean isAvailable();
}
