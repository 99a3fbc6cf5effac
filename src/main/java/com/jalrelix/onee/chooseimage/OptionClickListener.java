/*
 * Forwards a click on an evaluation option to the matching buy, like or dislike call on the object
 * from game.createSnapshotImage(), after an optional click sound. Only LIKE also marks the profile
 * as reviewed, which changes the message that buildOptions shows.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class OptionClickListener extends ClickListener {
final EvaluationScreen screen;
private EvaluationOption option;

public OptionClickListener(EvaluationScreen screen, EvaluationOption option) {
super();
this.screen = screen;
this.option = option;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
switch(option) {
case BUY:
screen.game.createSnapshotImage().buy();
break;
case LIKE:
screen.profile.setReviewed(true);
screen.game.createSnapshotImage().like();
break;
case DISLIKE:
screen.game.createSnapshotImage().dislike();
break;
}
}
}
