package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;

class ExitConfirmDialog2 extends OptionDialog {

	ExitConfirmDialog2(BaseScreen oth, String title, Skin skin, String id, BaseScreen screen, boolean autoClose,
			boolean autoCenter) {
		super(title, skin, id, screen, autoClose, autoCenter);
		owner = oth;
	}

	protected void onSelect(Object value) {
		if (owner.profile.getUser().isOptionSet(SettingKey.volume))
			owner.game.clickSound.play(0.9f);
		if (value.equals(" YES ")) {
			// Gdx.app.exit() only schedules the exit, so the next line still runs.
			Gdx.app.exit();
			MainGame.initialized = true;
		}
		// Reset for every answer, not only YES.
		owner.confirmDialogShown = false;
	}

	final BaseScreen owner;
}
