/*
 * Drives the lesson dialog's next button through three cases. Once the task is completed, it
 * records progress on the profile and advances the feedback. Otherwise, if the checked option is
 * the first index, it loads the next group of lines from the dialog dealer; when none remain, it
 * switches to the feedback texts and marks the task completed. Any other checked option shows that
 * option's reply and disables next until the learner chooses again.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class DialogNextButtonListener extends ClickListener {
final LessonScreen screen;

DialogNextButtonListener(LessonScreen screen) {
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
// The character path is stored only for tasks without a skip map; such tasks get itinerary id 0
// below, and those with a skip map get 4.
if (screen.tasks.get(screen.profile.getCurrentTask()).getSkipMap() == null) {
screen.profile.setCharacterPath(screen.characterPath);
}
// loaded makes the applause and continue dialog appear only on the first click after completion.
if (!screen.loaded) {
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.applauseSound.play(1f);
}
screen.showContinueDialog();
screen.loaded = true;
}
if (screen.tasks.get(screen.profile.getCurrentTask()).getSkipMap() == null) {
screen.profile.setItineraryId(0);
} else {
screen.profile.setItineraryId(4);
}
screen.advanceFeedback();
screen.volumeButton.setStyle(screen.skin.get("volumeon", ImageButtonStyle.class));
screen.volumeButton.setTouchable(Touchable.enabled);
} else if (screen.isFirstIndex(((OptionCheckBox) screen.choiceGroup.getChecked()).getIndex())) {
screen.optionTexts = screen.dialogDealer.nextGroupLines();
if (screen.optionTexts != null) {
// optionValues is still the previous group's here, because it is replaced only after fillChoices,
// so the dialog shows that group's first actor line.
screen.setDialogText(screen.optionValues[0], LessonScreen.getMaxDimension() * 0.3f);
screen.fillChoices();
screen.optionValues = screen.dialogDealer.nextActorLines();
screen.refreshContent();
} else {
screen.feedbackTexts = screen.dialogDealer.getStepNames();
screen.choiceWindow.clear();
screen.choiceWindow.add(screen.secondTextLabel);
screen.choiceTable.clear();
screen.setDialogText(screen.optionValues[0], 370f * LessonScreen.getScaleFactor());
screen.refreshContent();
screen.taskCompleted = true;
// Resets the feedback position before any feedback line is read.
screen.feedbackIndex = -1;
}
} else {
screen.setDialogText(screen.optionValues[((OptionCheckBox) screen.choiceGroup.getChecked()).getIndex()], LessonScreen.getMaxDimension() * 0.3f);
// Clearing the choice and disabling next makes the learner pick again before advancing.
screen.choiceGroup.uncheckAll();
screen.skin.setEnabled(screen.nextButton, false);
screen.nextButton.setTouchable(Touchable.disabled);
}
}
}
