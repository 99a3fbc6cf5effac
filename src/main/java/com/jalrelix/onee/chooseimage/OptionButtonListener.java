/*
 * Handles a click on one quiz option. It locks the dialog and dims the button, and
 * ConfirmAnswerTask judges the choice after the 0.3 s fade and a 0.5 s delay. revealWord and
 * onWrongAnswer are the two outcomes that task calls back into.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OptionButtonListener extends ClickListener {
	final WordQuizDialog dialog;
	int optionIndex;
	
	public OptionButtonListener(WordQuizDialog dialog2, int index) {
		dialog = dialog2;
		optionIndex = index;
	}
	
	/**
	 * Reads the word from the button rather than the dealer, because ConfirmAnswerTask has already
	 * called next() when this runs.
	 */
	final void revealWord(int index) {
		dialog.selectedWord = dialog.optionButtons[index].getText().toString();
		dialog.hiddenWordButton.setText(dialog.selectedWord);
		dialog.resetAnimations();
		dialog.hideOptions();
		dialog.volumeButton.setStyle(dialog.skin
				.get("volumeon", ImageButton.ImageButtonStyle.class));
	}
	
	final void onWrongAnswer(int index) {
		dialog.dimButton(dialog.optionButtons[index], Actions.run(dialog.wrongSound));
	}

	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		// Root stays locked until the final step of the dim sequence unlocks it.
		dialog.root.setTouchable(Touchable.disabled);
		dialog.answerPending = true;
		// Choices are one-based, so button index 2 checks choice 3. A correct pick also locks the
		// content stack until the next button unlocks it.
		if(dialog.wordDealer.isCorrect(optionIndex + 1)) {
			dialog.contentStack.setTouchable(Touchable.disabled);
			
		}
		dialog.dimButton(dialog.optionButtons[optionIndex], Actions.sequence(Actions.delay(0.5F), Actions.run(new ConfirmAnswerTask(this))));
	}
}
