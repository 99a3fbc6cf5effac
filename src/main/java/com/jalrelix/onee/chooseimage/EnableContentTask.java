/*
 * Last step of dimButton when it is given an action: unlocks the quiz dialog's root.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableContentTask implements Runnable {

	final WordQuizDialog dialog;
	
	EnableContentTask(WordQuizDialog dialog2){
		dialog = dialog2;
	}
	
	public void run() {
		dialog.root.setTouchable(Touchable.enabled);
	}
}
