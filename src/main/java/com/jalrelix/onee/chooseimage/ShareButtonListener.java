/*
 * Handles the evaluation screen's share button: it plays the click sound when volume is on, then
 * calls share on the object returned by game.createSnapshotImage().
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class ShareButtonListener extends ClickListener {
final EvaluationScreen screen;

ShareButtonListener(EvaluationScreen screen) {
super();
this.screen = screen;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
screen.game.createSnapshotImage().share();
}
}
