/*
 * Handles the next button on the sentence-building screen: it plays the click sound when volume is
 * set, then calls resetSentence, which disables this button again until the next completion.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class NextSentenceClickListener extends ClickListener {
	final BuildSentenceScreen gameContext;
	NextSentenceClickListener (BuildSentenceScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		gameContext.resetSentence();
	}
}
