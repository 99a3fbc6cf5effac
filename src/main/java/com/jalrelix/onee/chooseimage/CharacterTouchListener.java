/*
 * Touch handler for the character actors on a GameScreen. It finds which of owner.characterActors
 * was touched. If that actor's character type name equals owner.characterName and the actor is
 * active, it stores the actor's path id on the screen and in the profile, selects DialogScreen and
 * builds a snapshot. Returning true claims the touch for this listener.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class CharacterTouchListener extends ClickListener {
    final GameScreen owner;

    CharacterTouchListener(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            // The click plays on every touch when sound is on, even when no character qualifies.
            owner.game.clickSound.play(0.9f);
        }
        for (Pointer character : owner.characterActors) {
            if (event.getListenerActor() == character) {
                if (character.getCharacter().getCharacterType().name().equals(owner.characterName) && character.isActive()) {
                    owner.setDialogPath(character.getPathId());
                    owner.profile.setCharacterPath(character.getPathId());
                    owner.nextScreen = ScreenType.DialogScreen;
                    // Continuous rendering is switched on before the snapshot so frames keep being
                    // drawn for the next screen.
                    Gdx.graphics.setContinuousRendering(true);
                    owner.createSnapshotImage();
                }
            }
        }
        return true;
    }
}
