/*
 * Plays the game's error sound at full volume when run, but only if the profile user has the
 * volume option set.
 */
package com.jalrelix.onee.chooseimage;

import com.jalrelix.onee.game.SettingKey;

class WrongSoundRunnable implements Runnable {
	final ChoosePictureScreen screen;

	WrongSoundRunnable (ChoosePictureScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		if (screen.profile.getUser().isOptionSet(SettingKey.volume)) 
			screen.game.errorSound.play(1f);
	}
}
