/*
 * Detaches the fade image from its parent, disposes it and clears the field; fadeImage must be
 * non-null when this runs.
 */
package com.jalrelix.onee.chooseimage;

import com.jalrelix.onee.ui.ScreenType;

class RemoveActorTask implements Runnable {
    final GameScreen owner;

    RemoveActorTask(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fadeImage.remove();
        ScreenType.disposeImage(owner.fadeImage);
        owner.fadeImage = null;
    }
}
