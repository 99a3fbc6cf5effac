package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

/**
 * Manage listeners for buttons.
 */
class OptionLeftClickListener extends ClickListener {
    /**
     * Corresponding screen.
     */
    final PreferencesScreen screen;
    /**
     * Corresponding option.
     */
    private SettingKey option;
    /**
     * Corresponding button.
     */
    private ImageButton button;

    /**
     * Construct listener for a label or control.
     * @param screen Corresponding screen.
     * @param option Option signified by this button.
     * @param button Corresponding button.
     */
    public OptionLeftClickListener(final PreferencesScreen screen,
                                   final SettingKey option, final ImageButton button) {
        this.screen = screen;
        this.option = option;
        this.button = button;
    }

    @Override
    public void touchUp (final InputEvent event, final float x, final float y, final int pointer, final int button) {
        super.touchUp(event, x, y, pointer, button);
        // Play button click sound.
        if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
            screen.game.clickSound.play(0.9f);
        }
        // Enable option.
        if (((ImageButton) event.getListenerActor()).isChecked()) {
            screen.enableLeftButton(option.ordinal());
            // The profile changes only after the buttons show the new state.
            screen.profile.getUser().setOption(option, true);
        }
    }
}
