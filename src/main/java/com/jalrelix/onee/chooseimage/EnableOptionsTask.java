/*
 * Last step of hideButton when no action is given. It unlocks the share and next buttons, restores
 * the next button's enabled skin state and unlocks the root.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableOptionsTask implements Runnable {

	final WordQuizDialog dialog;
	
	EnableOptionsTask(WordQuizDialog dialog2){
		dialog = dialog2;
	}
	
	public void run() {
		dialog.volumeButton.setTouchable(Touchable.enabled);
		dialog.skin.setEnabled(dialog.nextButton, true);
		dialog.nextButton.setTouchable(Touchable.enabled);
		dialog.root.setTouchable(Touchable.enabled);
	}
}
