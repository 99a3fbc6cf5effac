/*
 * Reset button of the picture screen. It plays the click sound when the volume setting is on,
 * advances the image dealer, reloads the pictures, unlocks every image button, locks root and
 * shows the buttons.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class ResetLevelListener extends ClickListener{
	final ChoosePictureScreen screen;

	ResetLevelListener(ChoosePictureScreen screen2){
		screen = screen2;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (screen.profile.getUser().isOptionSet(SettingKey.volume)) screen.game.clickSound.play(0.9f);
		screen.imageDealer.next();
		screen.reloadImages();

		// The image buttons of all slotCount slots become touchable again.
		for (int i=0; i<screen.slotCount;i++) {
			screen.imageButtons[i].setTouchable(Touchable.enabled);
		}
		// Root is locked last, so no touch reaches the new images until something makes root
		// touchable again.
		screen.root.setTouchable(Touchable.disabled);
		screen.showImageButtons();
	}
}
