/*
 * Plays the error sound at full volume only when the volume setting is on and an answer is
 * pending. It then clears that flag, so a later run stays silent.
 */
package com.jalrelix.onee.chooseimage;

import com.jalrelix.onee.game.SettingKey;

class PlayWrongSoundTask implements Runnable {
	final WordQuizDialog dialog;

	PlayWrongSoundTask(WordQuizDialog dialog2) {
		dialog = dialog2;
	}

	public void run() {
		if ((dialog.profile.getUser().isOptionSet(SettingKey.volume))
				&& (dialog.answerPending)) {
			dialog.game.errorSound.play(1.0F);
			dialog.answerPending = false;
		}
	}
}
