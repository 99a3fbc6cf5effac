/*
 * Handles a main-menu button: if the volume option is set it plays the click sound, then opens the
 * menu's confirmation dialog instead of navigating.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ReturnClickListener extends ClickListener {
	final MainMenuScreen gameContext;
	ReturnClickListener (MainMenuScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		gameContext.showConfirmDialog();
	}
}
