/*
 * Click handler that, after an optional click sound, enables the next button both in the skin and
 * for touch. DialogNextButtonListener turns both off again after showing a non-first option's
 * reply.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class EnableButtonListener extends ClickListener {
final LessonScreen screen;

EnableButtonListener(LessonScreen screen) {
super();
this.screen = screen;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
screen.skin.setEnabled(screen.nextButton, true);
screen.nextButton.setTouchable(Touchable.enabled);
}
}
