/*
 * Handles the exit button on the sentence-building screen. If the user's volume option is set it
 * plays the click sound, then flags an animated transition on MainGame and records and shows the
 * activity menu screen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ActivityMenuClickListener extends ClickListener {
	final BuildSentenceScreen gameContext;
	ActivityMenuClickListener (BuildSentenceScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		com.jalrelix.onee.MainGame.animatedTransition = true;
		gameContext.nextScreen = com.jalrelix.onee.ui.ScreenType.ActivityMenuScreen;
		gameContext.game.showScreen(gameContext.nextScreen);
	}
}
