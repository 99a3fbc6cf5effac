/*
 * Checks that the preferences screen saves each option into the profile's UserSettings and marks
 * the chosen one. It also checks that the evaluation screen forwards its buttons to
 * GameHarness.Host and reacts once the host reports a purchase. The tests read the Host's recorded
 * calls, its refresh count and its refreshers to see what the game asked of it, and they call
 * those refreshers themselves to play the host's part.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.UserSettings;
import com.jalrelix.onee.ui.Refreshable;

import org.junit.Test;

/** Preferences and the evaluation screen with what they ask of the host. */
public class SettingsAndStoreTest {

	@Test
	public void preferencesStoreEachChoiceAndShowItSelected() {
		GameHarness.Host host = new GameHarness.Host();
		MainGame game = GameHarness.start(host, true);
		MainMenuScreen menu = MenusTest.toActivityMenu(game, 1, 1);
		GameHarness.tap(MenusTest.button(menu.stage, PreferencesClickListener.class));
		PreferencesScreen preferences = GameHarness.waitForScreen(game, PreferencesScreen.class);
		assertTrue(GameHarness.texts(preferences.stage).contains("Left or right hand"));

		// Right and left option buttons come in matching rows: by the asserts that follow, index 0
		// is gender, 1 is hand and 2 is volume.
		Array<Actor> male = GameHarness.withListener(preferences.stage, OptionRightClickListener.class);
		Array<Actor> female = GameHarness.withListener(preferences.stage, OptionLeftClickListener.class);
		GameHarness.tap(male.get(0));
		GameHarness.tap(female.get(1));
		GameHarness.tap(male.get(2));
		UserSettings user = preferences.profile.getUser();
		assertFalse(user.isFemale());
		assertTrue(user.isLeftHanded());
		assertFalse(user.isVolume());
		// In the gender row the chosen right button is drawn at alpha 1 and takes no more touches,
		// while the left one is dimmed to 0.3.
		assertEquals(1f, ((ImageButton) male.get(0)).getImage().getColor().a, 0.01f);
		assertEquals(0.3f, ((ImageButton) female.get(0)).getImage().getColor().a, 0.01f);
		assertFalse(male.get(0).isTouchable());

		ImageButton preview = (ImageButton) MenusTest.button(preferences.stage, PreviewClickListener.class);
		Texture before = ((TextureRegionDrawable) preview.getImage().getDrawable()).getRegion().getTexture();
		// The tap's work is done once the host has received "release". By then the host has one
		// refresh, and the preview draws from a different texture object.
		GameHarness.tap(preview);
		GameHarness.waitFor(() -> host.calls.contains("release"));
		assertEquals(1, host.refreshes);
		assertNotSame(before, ((TextureRegionDrawable) preview.getImage().getDrawable()).getRegion().getTexture());
	}

	@Test
	public void evaluationReachesTheHostALikeMarksTheProfileReviewedAndAPurchaseUnlocks() {
		GameHarness.Host host = new GameHarness.Host();
		MainGame game = GameHarness.start(host, true);
		MainMenuScreen menu = MenusTest.toActivityMenu(game, 1, 1);
		GameHarness.tap(MenusTest.button(menu.stage, EvaluationClickListener.class));
		EvaluationScreen evaluation = GameHarness.waitForScreen(game, EvaluationScreen.class);
		// Tapping every option in order, then share, must send buy, like, dislike and share to the
		// host as calls 1 to 4 and mark the profile reviewed. Reopening the screen then shows the
		// thank-you text.
		for (Actor option : GameHarness.withListener(evaluation.stage, OptionClickListener.class)) {
			GameHarness.tap(option);
		}
		GameHarness.tap(MenusTest.button(evaluation.stage, ShareButtonListener.class));
		assertEquals("[buy, like, dislike, share]", host.calls.subList(1, 5).toString());
		assertTrue(evaluation.profile.getReviewed());
		GameHarness.tap(MenusTest.button(evaluation.stage, BackButtonListener.class));
		GameHarness.tap(MenusTest.button(GameHarness.waitForScreen(game, MainMenuScreen.class).stage, EvaluationClickListener.class));
		evaluation = GameHarness.waitForScreen(game, EvaluationScreen.class);
		assertTrue(GameHarness.texts(evaluation.stage).contains("Thank you! Buy all lessons to keep learning."));

		// Setting purchased and calling endTransition on every refresher plays the host's part
		// after a purchase. Afterwards MainGame.soundEnabled is false and the buy text is gone.
		host.purchased = true;
		GameHarness.run(() -> {
			for (Refreshable refreshable : host.refreshers) {
				refreshable.endTransition();
			}
		});
		assertFalse(MainGame.soundEnabled);
		assertFalse(GameHarness.texts(evaluation.stage).contains("Buy all lessons"));
		GameHarness.tap(MenusTest.button(evaluation.stage, BackButtonListener.class));
		menu = GameHarness.waitForScreen(game, MainMenuScreen.class);
		GameHarness.tap(MenusTest.button(menu.stage, LessonMenuClickListener.class));
		LessonMenu lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		// Lesson 2 is drawn at full alpha, and lesson 7, at index 6, opens an activity menu whose
		// texts include "Banco".
		assertEquals(1f, GameHarness.withListener(lessons.stage, LessonSelectListener.class).get(1).getColor().a, 0.01f);
		GameHarness.tap(GameHarness.withListener(lessons.stage, LessonSelectListener.class).get(6));
		assertTrue(GameHarness.texts(GameHarness.waitForScreen(game, MainMenuScreen.class).stage).contains("Banco"));
	}
}
