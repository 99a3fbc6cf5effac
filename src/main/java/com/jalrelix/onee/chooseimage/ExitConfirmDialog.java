/*
 * Exit confirmation for a lesson. YES marks the task finished, sets the screen busy and goes to
 * the 3D level screen. Any other result returns to the activity menu and takes that screen's
 * snapshot as the transition image.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;

class ExitConfirmDialog extends OptionDialog {

	final LessonScreen taskScreen;
	
	ExitConfirmDialog(LessonScreen taskScreen, String title, Skin skin, String windowStyleName,  BaseScreen actionRunner, boolean dismissOnSelect, boolean animateClose){
		super(title, skin, windowStyleName, actionRunner, dismissOnSelect, animateClose);
		this.taskScreen = taskScreen;
	}
	
	@Override
	protected void onSelect(Object result) {
		if (taskScreen.profile.getUser().isOptionSet(SettingKey.volume)) taskScreen.game.clickSound.play(0.9F);
		if (result.equals("YES")){
			taskScreen.profile.isTaskFinished = true;
			// busy is set only on the finishing path, not when returning to the menu.
			taskScreen.busy = true;
			MainGame.animatedTransition = true;
			taskScreen.nextScreen = ScreenType.LevelScreen3d;
			taskScreen.game.showScreen(taskScreen.nextScreen);
		} else{
			// The menu screen must be a BaseScreen, otherwise this cast throws ClassCastException.
			taskScreen.transitionImage = ((BaseScreen)taskScreen.game.getScreen(ScreenType.ActivityMenuScreen)).snapshotImage;
			MainGame.animatedTransition = true;
			taskScreen.nextScreen = ScreenType.ActivityMenuScreen;
			taskScreen.game.showScreen(taskScreen.nextScreen);
		}
		this.setVisible(false);
	}
}
