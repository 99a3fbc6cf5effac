/*
 * Holds the actors drawn while dragging: a default one, and one each for accepted and rejected
 * hovers.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class DragResult {


	Actor defaultActor;
	Actor acceptActor;
	Actor rejectActor;
	
	public void setDefaultActor(Actor actor) {
		this.defaultActor = actor;
	}
}
