/*
 * Click handler that shows or hides the options window in the root stack and plays the click sound
 * when enabled.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class ToggleOverlayListener extends ClickListener {
    final GameScreen owner;

    ToggleOverlayListener(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            owner.game.clickSound.play(0.9f);
        }
        // hasParent is true for any parent, so a windowTable attached somewhere else would be
        // removed from rootStack rather than added.
        if (owner.windowTable.hasParent()) {
            owner.rootStack.removeActor(owner.windowTable);
        } else {
            owner.rootStack.addActor(owner.windowTable);
        }

        // ClickListener's own handling runs only after the window has been toggled.
        super.clicked(event, x, y);
    }
}
