/*
 * Handles a main-menu button: if the volume option is set it plays the click sound, flags an
 * animated transition on MainGame, then records and shows the lesson menu screen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LessonMenuClickListener extends ClickListener {
	final MainMenuScreen gameContext;
	LessonMenuClickListener (MainMenuScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		com.jalrelix.onee.MainGame.animatedTransition = true;
		gameContext.nextScreen = com.jalrelix.onee.ui.ScreenType.LessonMenuScreen;
		gameContext.game.showScreen(gameContext.nextScreen);
	}
}
