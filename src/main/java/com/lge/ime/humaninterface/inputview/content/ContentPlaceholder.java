/*
 * Package-private class with no fields or methods.
 */
package com.lge.ime.humaninterface.inputview.content;

class ContentPlaceholder {
}
