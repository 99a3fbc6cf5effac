package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableTouchRunnable2 implements Runnable {
	final ChoosePictureScreen screen;

	EnableTouchRunnable2 (ChoosePictureScreen screen) {
		this.screen = screen;
	}

	@Override
    public void run() {
        // Restores input on root after fadeOutButton blocked it with no extra action.
        screen.root.setTouchable(Touchable.enabled);
    }
}
