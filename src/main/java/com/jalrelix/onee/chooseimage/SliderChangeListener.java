/*
 * Forwards touchpad knob positions to the player on each change event. setTouch is called only
 * while the pad is being touched, and setInput is called on every event.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class SliderChangeListener extends ChangeListener {
	final GameScreen owner;

	SliderChangeListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
		// setTouch takes Y before X, the reverse of setInput().
		if (owner.touchpad.isTouched()) {
			owner.player.setTouch(owner.touchpad.getKnobPercentY(), owner.touchpad.getKnobPercentX());
		}
		// This runs even when the pad is not being touched, so change events fired at that time
		// still reach the player.
		owner.player.setInput(owner.touchpad.getKnobPercentX(), owner.touchpad.getKnobPercentY());
	}
}
