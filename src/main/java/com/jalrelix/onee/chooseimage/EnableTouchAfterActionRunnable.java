/*
 * Turns root touch back on once fadeOutButton's extra action has run, ending the lock the fade
 * started.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableTouchAfterActionRunnable implements Runnable {
	final ChoosePictureScreen screen;

	EnableTouchAfterActionRunnable (ChoosePictureScreen screen) {
		this.screen = screen;
	}

	@Override
    public void run() {
        screen.root.setTouchable(Touchable.enabled);
    }
}
