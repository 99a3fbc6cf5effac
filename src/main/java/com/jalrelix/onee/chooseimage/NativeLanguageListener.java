package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

/*
 * Switch to the native language menu screen
 */
class NativeLanguageListener extends ClickListener {

    final LessonMenu owner;

    NativeLanguageListener(LessonMenu owner) {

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
            owner.app.clickSound.play(.9f);
        }

        // Setting this makes the next screen's show treat the switch as an animated transition.
        MainGame.animatedTransition = true;

        /*
         * Set the next screen to be displayed after this one exits
         */
        owner.nextScreen = ScreenType.NativeLanguageMenuScreen;

        /*
         * Switch to the next screen
         */
        owner.app.showScreen(owner.nextScreen);

    }

}
