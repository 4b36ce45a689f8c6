/*
 * Declares a package-private class with nothing but an empty constructor.
 */
package com.lge.ime.setting.search;

class EmptySearchHolder {
    EmptySearchHolder() {
    }
}
