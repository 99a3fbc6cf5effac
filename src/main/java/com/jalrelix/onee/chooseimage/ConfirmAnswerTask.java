/*
 * Judges a clicked option after its dim delay. A correct choice advances the dealer, reveals the
 * word and flags a refresh, while a wrong one dims the button again and plays the error sound.
 */
package com.jalrelix.onee.chooseimage;

class ConfirmAnswerTask implements Runnable {

	final OptionButtonListener listener;
	
	ConfirmAnswerTask(OptionButtonListener optionButtonListener){
		listener = optionButtonListener;
	}
	
	public void run() {
		if (listener.dialog.wordDealer.isCorrect(listener.optionIndex + 1)) {
			listener.dialog.wordDealer.next();
			listener.revealWord(listener.optionIndex);
			listener.dialog.refreshPending = true;
		} else {
			listener.onWrongAnswer(listener.optionIndex);
		}
	}
}
