package com.jalrelix.onee.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Wraps the actor that starts drags. DragController attaches its capture listener to this actor in
 * addSource.
 */
public abstract class DragSource {
	final Actor actor;

	public DragSource (Actor actor) {
		this.actor = actor;
	}

	public Actor getActor() {
		return actor;
	}

	/**
	 * Called when a drag for the source begins.
	 * @return null to not start a drag.
	 */
	public abstract DragResult begin (InputEvent event, float x, float y, int pointer);

	/**
	 * Only called if {@link #begin(InputEvent, float, float, int)} was not null.
	 */
	public void end (InputEvent event, float x, float y, int pointer, DropTarget target) {
	}
}
