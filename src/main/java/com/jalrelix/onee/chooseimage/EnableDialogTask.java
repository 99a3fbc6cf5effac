/*
 * Last step of dimButton when no action is given: unlocks the quiz dialog's root.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableDialogTask implements Runnable {

	final WordQuizDialog dialog;
	
	EnableDialogTask(WordQuizDialog dialog2){
		dialog = dialog2;
	}
	public void run() {
		dialog.root.setTouchable(Touchable.enabled);
	}
}
