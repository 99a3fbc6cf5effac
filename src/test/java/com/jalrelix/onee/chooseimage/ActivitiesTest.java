/*
 * Drives each of the five learning activities through taps and drags on their own buttons and
 * checks what the screens show, which counting sounds play and what the host records as spoken or
 * shared. Each test starts a game with the shared host, goes to the activity menu, installs the
 * two counting sounds and opens one activity screen. After a tap that starts feedback, settle
 * waits for the screens' pending work before anything is asserted. The last test reopens every
 * activity in a second game on the same host to check that each kept its place.
 */
package com.jalrelix.onee.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.jalrelix.onee.GameHarness;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.FraseCursor;
import com.jalrelix.onee.ui.ScreenType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The five learning activities, driven through their own buttons. */
public class ActivitiesTest {
	/**
	 * JUnit 4 makes a new instance for each test, so the host's records and both play counts start
	 * empty in every test; the last test hands this same host to its second game.
	 */
	private final GameHarness.Host host = new GameHarness.Host();
	private final GameHarness.CountingSound correct = new GameHarness.CountingSound();
	private final GameHarness.CountingSound error = new GameHarness.CountingSound();

	/**
	 * Waits for the main menu and swaps the game's correct and error sounds for the counters
	 * before tapping, so any feedback the activity plays is counted. It then taps the button for
	 * the activity type and waits until the given screen class is active. The last test calls it
	 * again for every activity, which reinstalls the counters on the second game too.
	 */
	private <T extends BaseScreen> T open(MainGame game, ScreenType type, Class<T> screen) {
		MainMenuScreen menu = GameHarness.waitForScreen(game, MainMenuScreen.class);
		GameHarness.run(() -> {
			game.correctSound = correct;
			game.errorSound = error;
		});
		GameHarness.tap(MenusTest.activityButton(menu, type));
		return GameHarness.waitForScreen(game, screen);
	}

	/**
	 * Starts a new game with the shared host and goes to the activity menu before opening;
	 * LevelPlay.start passes its lesson in the last argument here, so these tests run on lesson 1.
	 */
	private <T extends BaseScreen> T start(ScreenType type, Class<T> screen) {
		MainGame game = GameHarness.start(host, true);
		MenusTest.toActivityMenu(game, 1, 1);
		return open(game, type, screen);
	}

	/**
	 * Feedback is checked only once BaseScreen counts no pending actors and no pending stages, so
	 * play counts and colours are read after that work has ended.
	 */
	private static void settle() {
		GameHarness.waitFor(() -> BaseScreen.pendingActors == 0 && BaseScreen.pendingStages == 0);
	}

	/**
	 * The actor on the screen's stage that carries a listener of the given class, as
	 * MenusTest.button finds it.
	 */
	private static Actor button(BaseScreen screen, Class<? extends EventListener> listener) {
		return MenusTest.button(screen.stage, listener);
	}

