package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

/**
 * Manage listeners for button.
 */
class LanguageClickListener extends ClickListener {
    /**
     * Corresponding screen.
     */
    final LanguageMenuScreen screen;
    /**
     * Language code.
     */
    private String languageCode;

    /**
     * Construct listener for a label or control.
     * @param screen Corresponding screen.
     * @param languageCode Language string code.
     */
    public LanguageClickListener(final LanguageMenuScreen screen, final String languageCode) {
        this.screen = screen;
        this.languageCode = languageCode;
    }

    @Override
    public void clicked (final InputEvent event, final float x, final float y) {
        super.clicked(event, x, y);
        // Play button click sound.
        if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
            screen.game.clickSound.play(0.9f);
        }
        // If not the same as whats stored, then need to reload everything.
        if (!screen.nativeExtension.equals(languageCode)) {
            LessonMenu menu = (LessonMenu) screen.game.getScreen(ScreenType.LessonMenuScreen);
            if (menu == null) {
                // The menu is created if needed so its flags can be set before it is shown.
                menu = (LessonMenu) screen.game.createScreen(ScreenType.LessonMenuScreen);
            }
            menu.snapshotImage = null;
            menu.reviewFlag = true;
        }
        // Stored even when unchanged, and before showScreen, so the next screen reads the chosen
        // code.
        screen.profile.setNativeExtension(languageCode);
        // Switch to lesson menu screen.
        screen.nextScreen = ScreenType.LessonMenuScreen;
        screen.game.showScreen(screen.nextScreen);
    }
}
