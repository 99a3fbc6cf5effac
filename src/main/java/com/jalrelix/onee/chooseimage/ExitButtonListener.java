/*
 * Exit button of the word quiz. It plays the click sound when the volume setting is on, turns on
 * the animated transition flag and switches the game to the activity menu screen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class ExitButtonListener extends ClickListener {
	final WordQuizDialog dialog;

	ExitButtonListener(WordQuizDialog dialog2) {
		dialog = dialog2;
	}

	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (dialog.profile.getUser().isOptionSet(SettingKey.volume))
			dialog.game.clickSound.play(0.9F);

		MainGame.animatedTransition = true;

		dialog.nextScreen = ScreenType.ActivityMenuScreen;
		dialog.game.showScreen(dialog.nextScreen);
	}
}
