/*
 * Menu button of the picture screen. It plays the click sound when the volume setting is on, turns
 * on the animated transition flag and switches the game to the activity menu screen through
 * nextScreen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class MenuButtonListener extends ClickListener {
	final ChoosePictureScreen screen;
	
	MenuButtonListener(ChoosePictureScreen myScreen) {
		screen = myScreen;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (screen.profile.getUser().isOptionSet(SettingKey.volume)) screen.game.clickSound.play(0.9f);
		MainGame.animatedTransition = true;
		screen.nextScreen = ScreenType.ActivityMenuScreen;
		screen.game.showScreen(screen.nextScreen);
	}
}
