package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.car.CarSprite;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.game.TiledLevel;
import com.jalrelix.onee.ui.ScreenType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the 3D level and its dialogs as a player does: the menu, the touchpad, the car, taps. */
final class LevelPlay {
	/** The sounds the game made, by file, each counting its plays. */
	static final Map<String, List<GameHarness.CountingSound>> sounds = new HashMap<String, List<GameHarness.CountingSound>>();
	private static Audio audio;

	private LevelPlay() {
	}

	/**
	 * A paid game at the activity menu of the lesson, in English, with its sounds counted and its
	 * speech ready as the host says.
	 */
	static MainGame start(GameHarness.Host host, int lesson, boolean female, boolean speechReady) {
		host.purchased = true;
		MainGame.speechReady = speechReady;
		synchronized (sounds) {
			sounds.clear();
		}
		MainGame game = GameHarness.start(host, true);
		if (audio == null) {
			final Audio real = Gdx.audio;
			audio = real;
			Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class },
					(proxy, method, args) -> {
						if (!method.getName().equals("newSound")) {
							return method.invoke(real, args);
						}
						GameHarness.CountingSound sound = new GameHarness.CountingSound();
						synchronized (sounds) {
							String path = ((FileHandle) args[0]).path();
							if (!sounds.containsKey(path)) {
								sounds.put(path, new ArrayList<GameHarness.CountingSound>());
							}
							sounds.get(path).add(sound);
						}
						return sound;
					});
		}
		GameHarness.run(() -> game.getNativeManager().getProfile().getUser().setFemale(female));
		MenusTest.toActivityMenu(game, 1, lesson);
		return game;
	}

	/** Gives the game its own audio back and the host's speech back to the host. */
	static void stop() {
		MainGame.speechReady = false;
		if (audio != null) {
			Gdx.audio = audio;
			audio = null;
		}
	}

	static int plays(String path) {
		int plays = 0;
		synchronized (sounds) {
			for (GameHarness.CountingSound sound : sounds.getOrDefault(path, new ArrayList<GameHarness.CountingSound>())) {
				plays += sound.plays;
			}
		}
		return plays;
	}

	/** Opens the level from the activity menu's game button. */
	static GameScreen enter(MainGame game) {
		GameHarness.tap(MenusTest.activityButton((MainMenuScreen) game.activeScreen, ScreenType.LevelScreen3d));
		return level(game);
	}

	/** Waits until the level has drawn its world and faded it in. */
	static GameScreen level(MainGame game) {
		GameHarness.waitFor(() -> game.activeScreen instanceof GameScreen && ((GameScreen) game.activeScreen).renderWorld
				&& !(Boolean) field(game.activeScreen, "firstRender") && !game.activeScreen.overlayOpen
				&& ((GameScreen) game.activeScreen).fadeImage == null && !game.transitioning && game.previousScreen == null);
		return (GameScreen) game.activeScreen;
	}

	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Body car(GameScreen level) {
		return (Body) field(level, "playerBody");
	}

	static Camera camera(GameScreen level) {
		return ((TiledLevel) field(level, "tileMap")).getCamera();
	}

	/** The bodies in the level's world that carry the player's car. */
	static int carBodies(GameScreen level) {
		return GameHarness.gl(() -> {
			Array<Body> bodies = new Array<Body>();
			((World) field(level, "world")).getBodies(bodies);
			int cars = 0;
			for (Body body : bodies) {
				if (body.getUserData() instanceof CarSprite) {
					cars++;
				}
			}
			return cars;
		});
	}

	static Pointer character(GameScreen level, String name) {
		for (Pointer character : level.characterActors) {
			if (character.getCharacter().getCharacterType().name().equals(name)) {
				return character;
			}
		}
		throw new AssertionError("no character " + name);
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameHarness.run(() -> { });
		}
	}

	/** Puts the car there, in metres, heading in degrees, and lets the world step. */
	static void moveCar(GameScreen level, float x, float y, float heading) {
		GameHarness.run(() -> car(level).setTransform(x, y, heading * (float) Math.PI / 180));
		frames(2);
	}

	/** Moves the car in small steps through the points, as driving along the road does. */
	static void driveAlong(GameScreen level, float[][] points, Runnable eachStep) {
		for (int i = 0; i + 1 < points.length; i++) {
			Vector2 from = new Vector2(points[i][0], points[i][1]);
			Vector2 to = new Vector2(points[i + 1][0], points[i + 1][1]);
			float heading = new Vector2(to).sub(from).angleDeg() - 90;
			int steps = Math.max(1, (int) (from.dst(to) / 0.05f));
			for (int s = 1; s <= steps; s++) {
				Vector2 at = new Vector2(from).lerp(to, s / (float) steps);
				GameHarness.run(() -> car(level).setTransform(at.x, at.y, heading * (float) Math.PI / 180));
				eachStep.run();
			}
		}
		frames(3);
	}

	/** Drives the car onto the walking character until the car's contact marks it. */
	static void reach(GameScreen level, Pointer character) {
		GameHarness.waitFor(() -> {
			Vector2 at = character.getBody().getPosition();
			if (at.x > 1) {
				car(level).setTransform(at, car(level).getAngle());
			}
			return character.isActive();
		});
	}

	/** A finger on the actor in the 3D town, picked through the level's camera. */
	static void tapInTown(GameScreen level, Actor actor, int pointer) {
		GameHarness.run(() -> {
			Vector3 point = camera(level).project(new Vector3(actor.getX() + actor.getWidth() / 2, 0,
					-actor.getY() - actor.getHeight() / 2));
			Stage scene = (Stage) field(level, "scene");
			int y = Gdx.graphics.getHeight() - (int) point.y;
			scene.touchDown((int) point.x, y, pointer, 0);
			scene.touchUp((int) point.x, y, pointer, 0);
		});
	}

	/** A finger down on the actor, off its middle by the given fractions of its size. */
	static void press(Actor actor, float dx, float dy, int pointer) {
		GameHarness.run(() -> {
			Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * (0.5f + dx), actor.getHeight() * (0.5f + dy)));
			actor.getStage().stageToScreenCoordinates(point);
			actor.getStage().touchDown((int) point.x, (int) point.y, pointer, 0);
		});
	}

	static void release(Actor actor, int pointer) {
		GameHarness.run(() -> {
			Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			actor.getStage().stageToScreenCoordinates(point);
			actor.getStage().touchUp((int) point.x, (int) point.y, pointer, 0);
		});
	}

	/** Every actor of the stage, parents before their children. */
	static Array<Actor> all(Stage stage) {
		Array<Actor> actors = new Array<Actor>();
		actors.add(stage.getRoot());
		for (int i = 0; i < actors.size; i++) {
			if (actors.get(i) instanceof Group) {
				actors.addAll(((Group) actors.get(i)).getChildren());
			}
		}
		return actors;
	}

	static LessonScreen dialog(MainGame game) {
		return GameHarness.waitForScreen(game, LessonScreen.class);
	}

	/** Ticks the answer that was option k of the bundle, then presses next. */
	static void answer(LessonScreen dialog, int option) {
		for (Actor choice : GameHarness.withListener(dialog.stage, EnableButtonListener.class)) {
			if (((OptionCheckBox) choice).getIndex() == option) {
				GameHarness.tap(choice);
				GameHarness.tap(GameHarness.withListener(dialog.stage, DialogNextButtonListener.class).first());
				return;
			}
		}
		throw new AssertionError("no answer " + option);
	}
}
