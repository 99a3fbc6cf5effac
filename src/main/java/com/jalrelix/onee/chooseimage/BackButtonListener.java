/*
 * Handles the evaluation screen's back button. After an optional click sound, it goes to the
 * lesson menu when returnToLessonMenu is set, clearing the flag so it applies to one exit only.
 * Otherwise it goes to the activity menu, in both cases with an animated transition.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class BackButtonListener extends ClickListener {
final EvaluationScreen screen;

BackButtonListener(EvaluationScreen screen) {
super();
this.screen = screen;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
MainGame.animatedTransition = true;
if (screen.returnToLessonMenu) {
screen.nextScreen = ScreenType.LessonMenuScreen;
screen.returnToLessonMenu = false;
} else {
screen.nextScreen = ScreenType.ActivityMenuScreen;
}
screen.game.showScreen(screen.nextScreen);
}
}
