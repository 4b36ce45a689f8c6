/*
 * Reports whether a solution toggle key is currently on.
 */
package com.lge.ime.definition;

public interface ISolutionToggleKey {

    boolean isSolutionToggleON();

}
