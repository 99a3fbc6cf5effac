package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

/**
 * Manage listeners for buttons.
 */
class PreferencesBackListener extends ClickListener {
    /**
     * Corresponding screen.
     */
    final PreferencesScreen screen;

    /**
     * Construct listener for a button.
     * @param screen Corresponding screen.
     */
    PreferencesBackListener(final PreferencesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void clicked (final InputEvent event, final float x, final float y) {
        super.clicked(event, x, y);
        // Play button click sound.
        if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
            screen.game.clickSound.play(0.9f);
        }
        // Return to the activity menu screen.
        MainGame.animatedTransition = true;
        screen.nextScreen = ScreenType.ActivityMenuScreen;
        screen.game.showScreen(screen.nextScreen);
    }
}
