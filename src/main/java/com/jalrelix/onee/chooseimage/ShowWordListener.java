/*
 * Share control of the picture screen. It passes the image dealer's current word to share on a
 * snapshot image created by the game.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShowWordListener extends ClickListener {
	final ChoosePictureScreen screen;
	
	ShowWordListener(ChoosePictureScreen screen2) {
		screen = screen2;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		screen.game.createSnapshotImage().share(screen.imageDealer.currentWord());
		
	}
}
