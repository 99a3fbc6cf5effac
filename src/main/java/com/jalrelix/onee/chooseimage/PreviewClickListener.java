package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.game.SettingKey;

/**
 * Manage listeners for button.
 */
class PreviewClickListener extends ClickListener {
    /**
     * Corresponding screen.
     */
    final PreferencesScreen screen;

    /**
     * Construct listener for a label or control.
     * @param screen Corresponding screen.
     */
    PreviewClickListener(final PreferencesScreen screen) {
        this.screen = screen;
    }

    /**
     * Only the snapshot is refreshed here; the preview texture is rebuilt on the next render, which
     * sees previewDirty set.
     */
    @Override
    public void clicked (final InputEvent event, final float x, final float y) {
        // Play button click sound.
        if (screen.profile.getUser().isOptionSet(SettingKey.volume)) {
            screen.game.clickSound.play(0.9f);
        }
        // Refresh preview
        screen.game.createSnapshotImage().refresh();
        screen.previewDirty = true;
        super.clicked(event, x, y);
    }
}