	/** Drags the actor and lets it go at the middle of the target, as a finger does. */
	private static void drag(Actor actor, Actor target) {
		// Both centres are turned into screen coordinates because Stage.touchDown, touchDragged
		// and touchUp take screen positions; the target may sit on another stage, so each centre
		// goes through its own stage.
		GameHarness.run(() -> {
			Vector2 from = actor.getStage().stageToScreenCoordinates(
					actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			Vector2 to = target.getStage().stageToScreenCoordinates(
					target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2)));
			actor.getStage().touchDown((int) from.x, (int) from.y, 0, Input.Buttons.LEFT);
			// Five moves, each a fifth further: from x 100 to x 200 the finger passes 120, 140,
			// 160, 180 and 200, truncated to whole pixels, so the last drag already sits on the
			// target's centre before touchUp.
			for (int step = 1; step <= 5; step++) {
				actor.getStage().touchDragged((int) (from.x + (to.x - from.x) * step / 5), (int) (from.y + (to.y - from.y) * step / 5), 0);
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			actor.getStage().touchUp((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);
		});
	}

	@Test
	public void imageDictionaryBrowsesTheWordsAndSpeaksThem() {
		// The dictionary opens on its first word pair with the header button hidden, and the
		// toggle shows it.
		ImageDialog dictionary = start(ScreenType.ImageDictionaryScreen, ImageDialog.class);
		assertTrue(GameHarness.texts(dictionary.stage).containsAll(Arrays.asList("hola", "hello")));
		assertFalse(dictionary.headerButton.isVisible());
		GameHarness.tap(button(dictionary, ImageToggleListener.class));
		assertTrue(dictionary.headerButton.isVisible());

		// Previous from the first entry wraps to the last, amigo, and the header is hidden again
		// on the new entry. Two nexts then wrap to the first entry and on to the second, adiós,
		// which is the only thing the speak button sends to the host.
		GameHarness.tap(button(dictionary, ImagePreviousListener.class));
		assertTrue(GameHarness.texts(dictionary.stage).containsAll(Arrays.asList("amigo", "friend")));
		assertFalse(dictionary.headerButton.isVisible());
		GameHarness.tap(button(dictionary, ImageNextListener.class));
		GameHarness.tap(button(dictionary, ImageNextListener.class));
		GameHarness.tap(button(dictionary, ImageSpeakListener.class));
		assertEquals(Arrays.asList("adiós"), host.spoken);
	}

	@Test
	public void choosePictureMarksTheRightPictureAndDimsAWrongOne() {
		ChoosePictureScreen quiz = start(ScreenType.ChooseImageScreen, ChoosePictureScreen.class);
		String word = quiz.imageDealer.currentWord();
		assertTrue(GameHarness.texts(quiz.stage).contains(word));
		// isCorrect takes a 1-based option, so right ends as the 0-based index of the right
		// picture: if option 3 is correct the loop stops with right 2.
		int right = 0;
		while (!quiz.imageDealer.isCorrect(right + 1)) {
			right++;
		}
		Array<Actor> pictures = GameHarness.withListener(quiz.stage, LevelButtonListener.class);
		// A wrong picture is the next one round the four: with right 3 this is picture 0.
		Actor wrong = pictures.get((right + 1) % 4);
		GameHarness.tap(wrong);
		settle();
		assertEquals(1, error.plays);
		// The wrong picture is dimmed to alpha 0.4 and only the error sound has played.
		assertEquals(0.4f, wrong.getColor().a, 0.01f);

		GameHarness.tap(pictures.get(right));
		settle();
		assertEquals(1, correct.plays);
		// The next button is touchable after the right answer, and the show-word button shares the
		// current word through the host.
		Actor next = button(quiz, ResetLevelListener.class);
		assertTrue(next.isTouchable());
		GameHarness.tap(button(quiz, ShowWordListener.class));
		assertTrue(host.calls.contains("share " + word));

		// Next deals a different word, shows it, and makes the next button untouchable again.
		GameHarness.tap(next);
		settle();
		assertNotEquals(word, quiz.imageDealer.currentWord());
		assertTrue(GameHarness.texts(quiz.stage).contains(quiz.imageDealer.currentWord()));
		assertFalse(next.isTouchable());
	}

	@Test
	public void chooseWordRevealsTheRightWord() {
		WordQuizDialog quiz = start(ScreenType.ChooseWordScreen, WordQuizDialog.class);
		// Copy of the first round's options, kept apart from the dealer's array for the checks
		// made after a right answer.
		String[] options = quiz.wordDealer.getOptions().clone();
		int right = 0;
		while (!quiz.wordDealer.isCorrect(right + 1)) {
			right++;
		}
		// Same 1-based lookup and wrong choice as the picture quiz; a wrong option leaves the
		// hidden word as ???.
		GameHarness.tap(quiz.optionButtons[(right + 1) % 4]);
		settle();
		assertEquals(1, error.plays);
		assertEquals("???", quiz.hiddenWordButton.getText().toString());

		GameHarness.tap(quiz.optionButtons[right]);
		settle();
		assertEquals(1, correct.plays);
		// The right option reveals its word in place of ???, and the volume button shares that
		// word.
		assertEquals(options[right], quiz.hiddenWordButton.getText().toString());
		GameHarness.tap(quiz.volumeButton);
		assertTrue(host.calls.contains("share " + options[right]));

		// After next the hidden word is masked again and the four buttons show the dealer's new
		// options in their order.
		GameHarness.tap(quiz.nextButton);
		settle();
		assertEquals("???", quiz.hiddenWordButton.getText().toString());
		assertEquals(Arrays.asList(quiz.wordDealer.getOptions()), Arrays.asList(
				quiz.optionButtons[0].getText().toString(), quiz.optionButtons[1].getText().toString(),
				quiz.optionButtons[2].getText().toString(), quiz.optionButtons[3].getText().toString()));
	}

	@Test
	public void phraseDictionaryFillsTemplatesAndWraps() {
		PhraseDialog phrases = start(ScreenType.FraseDictionaryScreen, PhraseDialog.class);
		assertTrue(GameHarness.texts(phrases.stage).containsAll(Arrays.asList("¡Hola! ¿Qué tal?", "Hello! How are you?")));
		// Previous from the first phrase wraps to the last, Soy de Inglaterra.; speak sends that
		// phrase to the host, and next wraps back to the first.
		GameHarness.tap(button(phrases, PhrasePreviousListener.class));
		assertTrue(GameHarness.texts(phrases.stage).containsAll(Arrays.asList("Soy de Inglaterra.", "I am from England.")));
		GameHarness.tap(button(phrases, PhraseSpeakListener.class));
		GameHarness.tap(button(phrases, PhraseNextListener.class));
		assertTrue(GameHarness.texts(phrases.stage).contains("¡Hola! ¿Qué tal?"));
		assertEquals(Arrays.asList("Soy de Inglaterra."), host.spoken);

		// A placeholder may end the phrase.
		FraseCursor cursor = GameHarness.gl(() -> new Json().fromJson(FraseCursor.class, "{foreignLessonPath:\"phrases_es.properties\","
				+ "nativeLessonPath:\"lessons/lesson1/en/lesson1_en.properties\",frasePosition:1}"));
		// The cursor is read straight from JSON at position 1 of the Spanish phrase file, and the
		// filled phrase ends with the inserted value.
		assertEquals("Vivo en Madrid", cursor.getForeignFrase());
	}

	@Test
	public void buildSentencePlacesTheRightWordsInOrder() {
		BuildSentenceScreen builder = start(ScreenType.BuildSentenceScreen, BuildSentenceScreen.class);
		String sentence = builder.sentence;
		// The expected words: the sentence without ¿ ? ¡ ! . and commas, split on spaces, so
		// ¡Hola! ¿Qué tal? gives Hola, Qué and tal.
		List<String> words = Arrays.asList(sentence.replaceAll("[¿?¡!.,]", "").split(" "));
		Array<Actor> buttons = new Array<Actor>();
		// The word area holds rows, and the word buttons are the rows' children.
		for (Actor row : builder.wordArea.getChildren()) {
			buttons.addAll(((com.badlogic.gdx.scenes.scene2d.Group) row).getChildren());
		}
		assertEquals(words.size(), buttons.size);

		// The second word is dropped out of order twice: on the menu button, away from the
		// sentence, and on the sentence label. Each drop plays the error sound, two in all, and
		// the button slides back to within half a unit of its starting x once its actions end.
		TextButton second = (TextButton) find(buttons, words.get(1));
		float x = second.getX();
		drag(second, button(builder, ActivityMenuClickListener.class));
		GameHarness.waitFor(() -> second.getActions().size == 0);
		assertEquals(x, second.getX(), 0.5f);
		drag(second, builder.sentenceLabel);
		GameHarness.waitFor(() -> second.getActions().size == 0);
		assertEquals(2, error.plays);
		assertEquals(x, second.getX(), 0.5f);

		// Dropping every word in order plays the correct sound once per word and builds the full
		// sentence, punctuation included, in the label.
		for (String word : words) {
			drag(find(buttons, word), builder.sentenceLabel);
		}
		assertEquals(words.size(), correct.plays);
		assertEquals(sentence, builder.sentenceLabel.getText().toString());
		// The translation shown on completion, for whichever of the three sentences was dealt.
		assertEquals(java.util.Map.of("¡Hola! ¿Qué tal?", "Hello! How are you?", "Me llamo Ana.", "My name is Ana.",
				"Soy de Inglaterra.", "I am from England.").get(sentence), builder.completeLabel.getText().toString());
		// The volume button speaks the built sentence, and next deals a different one.
		GameHarness.tap(builder.volumeButton);
		assertEquals(Arrays.asList(sentence), host.spoken);
		GameHarness.tap(builder.nextButton);
		assertNotEquals(sentence, builder.sentence);
	}

	@Test
	public void eachActivityLeavesToTheMenuAndKeepsItsPlaceForTheNextStart() {
		// Moves the dictionary and the phrases one step, notes the current item of the other three
		// activities, and leaves each activity by its own exit listener.
		ImageDialog dictionary = start(ScreenType.ImageDictionaryScreen, ImageDialog.class);
		MainGame game = dictionary.game;
		GameHarness.tap(button(dictionary, ImageNextListener.class));
		GameHarness.tap(button(dictionary, ImageExitListener.class));
		ChoosePictureScreen pictures = open(game, ScreenType.ChooseImageScreen, ChoosePictureScreen.class);
		GameHarness.tap(button(pictures, MenuButtonListener.class));
		WordQuizDialog words = open(game, ScreenType.ChooseWordScreen, WordQuizDialog.class);
		String image = words.wordDealer.currentImage();
		GameHarness.tap(button(words, ExitButtonListener.class));
		PhraseDialog phrases = open(game, ScreenType.FraseDictionaryScreen, PhraseDialog.class);
		GameHarness.tap(button(phrases, PhraseNextListener.class));
		GameHarness.tap(button(phrases, PhraseExitListener.class));
		BuildSentenceScreen builder = open(game, ScreenType.BuildSentenceScreen, BuildSentenceScreen.class);
		String sentence = builder.sentence;
		GameHarness.tap(button(builder, ActivityMenuClickListener.class));
		// The picture screen is still read after leaving it, for the word it held.
		String word = pictures.imageDealer.currentWord();

		// A second game on the same host: each activity reopens where the first game left it, the
		// dictionary on adiós after one next and the phrases on the second phrase.
		// goToActivityMenu is run on the active screen between the openings.
		game = GameHarness.start(host, false);
		assertTrue(GameHarness.texts(open(game, ScreenType.ImageDictionaryScreen, ImageDialog.class).stage).contains("adiós"));
		GameHarness.run(game.activeScreen::goToActivityMenu);
		assertEquals(word, open(game, ScreenType.ChooseImageScreen, ChoosePictureScreen.class).imageDealer.currentWord());
		GameHarness.run(game.activeScreen::goToActivityMenu);
		assertEquals(image, open(game, ScreenType.ChooseWordScreen, WordQuizDialog.class).wordDealer.currentImage());
		GameHarness.run(game.activeScreen::goToActivityMenu);
		assertTrue(GameHarness.texts(open(game, ScreenType.FraseDictionaryScreen, PhraseDialog.class).stage).contains("Me llamo Ana."));
		GameHarness.run(game.activeScreen::goToActivityMenu);
		assertEquals(sentence, open(game, ScreenType.BuildSentenceScreen, BuildSentenceScreen.class).sentence);
	}

	/**
	 * Matches a button's text ignoring case, so Hola matches a button reading hola; no match fails
	 * the test and names the word.
	 */
	private static Actor find(Array<Actor> buttons, String word) {
		for (Actor button : buttons) {
			if (((TextButton) button).getText().toString().equalsIgnoreCase(word)) {
				return button;
			}
		}
		throw new AssertionError("no word " + word);
	}
}
