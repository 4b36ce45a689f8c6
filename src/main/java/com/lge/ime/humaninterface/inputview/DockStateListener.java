/*
 * Callback contract that reports the new docked state as one boolean.
 */
package com.lge.ime.humaninterface.inputview;

public interface DockStateListener {
   void onDockChanged(boolean docked);
}
