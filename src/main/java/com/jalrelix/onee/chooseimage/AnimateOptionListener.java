/*
 * Click handler for an image slot that zooms the clicked actor up, holds it, and brings it back.
 * It plays a click sound when volume is on, lifts the slot's table above its neighbours, and
 * blocks input on the screen root for the whole animation. EnableTouchRunnable, run as the last
 * action of the sequence, restores that input.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class AnimateOptionListener extends ClickListener {
private int slotIndex;
private float offset;
final LessonScreen screen;

public AnimateOptionListener(LessonScreen screen, int slotIndex, float offset) {
super();
this.screen = screen;
this.slotIndex = slotIndex;
this.offset = offset;
}
private float actorWidth;
private float actorHeight;
private float targetX;
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
screen.game.clickSound.play(0.9f);
}
// Z-index 10 keeps the enlarged actor drawn over the other slots.
screen.imageTables[slotIndex].setZIndex(10);
actorWidth = event.getListenerActor().getWidth();
actorHeight = event.getListenerActor().getHeight();
targetX = offset;
screen.root.setTouchable(Touchable.disabled);
// scaleBy adds 3, so scale 1 becomes 4. The target x is the content table's half width minus this
// slot's offset minus 220 units scaled to an 800-wide stage; at stage width 800 that last term is
// exactly 220. The return x is read from getX() at click time, so the actor goes back to its
// starting x but to y 0.
screen.runTransition(event.getListenerActor(), Actions.sequence(Actions.parallel(Actions.scaleBy(3f, 3f, 0.5f), Actions.moveTo(screen.contentTable.getWidth() / 2f - targetX - 220 * screen.stage.getWidth() / 800f, actorHeight * -3f, 0.5f)), Actions.delay(1f), Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.moveTo(event.getListenerActor().getX(), 0f, 0.5f)), Actions.run(new EnableTouchRunnable(this))));
}
}
