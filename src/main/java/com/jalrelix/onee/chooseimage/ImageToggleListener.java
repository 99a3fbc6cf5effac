/*
 * Handles taps on the card picture. It plays the click sound when the profile's volume option is
 * set, then flips the visibility of the owner's native-word header, which updateContent hides
 * again on every word change.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

class ImageToggleListener extends ClickListener {

    final ImageDialog owner;

    ImageToggleListener(ImageDialog owner) {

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
            owner.game.clickSound.play(0.9F);
        }

        // Show or hide the native word
        if(owner.headerButton.isVisible()) {
          owner.headerButton.setVisible(false);
        } else {
          owner.headerButton.setVisible(true);
        }

    }

}
