/*
 * Accepts dropped word buttons on the answer label and checks each one against the head of the
 * screen's expected-word queue. A match builds the displayed word, capitalizing it if it is first
 * and taking its punctuation from the queues. It then appends the word to the built text, removes
 * the button and plays the correct sound. Once every word is placed, the button area shows the
 * dealer's native sentence and the next and play buttons are enabled.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

class WordDropTarget extends com.jalrelix.onee.ui.DropTarget {
	final BuildSentenceScreen gameContext;

	public WordDropTarget(BuildSentenceScreen gameContext, Actor actor) {
		super(actor);
		this.gameContext = gameContext;
	}

	@Override
	public boolean hover(com.jalrelix.onee.ui.DragSource source,
			com.jalrelix.onee.ui.DragResult payload, float x, float y, int pointer) {
		// Every hover is accepted, so any button may be dropped and judged in drop.
		return true;
	}

	@Override
	public void drop(com.jalrelix.onee.ui.DragSource source,
			com.jalrelix.onee.ui.DragResult payload) {
		gameContext.selectedButton = (TextButton) source.getActor();
		String controlWord = (String) gameContext.expectedWords.peek();
		// The caption has its marks stripped, so "dónde" matches the expected "¿dónde" under
		// "[¿?¡!.,]*dónde[¿?¡!.,]*"; with duplicate words, any button with the same caption
		// matches.
		if (controlWord.matches(gameContext.punctuationPattern + gameContext.selectedButton.getText().toString() + gameContext.punctuationPattern)){
			if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) {
				gameContext.game.correctSound.play(1.0f);
			}
			gameContext.wordDropped = true;
			String word;
			// Only the first accepted word is capitalized, e.g. "dónde" becomes "Dónde".
			if (gameContext.capitalizeNext) {
				word = String.format("%s%s", Character.toUpperCase(gameContext.selectedButton.getText().toString().charAt(0)),
						gameContext.selectedButton.getText().toString().substring(1));
			} else {
				word = gameContext.selectedButton.getText().toString();
			}
			
			// The three cases below are exclusive: leading marks, trailing marks, or both. Each
			// case consumes the head of expectedPunctuation and removes it once from pendingMarks.
			if (controlWord.matches("[¿?¡!.,]+" + gameContext.selectedButton.getText().toString())){
				gameContext.pendingMarks = gameContext.pendingMarks.replaceFirst((String) gameContext.expectedPunctuation.peek(), "");
				// The escaped "\\?" is turned back into "?" for display.
				word = (((String) gameContext.expectedPunctuation.peek()).equals("\\?") ? "?" : (String) gameContext.expectedPunctuation.peek()) + word;
				gameContext.expectedPunctuation.poll();
			}
			// Tracing "¿Dónde está?": the queue holds "¿" and "\\?" and pendingMarks is "¿?".
			// Dropping "dónde" takes the leading case, which gives "¿Dónde" and leaves "?"
			// pending. Dropping "está" then takes this case, which gives "está?" and leaves
			// nothing pending.
			if (controlWord.matches(gameContext.selectedButton.getText().toString() + "[¿?¡!.,]+")){
				gameContext.pendingMarks = gameContext.pendingMarks.replaceFirst((String) gameContext.expectedPunctuation.peek(), "");
				word = word + (((String) gameContext.expectedPunctuation.peek()).equals("\\?") ? "?" : (String) gameContext.expectedPunctuation.peek());
				gameContext.expectedPunctuation.poll();
			}
			// Two queue entries are consumed here, the leading mark first, then the trailing one.
			if (controlWord.matches("[¿?¡!.,]+" + gameContext.selectedButton.getText().toString() + "[¿?¡!.,]+")){
				gameContext.pendingMarks = gameContext.pendingMarks.replaceFirst((String) gameContext.expectedPunctuation.peek(), "");
				word = (((String) gameContext.expectedPunctuation.peek()).equals("\\?") ? "?" : (String) gameContext.expectedPunctuation.peek()) + word;
				gameContext.expectedPunctuation.poll();
				gameContext.pendingMarks = gameContext.pendingMarks.replaceFirst((String) gameContext.expectedPunctuation.peek(), "");
				word = word + (((String) gameContext.expectedPunctuation.peek()).equals("\\?") ? "?" : (String) gameContext.expectedPunctuation.peek());
				gameContext.expectedPunctuation.poll();
			}
			// The word is dequeued only after any punctuation was taken, so the head stays this
			// word throughout.
			gameContext.expectedWords.poll();
			// Words after the first are separated by a single space.
			gameContext.builtText += !gameContext.capitalizeNext ? " " + word : word;
			gameContext.sentenceLabel.setText(gameContext.builtText + gameContext.pendingMarks);

			gameContext.selectedButton.remove();
			gameContext.capitalizeNext = false;
		}
		// Checked after every drop, including wrong ones. On completion the buttons give way to
		// the polled native sentence.
		if(gameContext.expectedWords.isEmpty()){
			gameContext.wordArea.clear();
			gameContext.arrowImage.setVisible(false);
			// The deck is polled here once per completed sentence, giving the native text to show.
			gameContext.completeLabel.setText(gameContext.sentenceDealer.pollNative());
			gameContext.wordArea.add(gameContext.completeLabel).expand().fill();
			gameContext.nextButton.setStyle(gameContext.skin.get("next", ImageButtonStyle.class));
			gameContext.nextButton.setTouchable(Touchable.enabled);
			gameContext.volumeButton.setStyle(gameContext.skin.get("volumeon", ImageButtonStyle.class));
			gameContext.volumeButton.setTouchable(Touchable.enabled);
		}
	}
}
