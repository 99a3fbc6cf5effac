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
            owner.game.clickSound.play((float) 0.9);
        }
        // hasParent() is treated as "open", which assumes masterStack2 is the only parent
        // masterTable2 ever gets.
        if (owner.masterTable2.hasParent()) {
            owner.masterStack2.removeActor(owner.masterTable2);
        } else {
            owner.masterStack2.addActor(owner.masterTable2);
        }

        super.clicked(event, x, y);
    }
}
