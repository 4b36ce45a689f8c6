/*
 * Maps a touch point's x and y coordinates to a key.
 */
package com.lge.ime.definition;

public interface IKeyDetector {

    IKey detectKey(int x, int y);

}
