package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

/**
 * Moves the dealer to the next word, then reloads the label, header and texture for it.
 */
class ImageNextListener extends ClickListener {

    final ImageDialog owner;

    ImageNextListener(ImageDialog owner) {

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
            // The click plays only when the volume setting is on.
            owner.game.clickSound.play(0.9F);
        }

        // Advance to the next word
        owner.dealer.nextWord();

        // Refresh the word and image
        owner.updateContent();

    }

}
