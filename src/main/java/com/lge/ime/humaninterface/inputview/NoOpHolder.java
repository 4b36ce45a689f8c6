/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lge.ime.humaninterface.inputview;

class NoOpHolder {
}
