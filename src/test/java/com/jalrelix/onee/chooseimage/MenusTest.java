/*
 * Walks the language, lesson and activity menus by tapping actors found through their listener
 * classes, and checks which screen each tap reaches and what the profile records. The helpers
 * button, toActivityMenu and activityButton are also used by the level and settings tests. Every
 * tap that changes screen is followed by GameHarness.waitForScreen, so the next step acts on the
 * screen the game has switched to.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.ui.ScreenType;

import org.junit.Test;

/** The menus, driven through their own buttons as a player taps them. */
public class MenusTest {

	static Actor button(Stage stage, Class<? extends EventListener> listener) {
		return GameHarness.withListener(stage, listener).first();
	}

	/**
	 * Taps the language at index language, then the lesson numbered lesson, which is one-based:
	 * lesson 1 is the LessonSelectListener actor at index 0. It returns the activity menu once it
	 * appears.
	 */
	static MainMenuScreen toActivityMenu(MainGame game, int language, int lesson) {
		LanguageMenuScreen languages = GameHarness.waitForScreen(game, LanguageMenuScreen.class);
		GameHarness.tap(GameHarness.withListener(languages.stage, LanguageClickListener.class).get(language));
		LessonMenu lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		GameHarness.tap(GameHarness.withListener(lessons.stage, LessonSelectListener.class).get(lesson - 1));
		return GameHarness.waitForScreen(game, MainMenuScreen.class);
	}

	static Actor activityButton(MainMenuScreen menu, ScreenType type) {
		// Looks through every actor with a MenuScreenClickListener and returns the first whose
		// listener targets the given screen type. The AssertionError fails the test when no button
		// opens that screen.
		for (Actor actor : GameHarness.withListener(menu.stage, MenuScreenClickListener.class)) {
			for (EventListener listener : actor.getListeners()) {
				if (listener instanceof MenuScreenClickListener && ((MenuScreenClickListener) listener).screen == type) {
					return actor;
				}
			}
		}
		throw new AssertionError("no button for " + type);
	}

	@Test
	public void nativeLanguageLeadsToItsLessonMenu() {
		MainGame game = GameHarness.start(new GameHarness.Host(), true);
		LanguageMenuScreen languages = GameHarness.waitForScreen(game, LanguageMenuScreen.class);
		assertTrue(GameHarness.texts(languages.stage).contains("Učím sa španielčinu po slovensky"));
		// Index 3 in the language list leads to a lesson menu whose native extension is "sk".
		GameHarness.tap(GameHarness.withListener(languages.stage, LanguageClickListener.class).get(3));
		LessonMenu lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		assertEquals("sk", lessons.profile.getNativeExtension());
		assertTrue(GameHarness.texts(lessons.stage).contains("Pozdravy"));
	}

	@Test
	public void unpaidLessonsStayLockedUntilTheLessonsAreUsedThenAskForEvaluation() {
		MainGame game = GameHarness.start(new GameHarness.Host(), true);
		MainMenuScreen menu = toActivityMenu(game, 1, 1);
		assertTrue(GameHarness.texts(menu.stage).contains("Saludos"));
		for (ScreenType type : new ScreenType[] { ScreenType.ImageDictionaryScreen, ScreenType.ChooseImageScreen,
				ScreenType.ChooseWordScreen, ScreenType.BuildSentenceScreen, ScreenType.FraseDictionaryScreen }) {
			// Once the activity menu is reached, game.getScreen returns a screen for each of these
			// five types.
			assertNotNull(type.name(), game.getScreen(type));
		}
		GameHarness.tap(button(menu.stage, LessonMenuClickListener.class));
		LessonMenu lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		// Lesson 3, the third LessonSelectListener actor, starts untouchable and drawn at alpha
		// 0.3.
		Actor lesson3 = GameHarness.withListener(lessons.stage, LessonSelectListener.class).get(2);
		assertEquals(Touchable.disabled, lesson3.getTouchable());
		assertEquals(0.3f, lesson3.getColor().a, 0.01f);

		// With activityIn1 at 4, choosing language 1 again and tapping lesson 3 opens the
		// evaluation screen that offers to buy all lessons. Its back button returns to the lesson
		// menu.
		menu.profile.activityIn1 = 4;
		GameHarness.tap(button(lessons.stage, NativeLanguageListener.class));
		GameHarness.tap(GameHarness.withListener(GameHarness.waitForScreen(game, LanguageMenuScreen.class).stage,
				LanguageClickListener.class).get(1));
		lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		GameHarness.tap(GameHarness.withListener(lessons.stage, LessonSelectListener.class).get(2));
		EvaluationScreen evaluation = GameHarness.waitForScreen(game, EvaluationScreen.class);
		assertTrue(GameHarness.texts(evaluation.stage).contains("Buy all lessons"));
		GameHarness.tap(button(evaluation.stage, BackButtonListener.class));
		GameHarness.waitForScreen(game, LessonMenu.class);
	}

	@Test
	public void activityMenuOpensEachActivityAndEachComesBack() {
		MainGame game = GameHarness.start(new GameHarness.Host(), true);
		MainMenuScreen menu = toActivityMenu(game, 0, 1);
		// screens and types are parallel arrays: the button for types[i] must open a screen of
		// class screens[i]. goToActivityMenu must then return to the activity menu before the next
		// round.
		Class<?>[] screens = { ImageDialog.class, ChoosePictureScreen.class, WordQuizDialog.class, PhraseDialog.class,
				BuildSentenceScreen.class };
		ScreenType[] types = { ScreenType.ImageDictionaryScreen, ScreenType.ChooseImageScreen, ScreenType.ChooseWordScreen,
				ScreenType.FraseDictionaryScreen, ScreenType.BuildSentenceScreen };
		for (int i = 0; i < types.length; i++) {
			GameHarness.tap(activityButton(menu, types[i]));
			BaseScreen activity = GameHarness.waitForScreen(game, screens[i].asSubclass(BaseScreen.class));
			GameHarness.run(activity::goToActivityMenu);
			menu = GameHarness.waitForScreen(game, MainMenuScreen.class);
		}
		// After the five round trips the profile's activityIn5 is 1.
		assertEquals(Integer.valueOf(1), menu.profile.activityIn5);

		// The preferences back button returns to the activity menu, whose evaluation button then
		// opens the evaluation screen.
		GameHarness.tap(button(menu.stage, PreferencesClickListener.class));
		GameHarness.tap(button(GameHarness.waitForScreen(game, PreferencesScreen.class).stage, PreferencesBackListener.class));
		menu = GameHarness.waitForScreen(game, MainMenuScreen.class);
		GameHarness.tap(button(menu.stage, EvaluationClickListener.class));
		GameHarness.waitForScreen(game, EvaluationScreen.class);
	}
}
