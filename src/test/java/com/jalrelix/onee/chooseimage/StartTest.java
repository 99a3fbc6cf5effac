/*
 * Drives MainGame through GameHarness across several starts: a first run from the splash to the
 * language menu, a later start that restores the saved profile, a purchase check that fails and
 * then succeeds, and the quit dialog with back-key navigation. Each test waits for a dialog's text
 * with waitForDialog before dialogButton searches it. MainGame.soundEnabled and
 * BaseScreen.pendingActors are statics, so they hold the latest start's state.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Start, resume, the purchase check, exit and the back key. */
public class StartTest {

	/**
	 * Calls MainGame's private handleBackKey by reflection inside GameHarness.run, the way the
	 * harness runs other game code; a failed lookup or call is rethrown as AssertionError so the
	 * test fails instead of going on.
	 */
	static void pressBack(MainGame game) {
		GameHarness.run(() -> {
			try {
				Method handleBackKey = MainGame.class.getDeclaredMethod("handleBackKey");
				handleBackKey.setAccessible(true);
				handleBackKey.invoke(game);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Waits until a dialog with this text has faded in. */
	static void waitForDialog(BaseScreen screen, String text) {
		// Text alone is not enough: BaseScreen.pendingActors must also be zero, which is how this
		// helper tells that the fade-in has ended before anything is tapped.
		GameHarness.waitFor(() -> GameHarness.texts(screen.stage).contains(text) && BaseScreen.pendingActors == 0);
	}

	/**
	 * Looks only at actors with a ChangeListener, treats each as a Group and returns the first
	 * direct TextButton child whose label matches exactly, so padded labels such as " OK " must be
	 * passed with their spaces; throws AssertionError when nothing matches.
	 */
	static TextButton dialogButton(BaseScreen screen, String text) {
		for (Actor actor : GameHarness.withListener(screen.stage, com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.class)) {
			for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
				if (child instanceof TextButton && ((TextButton) child).getText().toString().equals(text)) {
					return (TextButton) child;
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void firstRunShowsTheSplashThenTheLanguageMenu() {
		MainGame game = GameHarness.start(new GameHarness.Host(), true);
		assertTrue(game.activeScreen instanceof SplashScreen);
		// Only the trailing percent sign of the splash's first text is checked, so the test does
		// not depend on how far loading has got.
		assertTrue(GameHarness.texts(game.activeScreen.stage).get(0).endsWith("%"));
		GameHarness.waitForScreen(game, LanguageMenuScreen.class);
	}

	@Test
	public void theNextStartResumesWhereTheProfileWasLeft() {
		GameHarness.Host paid = new GameHarness.Host();
		paid.purchased = true;
		MainGame game = GameHarness.start(paid, true);
		// The first start uses a paid host and walks the menus with MenusTest.toActivityMenu;
		// after the restart the asserts expect these choices back as fr, lesson4 and level id 3.
		MainMenuScreen menu = MenusTest.toActivityMenu(game, 2, 4);
		GameHarness.run(() -> menu.profile.getUser().setLeftHanded(true));

		// The second start passes false and a fresh unpaid host, so what it shows can only come
		// from what the first start left behind, including the left-handed flag set just above.
		game = GameHarness.start(new GameHarness.Host(), false);
		MainMenuScreen resumed = GameHarness.waitForScreen(game, MainMenuScreen.class);
		assertEquals("fr", resumed.profile.getNativeExtension());
		assertEquals("lesson4", resumed.profile.getLesson());
		assertEquals(3, resumed.profile.getCurrentLevelId());
		assertTrue(resumed.profile.getUser().isLeftHanded());
		assertTrue(GameHarness.texts(resumed.stage).contains("Compras"));
	}

	@Test
	public void purchaseCheckErrorIsShownAndAPurchaseUnlocks() {
		GameHarness.Host host = new GameHarness.Host();
		host.pending = true;
		host.error = true;
		MainGame game = GameHarness.start(host, true);
		// libGDX's AssetManager.update returns true once loading is done, so still seeing the
		// splash here shows that the pending purchase check, not asset loading, holds it.
		GameHarness.waitFor(() -> game.getAssets().update());
		assertTrue(game.activeScreen instanceof SplashScreen);
		host.pending = false;
		// Clearing pending lets the check answer; with error set, the dialog text ends with the
		// host's error message.
		waitForDialog(game.activeScreen, "Can't get your purchase status!\nno store");
		GameHarness.tap(dialogButton(game.activeScreen, " OK "));
		GameHarness.waitForScreen(game, LanguageMenuScreen.class);
		assertTrue(host.calls.contains("disableInput"));
		assertTrue(MainGame.soundEnabled);

		GameHarness.Host paid = new GameHarness.Host();
		paid.purchased = true;
		// A separate paid start turns the static soundEnabled off, the value the next assert
		// reads.
		GameHarness.waitForScreen(GameHarness.start(paid, true), LanguageMenuScreen.class);
		assertFalse(MainGame.soundEnabled);
	}

	@Test
	public void exitAsksFirstAndBackReturnsWhereTheKeySays() {
		MainGame game = GameHarness.start(new GameHarness.Host(), true);
		MainMenuScreen menu = MenusTest.toActivityMenu(game, 1, 1);
		GameHarness.tap(MenusTest.button(menu.stage, ReturnClickListener.class));
		waitForDialog(menu, "Do you want to quit?");
		GameHarness.tap(dialogButton(menu, "No"));
		// Waits for the dialog to be gone, so the later waitForDialog can only be satisfied by a
		// newly opened one.
		GameHarness.waitFor(() -> !GameHarness.texts(menu.stage).contains("Do you want to quit?"));

		List<String> exits = new ArrayList<String>();
		Application app = Gdx.app;
		// Gdx.app is replaced by a proxy that records exit and forwards every other call to the
		// real application, so pressing Yes can be checked without ending the run.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> {
					if (method.getName().equals("exit")) {
						exits.add("exit");
						return null;
					}
					return method.invoke(app, args);
				});
		try {
			// With no dialog open, the back key on the main menu asks the same quit question as
			// the return button.
			pressBack(game);
			waitForDialog(menu, "Do you want to quit?");
			GameHarness.tap(dialogButton(menu, "Yes"));
			GameHarness.waitFor(() -> !exits.isEmpty());
		} finally {
			// Restored in finally because Gdx.app is a static that later steps and tests use.
			Gdx.app = app;
		}

		GameHarness.tap(MenusTest.button(menu.stage, PreferencesClickListener.class));
		GameHarness.waitForScreen(game, PreferencesScreen.class);
		// From preferences the back key returns to the main menu; from the lesson menu its
		// native-language button leads to the language menu.
		pressBack(game);
		GameHarness.waitForScreen(game, MainMenuScreen.class);
		GameHarness.tap(MenusTest.button(menu.stage, LessonMenuClickListener.class));
		LessonMenu lessons = GameHarness.waitForScreen(game, LessonMenu.class);
		GameHarness.tap(MenusTest.button(lessons.stage, NativeLanguageListener.class));
		GameHarness.waitForScreen(game, LanguageMenuScreen.class);
	}
}
