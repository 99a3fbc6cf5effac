/*
 * Share button of the quiz. It passes the revealed word to share on a snapshot image created by
 * the game.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShareWordListener extends ClickListener {
	final WordQuizDialog dialog;
	
	ShareWordListener(WordQuizDialog dialog2) {
		dialog = dialog2;
	}

	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		dialog.game.createSnapshotImage().share(dialog.selectedWord);
	}
}
