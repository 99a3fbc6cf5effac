/*
 * Plays the game's correct sound at full volume when run, but only if the profile user has the
 * volume option set.
 */
package com.jalrelix.onee.chooseimage;

import com.jalrelix.onee.game.SettingKey;

class CorrectSoundRunnable implements Runnable {
	final ChoosePictureScreen screen;

	CorrectSoundRunnable (ChoosePictureScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		if (screen.profile.getUser().isOptionSet(SettingKey.volume)) 
			screen.game.correctSound.play(1f);
	}
}
