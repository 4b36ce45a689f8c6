/*
 * Subclasses LgeInputMethodService and adds nothing; its onCreate only calls the parent's
 * onCreate.
 */
package com.lge.ime;

import com.lge.ime.entry.LgeInputMethodService;

public class LgeImeImpl extends LgeInputMethodService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
