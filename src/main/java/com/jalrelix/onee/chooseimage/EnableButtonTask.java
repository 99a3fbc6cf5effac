/*
 * Runnable for action sequences that makes the picture screen's root touchable again.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableButtonTask implements Runnable {
	final ChoosePictureScreen screen;
	
	EnableButtonTask(ChoosePictureScreen screen2) {
		screen = screen2;
	}

	public void run() {
		screen.root.setTouchable(Touchable.enabled);
	}
}
