/*
 * Exit confirmation dialog: each choice plays the click sound if the user's volume option is set,
 * and clears the owner's confirmDialogShown flag.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;

class ExitAppDialog extends OptionDialog {

	ExitAppDialog(BaseScreen owner, String title, Skin skin, String windowStyleName, BaseScreen actionRunner, boolean dismissOnSelect,
			boolean animateClose) {
		super(title, skin, windowStyleName, actionRunner, dismissOnSelect, animateClose);
		this.owner = owner;
	}

	protected void onSelect(Object value) {
		if (owner.profile.getUser().isOptionSet(SettingKey.volume))
			owner.game.clickSound.play(0.9f);
		// Only " YES ", with its spaces, quits: it asks the application to exit and sets the
		// static MainGame.exitConfirmed.
		if (value.equals(" YES ")) {
			Gdx.app.exit();
			MainGame.exitConfirmed = true;
		}
		owner.confirmDialogShown = false;
	}

	final BaseScreen owner;
}
