/*
 * Plays the correct-answer sound at full volume only when the volume setting is on and an answer
 * is pending. It clears the flag so that one click gives at most one sound.
 */
package com.jalrelix.onee.chooseimage;

import com.jalrelix.onee.game.SettingKey;

class PlayCorrectSoundTask implements Runnable {
	final WordQuizDialog dialog;

	PlayCorrectSoundTask(WordQuizDialog dialog2) {
		dialog = dialog2;
	}

	public void run() {
		if ((dialog.profile.getUser().isOptionSet(SettingKey.volume))
				&& (dialog.answerPending)) {
			dialog.game.correctSound.play(1.0F);
			dialog.answerPending = false;
		}
	}
}
