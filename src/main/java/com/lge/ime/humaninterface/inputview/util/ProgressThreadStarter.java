/*
 * Posted by ProgressOverlay.scheduleRedraw, it starts the overlay's draw thread only while that
 * thread is still NEW, so a second run does nothing.
 */
package com.lge.ime.humaninterface.inputview.util;

class ProgressThreadStarter implements Runnable {
	final ProgressOverlay owner;

	ProgressThreadStarter(ProgressOverlay rw) {
		owner = rw;
	}

	@Override
	public void run() {
		if (owner.drawThread == null) {
			return;
		}
		if (owner.drawThread.getState() == Thread.State.NEW) {
			owner.drawThread.start();
		}
	}
}
