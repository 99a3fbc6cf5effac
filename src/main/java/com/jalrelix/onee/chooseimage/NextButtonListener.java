/*
 * Next button of the word quiz. It unlocks the content stack that a correct answer locked, plays
 * the click sound when the volume setting is on, loads the current question and starts the
 * staggered fade-in of the options.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class NextButtonListener extends ClickListener {

	final WordQuizDialog dialog;
	
	NextButtonListener(WordQuizDialog dialog2){
		dialog = dialog2;
	}
	
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		dialog.contentStack.setTouchable(Touchable.enabled);
		dialog.nextRequested = true;
		if (dialog.profile.getUser().isOptionSet(SettingKey.volume)) dialog.game.clickSound.play(0.9F);
		// The dealer already advanced when the answer was confirmed, so this shows the following
		// picture.
		dialog.refreshQuestion();
		dialog.animateOptionsIn();
	}
}
