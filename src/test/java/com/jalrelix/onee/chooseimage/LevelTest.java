/*
 * Plays the 3D town level end to end through GameHarness and LevelPlay. Each test starts a game,
 * enters the level, and acts through HUD taps, touchpad presses, scripted car moves and frame
 * steps. It then checks the car's body pose, sounds, header labels, spoken prompts and the
 * profile. Scene state is read inside GameHarness.gl, actions go through run or tap, and waitFor
 * polls until a condition holds. The helpers label, minimap, onMap and signs read the HUD header,
 * minimap markers and route signs for these checks.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.car.BuildingSprite;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.car.RouteSign;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The 3D level, from the activity menu's game button, played through its touchpad, car and taps. */
public class LevelTest {

	/**
	 * JUnit runs this after every test, passed or failed, so each LevelPlay.start is followed by
	 * LevelPlay.stop before the next test begins.
	 */
	@After
	public void stop() {
		LevelPlay.stop();
	}

	@Test
	public void opensWithTheLoadingOverlayThenTheTownTheCarWalkersAndTheTask() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		// Taps the activity menu's LevelScreen3d button itself, unlike the other tests that use
		// LevelPlay.enter, so the loading label can be read before the level is ready.
		GameHarness.tap(MenusTest.activityButton((MainMenuScreen) game.activeScreen, ScreenType.LevelScreen3d));
		// The loading label must be digits followed by a percent sign, such as "37%".
		assertTrue(GameHarness.gl(() -> ((GameScreen) game.activeScreen).loadingLabel.getText().toString()).matches("\\d+%"));
		// A one-element array lets the waitFor lambda below store the fade texture, since a lambda
		// cannot assign a local variable.
		Texture[] fade = new Texture[1];
		// The && makes ScreenType.getTexture run only once fadeImage is non-null; the wait ends
		// when both hold.
		GameHarness.waitFor(() -> ((GameScreen) game.activeScreen).fadeImage != null
				&& (fade[0] = ScreenType.getTexture(((GameScreen) game.activeScreen).fadeImage)) != null);
		GameScreen level = LevelPlay.level(game);
		// The snapshot that the world fades in from is freed once it has faded.
		assertEquals(0, fade[0].getTextureObjectHandle());

