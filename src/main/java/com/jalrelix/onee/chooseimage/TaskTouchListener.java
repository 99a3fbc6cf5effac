/*
 * Touch handler for the building actors on a GameScreen. It finds which of owner.buildingActors
 * was touched and checks the current task. A qualifying touch selects DialogScreen, switches on
 * continuous rendering and builds a snapshot, and navigation tasks also set the dialog path from
 * the building. The click sound plays on every touch when enabled, and returning true claims the
 * touch.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.car.BuildingSprite;
import com.jalrelix.onee.domain.Navigation.Route;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class TaskTouchListener extends ClickListener {
    final GameScreen owner;

    TaskTouchListener(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (owner.profile.getUser().isOptionSet(SettingKey.volume)) {
            owner.game.clickSound.play(0.9f);
        }
        for (BuildingSprite building : owner.buildingActors) {
            if (event.getListenerActor() == building) {
                // Navigation tasks proceed only for the named building once the player's itinerary
                // id matches the itinerary count. Other task types accept any touched
                // building.
                if (owner.tasks.get(owner.taskIndex).getTaskType().equals("NAVIGATION")) {
                    if (building.getBuilding().getBuildingType().name().equals(owner.buildingName)) {
                        // The route is looked up by the current task's destination building and
                        // then by the profile's character path.
                        Route route = owner.cfg.getRouteMap(owner.tasks.get(owner.taskIndex).getDestBuildingId())
                                .get(owner.profile.getCharacterPath());
                        // For a route with 3 itineraries the dialog opens only when
                        // player.getItineraryId() returns exactly 3.
                        if (route.getItineraries().size == owner.player.getItineraryId()) {
                            owner.setDialogPath(building.getBuilding().getPathWay());
                            owner.nextScreen = ScreenType.DialogScreen;
                            Gdx.graphics.setContinuousRendering(true);
                            owner.createSnapshotImage();
                        }
                    }
                } else {
                    // Non-navigation tasks leave the dialog path as it was.
                    owner.nextScreen = ScreenType.DialogScreen;
                    Gdx.graphics.setContinuousRendering(true);
                    owner.createSnapshotImage();
                }
            }
        }
        return true;
    }
}
