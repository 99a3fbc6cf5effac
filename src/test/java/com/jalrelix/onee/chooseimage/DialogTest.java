/*
 * Plays the dialog screen the way a player reaches it: through LevelPlay it enters the 3D level
 * from the activity menu, drives the car onto a walking character or to a building, taps it in the
 * town and waits for the LessonScreen. The tests then read the stage for the background file, the
 * figures, the lines and the three answers offered, answer by option index, and check the replies,
 * the applause, the replay and restart prompts, the move to the next task and the count of managed
 * textures. The sound proxy and speech flag LevelPlay sets are put back after every test, pass or
 * fail.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.car.ActorImage;
import com.jalrelix.onee.car.BuildingSprite;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.domain.Lesson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The dialog screen, reached from the level as a player reaches it, answered through its buttons. */
public class DialogTest {

	@After
	public void stop() {
		LevelPlay.stop();
	}

	/** Drives to the task's character in the town and taps it. */
	static LessonScreen talkTo(MainGame game, String name) {
		// Enters the level, finds the character by its type name and holds the car on it until it
		// becomes active, then taps it through the level camera; the dialog is the next
		// LessonScreen to become active.
		GameScreen level = LevelPlay.enter(game);
		Pointer character = LevelPlay.character(level, name);
		LevelPlay.reach(level, character);
		LevelPlay.tapInTown(level, character, 0);
		return LevelPlay.dialog(game);
	}

	/** Drives from the last crossing, passed on an earlier visit, to the building and taps it. */
	static LessonScreen enterBuilding(MainGame game, int crossings, int building, float x, float y) {
		// The itinerary id is set on the active screen's profile before the level opens. The car
		// is then placed at x, y in metres facing 0 degrees, and the tap waits until the building
		// becomes touchable.
		GameHarness.run(() -> game.activeScreen.profile.setItineraryId(crossings));
		GameScreen level = LevelPlay.enter(game);
		BuildingSprite target = level.buildingActors.get(building);
		LevelPlay.moveCar(level, x, y, 0);
		GameHarness.waitFor(() -> target.getTouchable() == Touchable.enabled);
		LevelPlay.tapInTown(level, target, 0);
		return LevelPlay.dialog(game);
	}

