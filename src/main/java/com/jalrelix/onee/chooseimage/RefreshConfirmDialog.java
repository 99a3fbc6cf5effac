/*
 * Dialog behind MainMenuScreen.showRefreshDialog. Any choice plays the click sound when volume is
 * on. Confirming marks the task finished, sets the menu busy and shows LevelScreen3d, while
 * declining turns the menu's touch input back on.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;

class RefreshConfirmDialog extends OptionDialog {

	RefreshConfirmDialog(MainMenuScreen owner, String title, Skin skin,
			String windowStyleName, BaseScreen actionRunner,
			boolean dismissOnSelect, boolean animateClose) {
		super(title, skin, windowStyleName, actionRunner, dismissOnSelect,
				animateClose);
		this.owner = owner;
	}

	protected void onSelect(Object result) {

		if (owner.profile.getUser().isOptionSet(SettingKey.volume))
			owner.game.clickSound.play(0.9f);
		// Must match the " YES " value given in MainMenuScreen.showRefreshDialog, spaces included.
		if (result.equals(" YES ")) {
			owner.nextScreen = ScreenType.LevelScreen3d;
			owner.busy = true;
			owner.profile.isTaskFinished = true;
			owner.game.showScreen(owner.nextScreen);
			// The menu stays untouchable after a confirm; MainMenuScreen.show() enables it again
			// the next time it appears.
			owner.setInputEnabled(false);
		} else {
			owner.setInputEnabled(true);
		}
	}

	final MainMenuScreen owner;
}
