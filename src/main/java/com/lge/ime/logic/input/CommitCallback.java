/*
 * Lets multitap timing code commit text, report timeouts and flush composition.
 */
package com.lge.ime.logic.input;

public interface CommitCallback {

    void commitText(CharSequence string);

    void onTimeout();

    void flushComposition();

}
