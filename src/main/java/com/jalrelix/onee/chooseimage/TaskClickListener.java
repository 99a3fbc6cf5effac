/*
 * Handles the lesson's task button. A completed task marks the profile finished and advances the
 * task counter. If the task just finished had a skip map and more tasks remain, the side panel
 * fades out, the lesson is rebuilt for the next task's character, and the panel fades back in.
 * Otherwise, with tasks remaining, the 3D level screen is shown. An unfinished task returns to
 * that screen without advancing.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class TaskClickListener extends ClickListener {
final LessonScreen screen;

TaskClickListener(LessonScreen screen) {
super();
this.screen = screen;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
if (screen.taskCompleted) {
screen.profile.isTaskFinished = true;
screen.profile.setCurrentTask(screen.profile.getCurrentTask() + 1);
// The size check runs first so that get() on the new index stays in range, and getCurrentTask() -
// 1 is the task just finished. With 3 tasks and the counter moving from 1 to 2, task 1's skip map
// is checked and task 2's character is loaded.
if (screen.tasks.size() > screen.profile.getCurrentTask() && screen.tasks.get(screen.profile.getCurrentTask() - 1).getSkipMap() != null) {
screen.profile.setInterChar(screen.tasks.get(screen.profile.getCurrentTask()).getCharacterName());
SequenceAction seq = Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new TaskAdvanceRunnable(this)), Actions.fadeIn(0.3f));
screen.sidePanel.addAction(seq);
} else if (screen.tasks.size() > screen.profile.getCurrentTask()) {
MainGame.animatedTransition = true;
screen.nextScreen = ScreenType.LevelScreen3d;
screen.game.showScreen(screen.nextScreen);
}
} else {
screen.profile.isTaskFinished = false;
MainGame.animatedTransition = true;
screen.nextScreen = ScreenType.LevelScreen3d;
screen.game.showScreen(screen.nextScreen);
}
// Runs after either branch: finishing task 2 of 3 raises the counter to 3, which meets the size,
// so the refresh dialog appears.
if (screen.tasks.size() <= screen.profile.getCurrentTask()) {
screen.showRefreshDialog();
}
}
}
