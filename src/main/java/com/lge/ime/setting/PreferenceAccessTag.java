/*
 * Empty package-private class with no fields, constructors or methods declared.
 */
package com.lge.ime.setting;

class PreferenceAccessTag {}
