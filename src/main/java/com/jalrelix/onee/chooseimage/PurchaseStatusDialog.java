package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;

class PurchaseStatusDialog extends OptionDialog {

	PurchaseStatusDialog(SplashScreen oth, String title, Skin skin, String id, BaseScreen screen,
			boolean autoClose, boolean autoCenter) {
		super(title, skin, id, screen, autoClose, autoCenter);
		owner = oth;
	}

	protected void onSelect(Object value) {
		if (owner.profile.getUser().isOptionSet(SettingKey.volume))
			owner.game.clickSound.play(0.9f);
		// "OK" must match the value set in SplashScreen.showPurchaseError; it disables input until
		// SplashScreen.hide() restores it, and the splash moves on.
		if (value.equals("OK")) {
			owner.game.createSnapshotImage().disableInput();
			owner.switchScreen();
		}
	}

	final SplashScreen owner;
}
