/*
 * Callback run when a smart-tool drag ends; it receives the id of the target group.
 */
package com.lge.ime.humaninterface.inputview.wordlist;

public interface SmartToolDragListener {
    void onDragEnded(int id);
}
