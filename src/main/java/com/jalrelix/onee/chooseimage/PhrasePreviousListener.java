package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

/**
 * Moves the dealer back one phrase. The labels are refreshed only after the move, so they show the
 * new position.
 */
class PhrasePreviousListener extends ClickListener {

    final PhraseDialog owner;

    PhrasePreviousListener(PhraseDialog owner) {

        super();

        this.owner = owner;

    }

    @Override
    public void clicked(InputEvent event, float x, float y) {

        super.clicked(event, x, y);

        /*
         * Optionally play a click sound (depending on profile setting)
         */
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            // The click plays at 0.9 volume only when the volume setting is on.
            owner.game.clickSound.play(0.9F);
        }

        /*
         * Go back to the previous phrase
         */
        owner.dealer.previousFrase();

        /*
         * Show the foreign and native phrase
         */
        owner.updateLabels();

    }

}
