/*
 * Handles a main-menu button: if the user's volume option is set it plays the click sound, then
 * records and shows the evaluation screen without setting an animated transition.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class EvaluationClickListener extends ClickListener {
	final MainMenuScreen gameContext;
	EvaluationClickListener (MainMenuScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		gameContext.nextScreen = com.jalrelix.onee.ui.ScreenType.EvaluationScreen;
		gameContext.game.showScreen(gameContext.nextScreen);
	}
}
