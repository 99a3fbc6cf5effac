/*
 * Runnable that clears the shared static BaseScreen.paused flag when run.
 */
package com.jalrelix.onee.chooseimage;

class ClearFlagTask implements Runnable {

	ClearFlagTask(BaseScreen oth) {
		owner = oth;
	}

	public void run() {
		BaseScreen.paused = false;
	}

	final BaseScreen owner;
}
