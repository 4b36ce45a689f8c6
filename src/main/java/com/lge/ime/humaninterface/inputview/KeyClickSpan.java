/*
 * A clickable text span that sends command -29 to its owner's input view state when clicked, doing
 * nothing while that state is null.
 */
package com.lge.ime.humaninterface.inputview;

import android.text.style.ClickableSpan;
import android.view.View;

class KeyClickSpan extends ClickableSpan
{
    final InitGuidePopupManager owner;
    
    KeyClickSpan(final InitGuidePopupManager owner) {
        super();
        this.owner = owner;
    }
    
    public void onClick(final View view) {
        if (this.owner.inputViewState != null) {
            this.owner.inputViewState.handleCommand(-29);
        }
    }
}
