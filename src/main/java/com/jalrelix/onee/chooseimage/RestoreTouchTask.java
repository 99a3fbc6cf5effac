/*
 * Ends a screen transition: it counts down BaseScreen.pendingStages and resets the owner's
 * counters when both pending counts are zero, an exit is requested and no GameScreen is active. It
 * then clears transitioning and re-enables touch on the given stage and the active screen's
 * stages.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

class RestoreTouchTask implements Runnable {

	RestoreTouchTask(BaseScreen oth, Object obj) {
		owner = oth;
		stage = obj;
	}

	public void run() {
		BaseScreen.pendingStages--;
		if (BaseScreen.pendingActors == 0 && BaseScreen.pendingStages == 0
				&& owner.game.exitRequested && !(owner.game.activeScreen instanceof GameScreen))
			owner.resetCounters();
		owner.game.transitioning = false;
		((Stage) stage).getRoot().setTouchable(Touchable.enabled);
		owner.game.activeScreen.stage.getRoot().setTouchable(Touchable.enabled);
		Stage secondaryStage = owner.game.activeScreen.getSecondaryStage();
		if (secondaryStage != null)
			secondaryStage.getRoot().setTouchable(Touchable.enabled);
	}

	final BaseScreen owner;
	private final Object stage;
}
