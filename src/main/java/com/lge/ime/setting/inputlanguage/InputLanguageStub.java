package com.lge.ime.setting.inputlanguage;

/**
 * Intentionally empty placeholder class.
 */

class InputLanguageStub {
}
