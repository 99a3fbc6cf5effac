/*
 * Click handler that plays the click sound when enabled and sends the game to the activity menu
 * with an animated transition, in the same steps as BaseScreen.goToActivityMenu.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class LevelMenuButtonListener extends ClickListener {
    final GameScreen owner;
    private final MainGame game;

    LevelMenuButtonListener(GameScreen owner, MainGame game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            game.clickSound.play(0.9f);
        }
        // The static flag must be set before showScreen, because the transition reads it and
        // endTransition clears it.
        MainGame.animatedTransition = true;
        owner.nextScreen = ScreenType.ActivityMenuScreen;
        game.showScreen(owner.nextScreen);
    }
}
