package com.jalrelix.onee;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.chooseimage.BaseScreen;
import com.jalrelix.onee.ui.Refreshable;
import com.jalrelix.onee.ui.ScreenController;
import com.jalrelix.onee.ui.Titled;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real MainGame in one LWJGL3 window (Xvfb on CI) with a recording host, as
 * stubs/DesktopLauncher does, and lets tests act on its render thread.
 */
public final class GameHarness {
	private static Lwjgl3Application app;
	private static volatile MainGame game;

	private GameHarness() {
	}

	/**
	 * The host of the phone, as the game sees it: it records what the game asks of it. Like
	 * MActivity, it sets the MainGame statics before any screen class is loaded.
	 */
	public static class Host implements ScreenController {
		static {
			MainGame.languageCode = "es";
			MainGame.nativeLanguage = "es";
			MainGame.targetLanguage = "ES";
			MainGame.nativeLanguageCodes = new String[] { "de", "en", "fr", "sk" };
		}
		public final List<String> spoken = new ArrayList<String>();
		public final List<String> calls = new ArrayList<String>();
		public final List<Refreshable> refreshers = new ArrayList<Refreshable>();
		public volatile boolean pending, error, purchased;
		public int refreshes;

		public void reset() { }
		public void setTitleProvider(Titled titleProvider) { }
		public void setRefresher(Refreshable updater) { refreshers.add(updater); }
		public void speak(String text) { spoken.add(text); }
		public boolean isSpeaking() { return false; }
		public void setInputEnabled(boolean onOffFlag) { calls.add("input " + onOffFlag); }
		public void disableInput() { calls.add("disableInput"); }
		public void release() { calls.add("release"); }
		public int[] getPixels() { return new int[] { 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFFFFFFFF }; }
		public int getWidth() { return 2; }
		public int getHeight() { return 2; }
		public void refresh() { refreshes++; }
		public boolean isPending() { return pending; }
		public boolean hasError() { return error; }
		public String getError() { return "no store"; }
		public boolean isMuted() { return purchased; }
		public boolean isPurchased() { return purchased; }
		public void buy() { calls.add("buy"); }
		public void like() { calls.add("like"); }
		public void dislike() { calls.add("dislike"); }
		public void share() { calls.add("share"); }
		public void share(String text) { calls.add("share " + text); }
	}

	/**
	 * Starts a new game with this host, as the app starts. The previous game is disposed first,
	 * which saves its profile; fresh deletes the saved profile for a first run.
	 */
	public static MainGame start(final Host host, final boolean fresh) {
		if (app == null) {
			final CountDownLatch ready = new CountDownLatch(1);
			Thread loop = new Thread(new Runnable() {
				public void run() {
					Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
					config.setWindowedMode(800, 480);
					config.setForegroundFPS(60);
					config.disableAudio(true);
					new Lwjgl3Application(new ApplicationAdapter() {
						public void create() { ready.countDown(); }
						public void render() { if (game != null) game.render(); }
						public void resize(int width, int height) { if (game != null) game.resize(width, height); }
					}, config);
				}
			}, "gdx");
			loop.setDaemon(true);
			loop.start();
			await(ready);
			app = (Lwjgl3Application) Gdx.app;
		}
		return gl(new Callable<MainGame>() {
			public MainGame call() {
				if (game != null) {
					game.dispose();
					game = null;
				}
				if (fresh) {
					new File("profile.json").delete();
				}
				MainGame.soundEnabled = true;
				MainGame.animatedTransition = false;
				BaseScreen.paused = false;
				MainGame next = new MainGame(host);
				next.create();
				next.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				// A new process starts with no transition counted.
				next.activeScreen.resetCounters();
				game = next;
				return next;
			}
		});
	}

	/** Runs the task on the render thread between two frames and returns its result. */
	public static <T> T gl(final Callable<T> task) {
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					result[0] = task.call();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			}
		});
		await(done);
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void run(final Runnable task) {
		gl(new Callable<Object>() {
			public Object call() {
				task.run();
				return null;
			}
		});
	}

	/** Waits, frame after frame, until the condition holds on the render thread (10 s at most). */
	public static void waitFor(final BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!gl(new Callable<Boolean>() {
			public Boolean call() { return condition.getAsBoolean(); }
		})) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
		}
	}

	/** Waits until the game shows a screen of this type, no transition runs and its snapshot is taken. */
	public static <T extends BaseScreen> T waitForScreen(final MainGame game, final Class<T> type) {
		try {
			waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return type.isInstance(game.activeScreen) && !game.transitioning && game.previousScreen == null
						&& !game.activeScreen.snapshotPending;
			}
		});
		} catch (AssertionError e) {
			throw new AssertionError("waiting for " + type.getSimpleName() + ", showing " + game.activeScreen
					+ (game.transitioning ? ", in transition" : "") + (game.previousScreen != null ? ", leaving " + game.previousScreen : ""));
		}
		return type.cast(game.activeScreen);
	}

	/** The actors of the stage that carry a listener of this class, in drawing order. */
	public static Array<Actor> withListener(Stage stage, Class<? extends EventListener> type) {
		Array<Actor> found = new Array<Actor>();
		collect(stage.getRoot(), type, found);
		return found;
	}

	private static void collect(Actor actor, Class<? extends EventListener> type, Array<Actor> found) {
		for (EventListener listener : actor.getListeners()) {
			if (type.isInstance(listener)) {
				found.add(actor);
				break;
			}
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** The texts of every label on the stage. */
	public static List<String> texts(Stage stage) {
		List<String> texts = new ArrayList<String>();
		Array<Actor> actors = new Array<Actor>();
		collectAll(stage.getRoot(), actors);
		for (Actor actor : actors) {
			if (actor instanceof Label) {
				texts.add(((Label) actor).getText().toString());
			}
		}
		return texts;
	}

	private static void collectAll(Actor actor, Array<Actor> found) {
		found.add(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collectAll(child, found);
			}
		}
	}

	/** A finger down and up on the middle of the actor, through its stage. */
	public static void tap(final Actor actor) {
		run(new Runnable() {
			public void run() {
				Stage stage = actor.getStage();
				Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				stage.stageToScreenCoordinates(point);
				stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
				stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
			}
		});
	}

	/** A sound that counts how often it is played. */
	public static class CountingSound implements Sound {
		public int plays;
		public long play() { plays++; return 0; }
		public long play(float volume) { plays++; return 0; }
		public long play(float volume, float pitch, float pan) { plays++; return 0; }
		public long loop() { return 0; }
		public long loop(float volume) { return 0; }
		public long loop(float volume, float pitch, float pan) { return 0; }
		public void stop() { }
		public void pause() { }
		public void resume() { }
		public void dispose() { }
		public void stop(long soundId) { }
		public void pause(long soundId) { }
		public void resume(long soundId) { }
		public void setLooping(long soundId, boolean looping) { }
		public void setPitch(long soundId, float pitch) { }
		public void setVolume(long soundId, float volume) { }
		public void setPan(long soundId, float pan, float volume) { }
	}

	private static void await(CountDownLatch latch) {
		try {
			if (!latch.await(30, TimeUnit.SECONDS)) {
				throw new AssertionError("the render thread did not answer in 30 s");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
