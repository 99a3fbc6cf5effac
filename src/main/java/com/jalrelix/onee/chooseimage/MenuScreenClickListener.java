/*
 * Opens the activity screen chosen on the main menu. It plays the click sound when the volume
 * option is set, makes sure the profile's six activity counters are numbers, and counts the visit
 * for the matching activity. The 3D level is shown only while tasks remain, and otherwise the
 * refresh dialog appears. Other screens may have their cached instance dropped before they are
 * shown, and menu input is disabled afterward.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.domain.Profile;

class MenuScreenClickListener extends ClickListener {
	final MainMenuScreen gameContext;
	com.jalrelix.onee.ui.ScreenType screen;
	public MenuScreenClickListener (MainMenuScreen gameContext, com.jalrelix.onee.ui.ScreenType screen) {
		super();
		this.gameContext = gameContext;
		this.screen = screen;
	}
	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		if (gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.volume)) gameContext.game.clickSound.play(0.9f);
		// If any one counter is null, all six are reset to 0, which also discards the counts held
		// by the others.
		if(gameContext.profile.activityIn1 == null || gameContext.profile.activityIn2 == null || gameContext.profile.activityIn3 == null || 
				gameContext.profile.activityIn4 == null || gameContext.profile.activityIn5 == null || gameContext.profile.activityIn6 == null){
			gameContext.profile.activityIn1 = 0;
			gameContext.profile.activityIn2 = 0;
			gameContext.profile.activityIn3 = 0;
			gameContext.profile.activityIn4 = 0;
			gameContext.profile.activityIn5 = 0;
			gameContext.profile.activityIn6 = 0;
		}
		// Visits are counted only while MainGame.soundEnabled is set; screens outside these six
		// leave every counter unchanged.
		if(com.jalrelix.onee.MainGame.soundEnabled){
			Profile profile = gameContext.profile;
			switch(screen){
			case ImageDictionaryScreen:
				profile.activityIn1++;
				break;
			case ChooseImageScreen:
				profile.activityIn2++;
				break;
			case ChooseWordScreen:
				profile.activityIn3++;
				break;
			case FraseDictionaryScreen:
				profile.activityIn4++;
				break;
			case BuildSentenceScreen:
				profile.activityIn5++;
				break;
			case LevelScreen3d:
				profile.activityIn6++;
				break;
			default:
				break;
			}
		}

		if (screen == com.jalrelix.onee.ui.ScreenType.LevelScreen3d) {
			gameContext.profile.isTaskFinished  = true;
			// Once the current task index reaches tasks.size(), showRefreshDialog runs instead of
			// opening the 3D level.
			if (gameContext.tasks.size() <= gameContext.profile.getCurrentTask()) {
				gameContext.showRefreshDialog();
			} else {
				gameContext.nextScreen = screen;
				gameContext.game.showScreen(gameContext.nextScreen);
			}
		} else {
			// The cached instance is kept only when it was built left-handed and the user's
			// left-handed option is also set; otherwise its slot in game.screens is cleared. If
			// getScreen returns null, nothing is cleared.
			BaseScreen screenInstance = (BaseScreen)gameContext.game.getScreen(screen);
			if (screenInstance != null && (!screenInstance.leftHanded || 
					!gameContext.profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.lefthanded))) {
				gameContext.game.screens.set(screen.ordinal(), null);
			}
			gameContext.nextScreen = screen;
			gameContext.game.showScreen(gameContext.nextScreen);
		}
		// Runs on every path, including the refresh dialog.
		gameContext.setInputEnabled(false);
	}
}
