/*
 * Click handler that plays the click sound when enabled and takes the options window out of the
 * screen's root stack.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class CloseOverlayListener extends ClickListener {
    final GameScreen owner;

    CloseOverlayListener(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            owner.game.clickSound.play(0.9f);
        }
        // If windowTable is not a child of rootStack, removeActor finds nothing to remove.
        owner.rootStack.removeActor(owner.windowTable);
    }
}
