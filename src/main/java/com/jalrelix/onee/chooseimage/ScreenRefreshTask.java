/*
 * Runnable that passes its owner screen to BaseScreen.refreshScreen when run.
 */
package com.jalrelix.onee.chooseimage;

class ScreenRefreshTask implements Runnable {

	 ScreenRefreshTask(BaseScreen oth) {
		owner = oth;
	}

	public void run() {
		BaseScreen.refreshScreen(owner);
	}

	final BaseScreen owner;
}