	/** The region names of the figures, the interlocutor's first, and the file of the background. */
	static List<String> scene(LessonScreen dialog) {
		// Walks every actor, parents first. An ActorImage adds its atlas region name, and any
		// other Image drawn from a file texture adds its path only when the path contains /dialog.
		// The expected lists put the background first, for example dialog1.png, student, male.
		List<String> shown = new ArrayList<String>();
		for (Actor actor : LevelPlay.all(dialog.stage)) {
			if (actor instanceof ActorImage) {
				shown.add(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name);
			} else if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture().getTextureData() instanceof FileTextureData) {
				String file = ((FileTextureData) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture()
						.getTextureData()).getFileHandle().path();
				if (file.contains("/dialog")) {
					shown.add(file);
				}
			}
		}
		return shown;
	}

	/** The answers offered, in the order of the bundle's options. */
	static List<String> answers(LessonScreen dialog) {
		// One slot per option index, 0 to 2, so the list follows the bundle's order whatever the
		// layout; a missing index stays null and a repeated index keeps the last text.
		String[] answers = new String[3];
		for (Actor choice : GameHarness.withListener(dialog.stage, EnableButtonListener.class)) {
			answers[((OptionCheckBox) choice).getIndex()] = ((OptionCheckBox) choice).getText().toString();
		}
		return Arrays.asList(answers);
	}

	@Test
	public void theDialogShowsItsBackgroundBothFiguresTheOpeningLineAndThreeAnswers() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		LessonScreen dialog = talkTo(game, "STUDENT");
		// Lesson 1 as a male player: background dialog1.png, the student, then the male figure,
		// with the opening line, the task title, two word hints and the three answers in bundle
		// order.
		assertEquals(Arrays.asList("lessons/lesson1/img/dialog1.png", "student", "male"), scene(dialog));
		List<String> texts = GameHarness.texts(dialog.stage);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¡Hola! Soy estudiante aquí. ¿Cómo te llamas?",
				"Hello and goodbye", "hola = hello", "adiós = goodbye")));
		assertEquals(Arrays.asList("Me llamo Jack.", "Tengo veinte años.", "Adiós, hasta luego."), answers(dialog));

		// A female player meets the waitress, not the waiter, at the end of the restaurant's route.
		game = LevelPlay.start(new GameHarness.Host(), 5, true, false);
		// Lesson 5 as a female player, three crossings passed and building 3 reached at 21.7,
		// 3.74: the profile's interlocutor is WAITRESS and the figures are waitress and female.
		dialog = enterBuilding(game, 3, 3, 21.7f, 3.74f);
		assertEquals("WAITRESS", dialog.profile.getInterChar());
		assertEquals(Arrays.asList("lessons/lesson5/img/dialog1.png", "waitress", "female"), scene(dialog));
		assertTrue(GameHarness.texts(dialog.stage).contains("Buenas noches. ¿Una mesa para uno?"));
		assertEquals(Arrays.asList("Sí, por favor. Quiero la carta.", "No, quiero un billete.", "Sí, quiero dormir."), answers(dialog));
	}

	@Test
	public void answersGetTheActorsRepliesTheEndIsApplaudedAndTheSpeakerSaysTheShownLine() {
		GameHarness.Host host = new GameHarness.Host();
		MainGame game = LevelPlay.start(host, 1, false, false);
		GameHarness.CountingSound applause = new GameHarness.CountingSound();
		// Applause is counted by swapping the game's sound before the dialog opens; next is found
		// once and reused through the replay.
		game.applauseSound = applause;
		LessonScreen dialog = talkTo(game, "STUDENT");
		Actor next = GameHarness.withListener(dialog.stage, DialogNextButtonListener.class).first();

		// Option 1 is wrong: the actor repeats the question, the check is cleared, and next stays
		// untouchable.
		LevelPlay.answer(dialog, 1);
		assertTrue(GameHarness.texts(dialog.stage).contains("No te pregunto la edad. ¿Cómo te llamas?"));
		assertNull(dialog.choiceGroup.getChecked());
		assertEquals(Touchable.disabled, next.getTouchable());
		// Option 0 twice walks the dialog to its end. Each right answer brings the actor's reply,
		// a hint and three new answers, and the last one marks the task completed without any
		// applause yet.
		LevelPlay.answer(dialog, 0);
		List<String> texts = GameHarness.texts(dialog.stage);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¡Mucho gusto! ¿De dónde eres?", "Say where you are from.")));
		assertEquals(Arrays.asList("Soy de Inglaterra. Encantado.", "Soy un coche.", "Me llamo Madrid."), answers(dialog));
		LevelPlay.answer(dialog, 0);
		texts = GameHarness.texts(dialog.stage);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¡Qué bien! Bienvenido a la ciudad.", "Well done! You know each other now.")));
		assertTrue(dialog.taskCompleted);
		assertEquals(0, applause.plays);

		// Only tapping next at the end applauds, once, and asks whether to read again; Yes replays
		// the dialog from its first line.
		GameHarness.tap(next);
		assertEquals(1, applause.plays);
		StartTest.waitForDialog(dialog, "Read the dialog again?");
		GameHarness.tap(StartTest.dialogButton(dialog, "Yes"));
		GameHarness.waitFor(() -> !GameHarness.texts(dialog.stage).contains("Read the dialog again?"));
		Actor speaker = GameHarness.withListener(dialog.stage, DialogTextListener.class).first();
		// The speaker sends the line on show to the host: the opening line first, then after next
		// the player's first answer, Me llamo Jack. Replaying up to that point plays no further
		// applause.
		GameHarness.tap(speaker);
		assertEquals(Arrays.asList("¡Hola! Soy estudiante aquí. ¿Cómo te llamas?"), host.spoken);
		GameHarness.tap(next);
		assertTrue(GameHarness.texts(dialog.stage).contains("Me llamo Jack."));
		GameHarness.tap(speaker);
		assertEquals(Arrays.asList("¡Hola! Soy estudiante aquí. ¿Cómo te llamas?", "Me llamo Jack."), host.spoken);
		assertEquals(1, applause.plays);
	}

	@Test
	public void continuingPlaysTheNextDialogHereAfterASkipMapElseGoesBackToTheLevelAndAfterTheLastOffersARestart() {
		MainGame game = LevelPlay.start(new GameHarness.Host(), 1, false, false);
		LessonScreen dialog = talkTo(game, "STUDENT");
		// The character path and the managed texture count are noted before the task button leaves
		// the dialog early.
		int path = dialog.profile.getCharacterPath();
		int textures = GameHarness.gl(Texture::getNumManagedTextures);
		GameHarness.tap(GameHarness.withListener(dialog.stage, TaskClickListener.class).first());
		GameScreen level = LevelPlay.level(game);
		// Leaving early returns to the level with no window open and the task still 0.
		assertFalse(level.windowTable.hasParent());
		assertEquals(0, (int) level.profile.getCurrentTask());
		LevelPlay.reach(level, LevelPlay.character(level, "STUDENT"));
		LevelPlay.tapInTown(level, LevelPlay.character(level, "STUDENT"), 0);
		dialog = LevelPlay.dialog(game);
		// Its background and pictures are loaded again in place of the old ones.
		assertEquals(textures, (int) GameHarness.gl(Texture::getNumManagedTextures));
		// Two right answers end the dialog; No to reading again returns to the level on task 1,
		// with the same character path and the next task in the HUD.
		LevelPlay.answer(dialog, 0);
		LevelPlay.answer(dialog, 0);
		GameHarness.tap(GameHarness.withListener(dialog.stage, DialogNextButtonListener.class).first());
		StartTest.waitForDialog(dialog, "Read the dialog again?");
		GameHarness.tap(StartTest.dialogButton(dialog, "No"));
		level = LevelPlay.level(game);
		assertEquals(1, (int) level.profile.getCurrentTask());
		assertEquals(path, (int) level.profile.getCharacterPath());
		assertTrue(GameHarness.texts(level.hudStage).contains("Tarea:\nBusca al profesor"));
		// The next target starts walking: its body's x moves away from the value read here.
		Pointer teacher = LevelPlay.character(level, "TEACHER");
		float x = GameHarness.gl(() -> teacher.getBody().getPosition().x);
		GameHarness.waitFor(() -> teacher.getBody().getPosition().x != x);
		// The finished target walks on without its collision and touch.
		Pointer student = LevelPlay.character(level, "STUDENT");
		// The student's tween manager, reached by reflection, is run 60 seconds ahead; the student
		// must still move after that, with a collision mask of 0, so its fixture collides with no
		// category, and untouchable.
		Vector2 end = GameHarness.gl(() -> {
			((TweenManager) LevelPlay.field(student, "tweenManager")).update(60f);
			return new Vector2(student.getBody().getPosition());
		});
		GameHarness.waitFor(() -> !student.getBody().getPosition().epsilonEquals(end, 0.001f));
		assertEquals(0, student.getBody().getFixtureList().get(0).getFilterData().maskBits);
		assertEquals(Touchable.disabled, student.getTouchable());

		// With a skip map on the last task no dialog is left to play here, so a restart is offered.
		GameScreen town = level;
		// The skipMap field of task 1 is set to true by reflection before the teacher is reached.
		GameHarness.run(() -> {
			try {
				Field skipMap = Lesson.Task.class.getDeclaredField("skipMap");
				skipMap.setAccessible(true);
				skipMap.set(town.tasks.get(1), "true");
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		LevelPlay.reach(town, teacher);
		LevelPlay.frames(2);
		LevelPlay.tapInTown(town, teacher, 0);
		dialog = LevelPlay.dialog(game);
		LevelPlay.answer(dialog, 0);
		LevelPlay.answer(dialog, 0);
		// With that value, finishing the teacher's dialog and taking the task button offers the
		// restart prompt instead of another dialog.
		GameHarness.tap(GameHarness.withListener(dialog.stage, TaskClickListener.class).first());
		StartTest.waitForDialog(dialog, "All tasks are done. Play the town again?");

		// At the hotel the receptionist sends the player to book by phone, on the same screen.
		game = LevelPlay.start(new GameHarness.Host(), 3, true, false);
		// Lesson 3 as a female player, four crossings passed and building 1 reached at 12.7, 7.9:
		// the receptionist in front of dialog1.png.
		dialog = enterBuilding(game, 4, 1, 12.7f, 7.9f);
		assertEquals(Arrays.asList("lessons/lesson3/img/dialog1.png", "receptionist", "female"), scene(dialog));
		assertTrue(GameHarness.texts(dialog.stage).contains("Buenas noches. Bienvenida al hotel."));
		LevelPlay.answer(dialog, 0);
		LevelPlay.answer(dialog, 0);
		GameHarness.tap(GameHarness.withListener(dialog.stage, DialogNextButtonListener.class).first());
		StartTest.waitForDialog(dialog, "Read the dialog again?");
		// The texture count is taken while the first dialog is still up; after No the same screen
		// loads the booking dialog, and the count is checked against it once the booking line
		// shows.
		textures = GameHarness.gl(Texture::getNumManagedTextures);
		GameHarness.tap(StartTest.dialogButton(dialog, "No"));
		LessonScreen booking = dialog;
		GameHarness.waitFor(() -> GameHarness.texts(booking.stage).contains("Hotel Sol, reservas. ¿Dígame?"));
		// The new background replaces the old one in memory too.
		assertEquals(textures, (int) GameHarness.gl(Texture::getNumManagedTextures));
		// The booking dialog shows dialog2.png, the reservation agent and the femalephone figure,
		// and game.activeScreen is still this same LessonScreen.
		assertEquals(Arrays.asList("lessons/lesson3/img/dialog2.png", "reservation_agent", "femalephone"), scene(dialog));
		assertEquals(dialog, game.activeScreen);
		LevelPlay.answer(dialog, 0);
		LevelPlay.answer(dialog, 0);
		assertTrue(GameHarness.texts(dialog.stage).contains("Perfecto, la habitación está reservada."));
		// Finishing it and declining a replay leads to the restart prompt; Yes opens the level
		// again on task 0 and itinerary 0, with the first task in the HUD.
		GameHarness.tap(GameHarness.withListener(dialog.stage, DialogNextButtonListener.class).first());
		StartTest.waitForDialog(dialog, "Read the dialog again?");
		GameHarness.tap(StartTest.dialogButton(dialog, "No"));
		StartTest.waitForDialog(dialog, "All tasks are done. Play the town again?");
		GameHarness.tap(StartTest.dialogButton(dialog, "Yes"));
		level = LevelPlay.level(game);
		assertEquals(0, (int) level.profile.getCurrentTask());
		assertEquals(0, (int) level.profile.getItineraryId());
		assertTrue(GameHarness.texts(level.hudStage).contains("Tarea:\nVe al hotel"));
	}
}
