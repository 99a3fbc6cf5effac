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
		// setDirection takes Y before X, the reverse of move().
		if (owner.joystick.isTouched()) {
			owner.player.setDirection(owner.joystick.getKnobPercentY(), owner.joystick.getKnobPercentX());
		}
		// This runs on every change, including the knob's return on release.
		owner.player.move(owner.joystick.getKnobPercentX(), owner.joystick.getKnobPercentY());
	}
}
