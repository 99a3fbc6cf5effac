package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

/*
 * Listen for and respond to exit button click/touch
 */
class PhraseExitListener extends ClickListener {

    final PhraseDialog owner;

    PhraseExitListener(PhraseDialog owner) {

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
            // The click plays at 0.9 volume only when the user's volume setting is on.
            owner.game.clickSound.play(0.9F);
        }

        // When this is set, LessonMenu.show skips taking the active screen's snapshot as its
        // transition image.
        MainGame.animatedTransition = true;

        /*
         * Set the next screen to be displayed after this one exits
         */
        owner.nextScreen = ScreenType.ActivityMenuScreen;

        /*
         * Switch to the next screen
         */
        owner.game.showScreen(owner.nextScreen);

    }
}
