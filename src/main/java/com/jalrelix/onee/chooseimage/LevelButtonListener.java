package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LevelButtonListener extends ClickListener {
	final ChoosePictureScreen screen;
	private int levelIndex;

	public LevelButtonListener(ChoosePictureScreen screen, int cellIndex) {
		this.screen = screen;
		this.levelIndex = cellIndex;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		
		// Levels are one-based: cell index 0 checks level 1.
		if(screen.imageDealer.isCorrect(levelIndex+1)) {
			// Unlocked level: all image buttons stop taking touches first.
			for (ImageButton button: screen.imageButtons) {
				button.setTouchable(Touchable.disabled);
			}
		}
		
		if(screen.imageDealer.isCorrect(levelIndex+1)) {
			screen.selectImage(levelIndex);
			screen.needsReload = true;
		} else {
			// Locked level: the whole root is disabled instead.
			screen.root.setTouchable(Touchable.disabled);
			screen.onImageChosen(levelIndex);
		}
	}

}
