/*
 * Last step of animateOptionsIn for one option. After the fade-in it makes that single button
 * touchable.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

class ShowOptionTask implements Runnable {
	final WordQuizDialog dialog;
	private TextButton button;
	
	public ShowOptionTask(WordQuizDialog dialog2, TextButton textButton) {
		dialog = dialog2;
		button = textButton;
	}
	
	public void run() {
		button.setTouchable(Touchable.enabled);
	}
}
