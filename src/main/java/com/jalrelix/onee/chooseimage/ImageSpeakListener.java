/*
 * Handles the volume button on the image card. Each click passes dealer's current foreign word to
 * speak() on the object game.createSnapshotImage() returns, with no click sound and no change of
 * word.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ImageSpeakListener extends ClickListener {

    final ImageDialog owner;

    ImageSpeakListener(ImageDialog owner) {

        super();

        this.owner = owner;

    }

    @Override
    public void clicked(InputEvent event, float x, float y) {

        super.clicked(event, x, y);

        /*
         * Speak word
         */
        owner.game.createSnapshotImage().speak(owner.dealer.getForeignWord());

    }

}
