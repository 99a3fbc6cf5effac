/*
 * Makes each word button draggable. When a drag begins it clears the screen's dropped flag, plays
 * the click sound, creates a payload showing the button itself, and records where the button sits.
 * When the drag ends it plays the error sound unless the drop target has accepted the word, then
 * moves the button back to the recorded position.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class WordDragListener extends com.jalrelix.onee.ui.DragSource {
	final BuildSentenceScreen gameContext;
	/**
	 * Scratch vector shared by both offset calculations; each stageToLocalCoordinates call
	 * overwrites it, so each x or y is read right after its call.
	 */
	Vector2 tempVector = new Vector2();

	public WordDragListener(BuildSentenceScreen gameContext, Actor actor) {
		super(actor);
		this.gameContext = gameContext;
	}

	@Override
	public com.jalrelix.onee.ui.DragResult begin(
			InputEvent event, float x, float y, int pointer) {
		// Cleared before this drag so that end reflects only this drag's outcome.
		gameContext.wordDropped = false;
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		gameContext.dragPayload = new com.jalrelix.onee.ui.DragResult();
		gameContext.dragPayload.setDefaultActor(event.getListenerActor());
		
		// calculate and record the drag offset
		gameContext.dragOffsetX = (event.getListenerActor().stageToLocalCoordinates(tempVector.set(
				event.getListenerActor().getX(), event.getListenerActor().getY())).x + x)
				- event.getListenerActor().stageToLocalCoordinates(tempVector.set(x, y)).x;
		gameContext.dragOffsetY = (event.getListenerActor().stageToLocalCoordinates(tempVector.set(
				event.getListenerActor().getX(), event.getListenerActor().getY())).y + y)
				- event.getListenerActor().stageToLocalCoordinates(tempVector.set(x, y)).y;

		return gameContext.dragPayload;
	}

	@Override
	public void end(InputEvent event, float x, float y, int pointer,
			com.jalrelix.onee.ui.DropTarget target) {
		// when drag ends, send the button back to the recorded offset
		// The error sound plays unless the word was accepted.
		if (!gameContext.wordDropped && gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) {
			gameContext.game.errorSound.play(1.0f);
		}
		event.getListenerActor().addAction(Actions.moveTo(gameContext.dragOffsetX, gameContext.dragOffsetY));
	}
}
