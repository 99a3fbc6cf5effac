/*
 * Handles the play button, which is enabled only after a sentence is completed, by passing the
 * screen's current foreign sentence to speak.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PlaySentenceClickListener extends ClickListener {
	final BuildSentenceScreen gameContext;
	PlaySentenceClickListener (BuildSentenceScreen gameContext) {
		super();
		this.gameContext = gameContext;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		gameContext.game.createSnapshotImage().speak(gameContext.sentence);
	}
}
