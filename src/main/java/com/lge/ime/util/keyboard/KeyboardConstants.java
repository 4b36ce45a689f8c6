/*
 * Declares an empty class with no fields or methods.
 */
package com.lge.ime.util.keyboard;

public class KeyboardConstants {
}
