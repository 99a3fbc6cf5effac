/*
 * Restores touch on the screen's root table, which fadeOutButton disables while a slot with no
 * extra action fades.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnablePictureTouchRunnable implements Runnable {
	final ChoosePictureScreen screen;

	EnablePictureTouchRunnable (ChoosePictureScreen screen) {
		this.screen = screen;
	}

	@Override
    public void run() {
        screen.root.setTouchable(Touchable.enabled);
    }
}
