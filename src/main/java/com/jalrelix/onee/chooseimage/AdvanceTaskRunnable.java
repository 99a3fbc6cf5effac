/*
 * Runnable that calls the lesson screen's setupLesson, run between the side panel's fade-out and
 * fade-in.
 */
package com.jalrelix.onee.chooseimage;

class AdvanceTaskRunnable implements Runnable {

	final ContinueDialog dialog;
	
	AdvanceTaskRunnable(ContinueDialog dialog2) {
		dialog = dialog2;
	}

	public void run() {
		dialog.taskScreen.setupLesson();
	}
}
