package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LevelButtonListener extends ClickListener {
	final ChoosePictureScreen screen;
	private int optionIndex;

	public LevelButtonListener(ChoosePictureScreen screen, int optionIndex) {
		this.screen = screen;
		this.optionIndex = optionIndex;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		
		// Choices are one-based: option index 0 checks choice 1.
		if(screen.imageDealer.isCorrect(optionIndex+1)) {
			// Correct picture: all image buttons stop taking touches first.
			for (ImageButton button: screen.imageButtons) {
				button.setTouchable(Touchable.disabled);
			}
		}
		
		if(screen.imageDealer.isCorrect(optionIndex+1)) {
			screen.selectImage(optionIndex);
			screen.needsReload = true;
		} else {
			// Wrong picture: the whole root is disabled instead.
			screen.root.setTouchable(Touchable.disabled);
			screen.onWrongImage(optionIndex);
		}
	}

}
