/*
 * Callbacks a popup keyboard view uses on its owner to send codes, commit text and control
 * auto-dismiss or closing.
 */
package com.lge.ime.humaninterface.inputview.popup;

/**
 * Callback from popup keyboard.
 */
public interface PopupCallback2 {
   
    void dismiss();

    void sendKeyCode(int keycode);

    void commitText(CharSequence text);

    void commitLabelPair(String label, String label2);

    void cancelAutoDismiss();

    void sendKeyCopy(int functionCode);

    void restartAutoDismiss();
}