		// The car starts at body (9.5, 3.7) facing 180 degrees, with exactly one car body and six
		// building actors.
		assertEquals(9.5f, level.player.getBodyX(), 0.1f);
		assertEquals(3.7f, level.player.getBodyY(), 0.01f);
		assertEquals(180f, level.player.getHeading(), 0.01f);
		assertEquals(1, LevelPlay.carBodies(level));
		assertEquals(6, level.buildingActors.size);
		List<Vector2> starts = new ArrayList<Vector2>();
		// Start positions are recorded only after no walker's body x is below 1.
		GameHarness.waitFor(() -> {
			for (Pointer walker : level.characterActors) {
				if (walker.getBody().getPosition().x < 1) {
					return false;
				}
			}
			return true;
		});
		for (Pointer walker : level.characterActors) {
			starts.add(new Vector2(walker.getBody().getPosition()));
		}
		// Any one of the first three walkers moving more than 0.001 from its recorded start ends
		// the wait, so the level must hold at least three walkers.
		GameHarness.waitFor(() -> !level.characterActors.get(0).getBody().getPosition().epsilonEquals(starts.get(0), 0.001f)
				|| !level.characterActors.get(1).getBody().getPosition().epsilonEquals(starts.get(1), 0.001f)
				|| !level.characterActors.get(2).getBody().getPosition().epsilonEquals(starts.get(2), 0.001f));
		// A minute later the first walker has reached the end of its path, and it walks on.
		Pointer walker = level.characterActors.get(0);
		// Updating the walker's tweenManager by 60 seconds jumps its tween time at once. The
		// position copied right after is the end point that the next wait must see the walker
		// leave.
		Vector2 end = GameHarness.gl(() -> {
			((TweenManager) LevelPlay.field(walker, "tweenManager")).update(60f);
			return new Vector2(walker.getBody().getPosition());
		});
		GameHarness.waitFor(() -> !walker.getBody().getPosition().epsilonEquals(end, 0.001f));
		// Its tweens get the time of every frame, also of those that the 20 ms gate skips.
		long[] called = { 0 };
		// The callback tween fires after one second of tween time and stamps System.nanoTime.
		// begun is stamped in the same gl block, so the difference measures how long one tween
		// second takes in real time.
		long begun = GameHarness.gl(() -> {
			Tween.call((type, source) -> called[0] = System.nanoTime()).delay(1f).start((TweenManager) LevelPlay.field(walker, "tweenManager"));
			return System.nanoTime();
		});
		GameHarness.waitFor(() -> called[0] != 0);
		// Allowing at most 1.5 s for a 1 s delay fails if skipped frames did not feed their time
		// to the tweens; the message shows the measured seconds.
		assertTrue((called[0] - begun) / 1e9 + " s", called[0] - begun < 1.5e9);
		assertTrue(level.windowTable.hasParent());
		List<String> texts = GameHarness.texts(level.hudStage);
		assertTrue(texts.toString(), texts.contains("Tarea:\nSaluda al estudiante"));
		assertTrue(texts.toString(), texts.contains("Task:\nGreet the student"));
	}

	@Test
	public void theTouchpadDrivesAndTurnsTheCarWallsStopItTheCameraFollowsAndTheEngineIsHeard() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		GameScreen level = LevelPlay.enter(game);
		GameHarness.tap(GameHarness.withListener(level.hudStage, CloseOverlayListener.class).first());
		// By default the touchpad's origin lies in the right half of the HUD stage; the end of the
		// test expects the left half.
		assertTrue(GameHarness.gl(() -> level.touchpad.localToStageCoordinates(new Vector2()).x > level.hudStage.getWidth() / 2));

		// Pressing the touchpad at x 0.49 on pointer 0 must turn the car to heading 270 and carry
		// its body x past 10.
		LevelPlay.press(level.touchpad, 0.49f, 0, 0);
		GameHarness.waitFor(() -> level.player.getBodyX() > 10.0f);
		assertEquals(270f, level.player.getHeading(), 0.01f);
		LevelPlay.frames(90);
		float x = level.player.getBodyX();
		// After 90 more frames the body x must hold at 10.25 - 0.135 = 10.115 within 0.02 rather
		// than keep growing.
		assertEquals(10.25f - 0.135f, x, 0.02f);
		// The camera follows at 60 scene units per body unit. Its z is 130 minus (body y times 60
		// minus 30), so body y 3.7 gives z = 130 - (222 - 30) = -62.
		assertEquals(x * 60, LevelPlay.camera(level).position.x, 0.5f);
		assertEquals(130 - (level.player.getBodyY() * 60 - 30), LevelPlay.camera(level).position.z, 0.5f);
		LevelPlay.release(level.touchpad, 0);
		// Releasing the touchpad plays data/brake.mp3 once, while the drive so far has played
		// data/acceleration.ogg once.
		GameHarness.waitFor(() -> LevelPlay.plays("data/brake.mp3") == 1);
		assertEquals(1, LevelPlay.plays("data/acceleration.ogg"));

		// With the volume option off, a second drive to heading 0 and its release leave both sound
		// counts at 1.
		GameHarness.run(() -> level.profile.getUser().setOption(SettingKey.volume, false));
		LevelPlay.press(level.touchpad, 0, 0.49f, 0);
		GameHarness.waitFor(() -> level.player.getBodyY() > 4.2f);
		assertEquals(0f, level.player.getHeading(), 0.01f);
		LevelPlay.release(level.touchpad, 0);
		LevelPlay.frames(10);
		assertEquals(1, LevelPlay.plays("data/acceleration.ogg"));
		assertEquals(1, LevelPlay.plays("data/brake.mp3"));

		// The left-handed side is checked only after going back to the main menu and entering the
		// level again.
		GameHarness.run(() -> level.profile.getUser().setLeftHanded(true));
		StartTest.pressBack(game);
		GameHarness.waitForScreen(game, MainMenuScreen.class);
		LevelPlay.enter(game);
		assertTrue(GameHarness.gl(() -> level.touchpad.localToStageCoordinates(new Vector2()).x < level.hudStage.getWidth() / 2));
	}

	@Test
	public void theChosenCharacterAloneCollidesTheCarMarksItWithTheHornAndATapOpensItsDialog() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		GameScreen level = LevelPlay.enter(game);
		GameHarness.tap(GameHarness.withListener(level.hudStage, CloseOverlayListener.class).first());
		Pointer student = LevelPlay.character(level, "STUDENT");
		Pointer teacher = LevelPlay.character(level, "TEACHER");
		// Only the student's first fixture has mask bits 2, while the teacher's and policeman's
		// are 0. The teacher also takes no touches.
		assertEquals(2, student.getBody().getFixtureList().get(0).getFilterData().maskBits);
		assertEquals(0, teacher.getBody().getFixtureList().get(0).getFilterData().maskBits);
		assertEquals(0, LevelPlay.character(level, "POLICEMAN").getBody().getFixtureList().get(0).getFilterData().maskBits);
		assertEquals(Touchable.disabled, teacher.getTouchable());
		assertTrue(GameHarness.texts(level.hudStage).contains("Saluda al estudiante"));

		// Reaching the student plays its horn once, while the teacher's horn stays at 0.
		LevelPlay.reach(level, student);
		assertEquals(1, ((GameHarness.CountingSound) student.getHorn()).plays);
		assertEquals(0, ((GameHarness.CountingSound) teacher.getHorn()).plays);

		// One thumb stays on the touchpad while another finger taps the student.
		LevelPlay.press(level.touchpad, 0.3f, 0, 0);
		// The touchpad holds index 0 while tapInTown gets 1, so the tap uses a second pointer
		// index.
		LevelPlay.tapInTown(level, student, 1);
		LevelPlay.release(level.touchpad, 0);
		// The dialog opened by the tap carries the student's name and path id in its profile.
		LessonScreen dialog = LevelPlay.dialog(game);
		assertEquals("STUDENT", dialog.profile.getInterChar());
		assertEquals(student.getPathId(), (int) dialog.profile.getCharacterPath());
		assertTrue(GameHarness.texts(dialog.stage).contains("¡Hola! Soy estudiante aquí. ¿Cómo te llamas?"));
	}

	static String label(GameScreen level) {
		// Reads the headerLabel field through LevelPlay.field inside GameHarness.gl and returns
		// its text, which may be empty.
		return GameHarness.gl(() -> ((Label) LevelPlay.field(level, "headerLabel")).getText().toString());
	}

	static Image minimap(GameScreen level, String region) {
		// Returns the first HUD actor that is an Image drawn from an atlas region of the given
		// name; if none matches, the AssertionError fails the calling test.
		for (Actor actor : LevelPlay.all(level.hudStage)) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof AtlasRegion
					&& ((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name.equals(region)) {
				return (Image) actor;
			}
		}
		throw new AssertionError("no " + region);
	}

	/**
	 * The middle of the minimap's marker in pixels of the small-map picture, which draws the town's
	 * collision map from world x 512 at 1/8 scale: its roundabout (944, 239) is at (54, 30).
	 */
	static Vector2 onMap(GameScreen level, String region) {
		Image marker = minimap(level, region);
		Image map = minimap(level, "small-map");
		Vector2 middle = marker.localToStageCoordinates(new Vector2(marker.getWidth() / 2, marker.getHeight() / 2));
		// stageToLocalCoordinates gives the marker middle in the map image's own units, and the
		// scale by 128 / width expresses it as if the image were 128 wide, so on a 256-wide image
		// a local x of 108 becomes 54.
		return map.stageToLocalCoordinates(middle).scl(128 / map.getWidth());
	}

	@Test
	public void aDirectionTaskHidesTheTargetTheMinimapAndTheVoiceLeadToItAndReachingItShowsIt() {
		GameHarness.Host host = new GameHarness.Host();
		MainGame game = LevelPlay.start(host, 1, false, true);
		// Current task 1 gives the direction task "Busca al profesor", whose teacher starts
		// hidden.
		GameHarness.run(() -> game.activeScreen.profile.setCurrentTask(1));
		GameScreen level = LevelPlay.enter(game);
		assertTrue(GameHarness.texts(level.hudStage).contains("Tarea:\nBusca al profesor"));
		GameHarness.tap(GameHarness.withListener(level.hudStage, CloseOverlayListener.class).first());
		Pointer teacher = LevelPlay.character(level, "TEACHER");
		assertFalse(teacher.isVisible());
		GameHarness.waitFor(() -> teacher.getBody().getPosition().x > 1);
		LevelPlay.frames(3);

		String first = GameHarness.gl(() -> {
			Vector2 away = new Vector2(teacher.getX(), teacher.getY()).sub(level.player.getX(), level.player.getY());
			// Each marker must lie within 5 map pixels of its actor's centre, converted as (x +
			// width/2 - 512)/8 and (y + height/2)/8.
			assertEquals((teacher.getX() + teacher.getWidth() / 2 - 512) / 8, onMap(level, "small-target").x, 5f);
			assertEquals((teacher.getY() + teacher.getHeight() / 2) / 8, onMap(level, "small-target").y, 5f);
			assertEquals((level.player.getX() + level.player.getWidth() / 2 - 512) / 8, onMap(level, "small-arrow").x, 5f);
			assertEquals((level.player.getY() + level.player.getHeight() / 2) / 8, onMap(level, "small-arrow").y, 5f);
			// The hidden teacher's figure walks with its body.
			assertEquals(teacher.getBody().getPosition().x * 60, teacher.getModel().transform.getTranslation(new Vector3()).x, 1f);
			assertEquals(-teacher.getBody().getPosition().y * 60, teacher.getModel().transform.getTranslation(new Vector3()).z, 1f);
			// The expected word follows the larger axis of the teacher-minus-car offset: away
			// (-300, 40) gives "a la izquierda", and away (20, 90) gives "arriba".
			return Math.abs(away.x) > Math.abs(away.y) ? (away.x > 0 ? "a la derecha" : "a la izquierda") : (away.y > 0 ? "arriba" : "abajo");
		});
		assertEquals("Dirección: \n" + first, label(level));
		int spoken = host.spoken.size();
		assertEquals(first, host.spoken.get(spoken - 1));
		// Moving the car 1.5 body units above or below the teacher flips the vertical relation.
		// The header must then show the opposite word, and exactly one spoken entry must be added.
		String below = first.equals("arriba") ? "abajo" : "arriba";
		Vector2 at = teacher.getBody().getPosition();
		LevelPlay.moveCar(level, at.x, at.y + (below.equals("abajo") ? 1.5f : -1.5f), 0);
		assertEquals("Dirección: \n" + below, label(level));
		assertEquals(Arrays.asList(first, below), host.spoken.subList(spoken - 1, host.spoken.size()));

		// Reaching the teacher makes it visible within two frames, and tapping it opens its
		// dialog.
		LevelPlay.reach(level, teacher);
		LevelPlay.frames(2);
		assertTrue(teacher.isVisible());
		LevelPlay.tapInTown(level, teacher, 0);
		LessonScreen dialog = LevelPlay.dialog(game);
		assertEquals("TEACHER", dialog.profile.getInterChar());
		assertTrue(GameHarness.texts(dialog.stage).contains("Buenos días. Soy el profesor de español."));
	}

	static Array<RouteSign> signs(GameScreen level) {
		// Collects every RouteSign among the actors of the scene stage, read through
		// LevelPlay.field, so tests can count the signs left on the route.
		Array<RouteSign> signs = new Array<RouteSign>();
		for (Actor actor : ((Stage) LevelPlay.field(level, "scene")).getActors()) {
			if (actor instanceof RouteSign) {
				signs.add((RouteSign) actor);
			}
		}
		return signs;
	}

	@Test
	public void aNavigationTaskSignsAndSaysEachCrossingKeepsProgressAndTheBuildingOpensItsDialog() {
		GameHarness.Host host = new GameHarness.Host();
		// Lesson 2 with current task 1 starts a route whose first prompt, from the car's starting
		// heading, is "da la vuelta".
		MainGame game = LevelPlay.start(host, 2, false, true);
		GameHarness.run(() -> game.activeScreen.profile.setCurrentTask(1));
		GameScreen level = LevelPlay.enter(game);
		GameHarness.tap(GameHarness.withListener(level.hudStage, CloseOverlayListener.class).first());
		// The car heads west, the route starts east.
		assertEquals("Navegación: da la vuelta", label(level));
		assertEquals(Arrays.asList("Navegación: da la vuelta"), host.spoken);
		assertEquals(4, signs(level).size);

		List<String> labels = new ArrayList<String>();
		// Records each non-empty header once per change, so a prompt shown over many frames is
		// kept once.
		Runnable watch = () -> {
			String shown = label(level);
			if (!shown.isEmpty() && (labels.isEmpty() || !labels.get(labels.size() - 1).equals(shown))) {
				labels.add(shown);
			}
		};
		LevelPlay.driveAlong(level, new float[][] { { 18f, 6.9f }, { 24.28f, 6.9f }, { 24.28f, 5.3f } }, watch);
		// After the first leg the itinerary id is 1. Leaving and entering again restores the car
		// at the leg's end (24.28, 5.3) with one sign fewer.
		assertEquals(1, (int) level.profile.getItineraryId());

		GameHarness.tap(GameHarness.withListener(level.hudStage, LevelMenuButtonListener.class).first());
		GameHarness.waitForScreen(game, MainMenuScreen.class);
		LevelPlay.enter(game);
		assertEquals(24.28f, level.player.getBodyX(), 0.01f);
		assertEquals(5.3f, level.player.getBodyY(), 0.01f);
		assertEquals(3, signs(level).size);
		LevelPlay.driveAlong(level, new float[][] { { 24.28f, 5.3f }, { 24.28f, 1.3f }, { 21.6f, 1.3f } }, watch);
		// Every header prompt carries the "Navegación: " prefix, but only the first spoken entry
		// does.
		assertEquals(Arrays.asList("Navegación: da la vuelta", "Navegación: gira a la derecha", "Navegación: todo recto", "Navegación: gira a la derecha",
				"Navegación: la estación a la derecha"), labels);
		assertEquals(Arrays.asList("Navegación: da la vuelta", "gira a la derecha", "todo recto", "gira a la derecha",
				"la estación a la derecha"), host.spoken);
		assertEquals(3, (int) level.profile.getItineraryId());

		// The first building actor is the station; it takes touches, and its horn has played once
		// by now.
		BuildingSprite station = level.buildingActors.get(0);
		assertEquals("STATION", station.getBuilding().getBuildingType().name());
		assertEquals(Touchable.enabled, station.getTouchable());
		assertEquals(1, ((GameHarness.CountingSound) station.getHornSound()).plays);
		LevelPlay.tapInTown(level, station, 0);
		LessonScreen dialog = LevelPlay.dialog(game);
		assertEquals("TICKET_AGENT", dialog.profile.getInterChar());
		assertEquals(2, dialog.characterPath);
		assertTrue(GameHarness.texts(dialog.stage).contains("Hola, ¿adónde quiere viajar?"));

		// Lessons 5 and 6 start their routes with one prompt from the car's starting pose.
		String[] prompts = { "Navegación: gira a la derecha", "Navegación: todo recto" };
		// Each lesson starts a separate game with its own Host, so starter.spoken holds only that
		// lesson's opening prompt.
		for (int lesson = 5; lesson <= 6; lesson++) {
			GameHarness.Host starter = new GameHarness.Host();
			LevelPlay.enter(LevelPlay.start(starter, lesson, false, true));
			assertEquals(Arrays.asList(prompts[lesson - 5]), starter.spoken);
		}
		// A crossing whose next direction is EMPTY clears the label and says nothing.
		GameHarness.Host quiet = new GameHarness.Host();
		MainGame restaurant = LevelPlay.start(quiet, 5, false, true);
		// Path 3 in lesson 5 drives past the crossing with no direction. The header is captured at
		// every step, and only two prompts are spoken.
		GameHarness.run(() -> restaurant.activeScreen.profile.setCharacterPath(3));
		GameScreen town = LevelPlay.enter(restaurant);
		List<String> shown = new ArrayList<String>();
		LevelPlay.driveAlong(town, new float[][] { { 13.39f, 7.89f }, { 13.0f, 3.74f }, { 21.5f, 3.74f } }, () -> shown.add(label(town)));
		assertTrue(shown.contains(""));
		assertEquals(Arrays.asList("Navegación: todo recto", "el restaurante a la izquierda"), quiet.spoken);
	}

	@Test
	public void labelsShowAtTheirBuildingTheTaskWindowClosesAndReopensAndLeavingOrPausingKeepsThePose() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		GameScreen level = LevelPlay.enter(game);
		// The info actor is found before the overlay closes; tapping it twice opens and then
		// closes the task window.
		Actor info = GameHarness.withListener(level.hudStage, ToggleOverlayListener.class).first();
		GameHarness.tap(GameHarness.withListener(level.hudStage, CloseOverlayListener.class).first());
		assertFalse(level.windowTable.hasParent());
		GameHarness.tap(info);
		assertTrue(GameHarness.texts(level.hudStage).contains("Task:\nGreet the student"));
		GameHarness.tap(info);
		assertFalse(level.windowTable.hasParent());

		BuildingSprite hospital = level.buildingActors.get(4);
		assertEquals("HOSPITAL", hospital.getBuilding().getBuildingType().name());
		// Every building decal starts fully transparent. Moving to (9.85, 4.7) raises only the
		// hospital's alpha to 1, and moving to y 4.0 hides it again.
		for (BuildingSprite building : level.buildingActors) {
			assertEquals(0f, building.getDecal().getColor().a, 0f);
		}
		LevelPlay.moveCar(level, 9.85f, 4.7f, 0);
		for (BuildingSprite building : level.buildingActors) {
			assertEquals(building == hospital ? 1f : 0f, building.getDecal().getColor().a, 0f);
		}
		LevelPlay.moveCar(level, 9.85f, 4.0f, 0);
		assertEquals(0f, hospital.getDecal().getColor().a, 0f);

		// Pausing writes the car's pose into the profile: x equals the body x and y is 4.0.
		GameHarness.run(game::pause);
		assertEquals(level.player.getBodyX(), level.profile.getX(), 0.001f);
		assertEquals(4.0f, level.profile.getY(), 0.01f);
		// Leaving through the level menu button also stores the pose, and entering again puts the
		// car back at (9.8, 2.5) with still one car body.
		LevelPlay.moveCar(level, 9.8f, 2.5f, 0);
		GameHarness.tap(GameHarness.withListener(level.hudStage, LevelMenuButtonListener.class).first());
		GameHarness.waitForScreen(game, MainMenuScreen.class);
		assertEquals(2.5f, level.profile.getY(), 0.01f);
		LevelPlay.enter(game);
		assertEquals(9.8f, level.player.getBodyX(), 0.01f);
		assertEquals(2.5f, level.player.getBodyY(), 0.01f);
		assertEquals(1, LevelPlay.carBodies(level));
	}

	@Test
	public void aFinishedLevelStartsAgainFromTheActivityMenusDialog() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		MainMenuScreen menu = (MainMenuScreen) game.activeScreen;
		// Task 2, x 20 and path 3 are set before the tap. Answering Yes resets the task to 0, the
		// path to 6 and the car to the opening pose (9.5, 3.7).
		GameHarness.run(() -> {
			menu.profile.setCurrentTask(2);
			menu.profile.setX(20f);
			menu.profile.setCharacterPath(3);
		});
		GameHarness.tap(MenusTest.activityButton(menu, ScreenType.LevelScreen3d));
		StartTest.waitForDialog(menu, "All tasks are done. Play the town again?");
		GameHarness.tap(StartTest.dialogButton(menu, "Yes"));
		GameScreen level = LevelPlay.level(game);
		assertEquals(0, (int) level.profile.getCurrentTask());
		assertEquals(6, (int) level.profile.getCharacterPath());
		assertEquals(9.5f, level.player.getBodyX(), 0.1f);
		assertEquals(3.7f, level.player.getBodyY(), 0.01f);
		assertTrue(GameHarness.texts(level.hudStage).contains("Tarea:\nSaluda al estudiante"));
	}
}
