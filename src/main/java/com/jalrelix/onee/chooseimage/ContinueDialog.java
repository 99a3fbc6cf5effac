/*
 * Handles the continue dialog's answer. NO moves the profile to the next task, then shows the
 * refresh dialog, swaps the lesson in place behind a side-panel fade, or goes to the 3D level
 * screen. Any other answer only hides the dialog.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;

class ContinueDialog extends OptionDialog {

	final LessonScreen taskScreen;
	
	ContinueDialog(LessonScreen taskScreen, String title, Skin skin, String windowStyleName,  BaseScreen actionRunner, boolean dismissOnSelect, boolean animateClose){
		super(title, skin, windowStyleName, actionRunner, dismissOnSelect, animateClose);
		this.taskScreen = taskScreen;
	}
	
	@Override
	protected void onSelect(Object result) {
		if (taskScreen.profile.getUser().isOptionSet(SettingKey.volume)) taskScreen.game.clickSound.play(0.9F);
		// result must not be null, since equals is called on it.
		if (result.equals("NO")){
			taskScreen.profile.setCurrentTask(taskScreen.profile.getCurrentTask()+1);
			// Example: with 3 tasks and current task 2, the increment gives 3, and 3 <= 3 shows
			// the refresh dialog.
			if (taskScreen.tasks.size() <= taskScreen.profile.getCurrentTask()) {
				this.hide(false);
				taskScreen.showRefreshDialog();
			} else if (taskScreen.tasks.get(taskScreen.profile.getCurrentTask()-1).getSkipMap() != null) {
				taskScreen.profile.setInterChar(taskScreen.tasks.get(taskScreen.profile.getCurrentTask()).getCharacterName());
				// setupLesson runs between the 0.2 s fade-out and the 0.3 s fade-in, so the
				// content changes while the panel is invisible.
				SequenceAction action = Actions.sequence(Actions.fadeOut(0.2F), Actions.run(new AdvanceTaskRunnable(this)), Actions.fadeIn(0.3F));
				taskScreen.sidePanel.addAction(action);
			} else{
				MainGame.animatedTransition = true;
				taskScreen.profile.isTaskFinished = true;
				taskScreen.nextScreen = ScreenType.LevelScreen3d;
				taskScreen.game.showScreen(taskScreen.nextScreen);
			}
		} else{
			this.hide(false);
		}
		this.setVisible(false);
	}
}
