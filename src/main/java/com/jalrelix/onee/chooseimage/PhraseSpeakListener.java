/*
 * Handles the phrase screen's volume button. Each click passes dealer's current foreign phrase to
 * speak() on the object game.createSnapshotImage() returns, without a click sound and without
 * moving the cursor.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PhraseSpeakListener extends ClickListener {

    final PhraseDialog owner;

    PhraseSpeakListener(PhraseDialog owner) {

        super();

        this.owner = owner;

    }

    @Override
    public void clicked(InputEvent event, float x, float y) {

        super.clicked(event, x, y);

        /*
         * Speak phrase
         */
        owner.game.createSnapshotImage().
                   speak(owner.dealer.getForeignFrase());

    }

}
