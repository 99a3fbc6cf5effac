/*
 * Walks MActivity, the launcher, through its start-up: it creates a TextToSpeech, waits for
 * onInit, starts DialogEulaActivity and, once that answers 2, checks the installed engines and
 * starts either DialogTTSActivity or MainActivity. Each dialog activity is opened from its
 * recorded intent, driven through its AlertDialog, and its result code fed back with answer, as
 * the system would. Results 0 and 1 are followed here by the launcher finishing; 3, 4 and 5 by the
 * game start. Engines and preferences added in a test persist through its later launches.
 */
package com.jalrelix.onee.tts;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher: MActivity and the dialog activities, each result handed back to
 * MActivity as the system would.
 */
public class LauncherTest extends TtsTestBase {

	/** The statics, TTS, the EULA once the engine has answered, then the three engine paths. */
	@Test
	public void startWaitsForTheEngineThenChecksTheEngines() {
		// The first launch has no engines registered; its statics are checked before the engine
		// has answered.
		MActivity launcher = Robolectric.buildActivity(MActivity.class).setup().get();
		assertEquals("es" + "es" + "ES", MainGame.languageCode + MainGame.nativeLanguage + MainGame.targetLanguage);
		assertEquals(VOICE + IVONA, MainGame.ivonaVoicePackage + MainGame.ivonaEnginePackage);
		assertArrayEquals(new String[] { "de", "en", "fr", "sk" }, MainGame.nativeLanguageCodes);
		assertEquals(1.5f, MainGame.sizeFactors[20], 0f);
		assertNotNull(launcher.tts);
		idle();
		// Idling first lets any posted start show, so this proves nothing is started before
		// onInit.
		assertNull(shadowOf(launcher).peekNextStartedActivityForResult());

		launcher.onInit(TextToSpeech.SUCCESS);
		// Without engines, accepting the EULA leads to the engine dialog with tts false.
		shadowOf(launcher).receiveResult(next(launcher, DialogEulaActivity.class), 2, null);
		assertFalse(next(launcher, DialogTTSActivity.class).getBooleanExtra("tts", true));

		addEngines(PICO);
		// With one engine plus the voice and its engine package installed, the launcher skips the
		// dialog, saves that engine under TTS and starts the game.
		install(IVONA, VOICE);
		launcher = launch();
		shadowOf(launcher).receiveResult(next(launcher, DialogEulaActivity.class), 2, null);
		Intent main = next(launcher, MainActivity.class);
		assertTrue(main.getBooleanExtra("voiceData", false));
		assertEquals(PICO, prefs().getString("TTS", null));
		MainActivity game = open(MainActivity.class, main);
		game.exit();
		// exit is posted to the activity's handler, so the looper must run before the child counts
		// as finished; its result 0 ends the launcher.
		idle();
		assertEquals(0, answer(launcher, main, game));
		assertTrue(launcher.isFinishing());

		// Registered engines accumulate, so there are now two; the chooser gets both in ttslist
		// and ttsinstalled set to true.
		addEngines(IVONA);
		launcher = launch();
		shadowOf(launcher).receiveResult(next(launcher, DialogEulaActivity.class), 2, null);
		Intent chooser = next(launcher, DialogTTSActivity.class);
		assertTrue(chooser.getBooleanExtra("ttsinstalled", false));
		assertEquals(2, chooser.getParcelableArrayListExtra("ttslist").size());
	}

	/** The EULA: decline ends the app, accept stores it and goes on, then it is not asked again. */
	@Test
	public void eulaIsAskedUntilAccepted() {
		// No eula_1 preference yet, so the EULA dialog shows the eula string; declining answers 0
		// and the launcher finishes.
		MActivity launcher = launch();
		Intent eula = next(launcher, DialogEulaActivity.class);
		DialogEulaActivity child = open(DialogEulaActivity.class, eula);
		assertEquals(child.getString(R.string.eula), shadowOf(dialog()).getMessage().toString());
		click(dialog(), BUTTON_NEGATIVE);
		assertEquals(0, answer(launcher, eula, child));
		assertTrue(launcher.isFinishing());

		launcher = launch();
		eula = next(launcher, DialogEulaActivity.class);
		child = open(DialogEulaActivity.class, eula);
		click(dialog(), BUTTON_POSITIVE);
		// Accepting stores eula_1 and answers 2, after which the engine check starts.
		assertTrue(prefs().getBoolean("eula_1", false));
		assertEquals(2, answer(launcher, eula, child));
		next(launcher, DialogTTSActivity.class);

		launcher = launch();
		eula = next(launcher, DialogEulaActivity.class);
		child = open(DialogEulaActivity.class, eula);
		// Once accepted, the activity still starts but shows no dialog fragment and answers 2 at
		// once.
		assertNull(child.getSupportFragmentManager().findFragmentByTag("eula dialog"));
		assertEquals(2, answer(launcher, eula, child));
	}

	/** No engine: Ok installs voice data, the second choice opens the voice's store page (1); cancel or back go on without audio (3). */
	@Test
	public void noEngineOffersVoiceData() {
		// launchToEngineCheck stores the acceptance, so each launch goes straight to the engine
		// dialog, which with no engines offers voice data.
		MActivity launcher = launchToEngineCheck();
		Intent request = next(launcher, DialogTTSActivity.class);
		DialogTTSActivity child = open(DialogTTSActivity.class, request);
		click(dialog(), BUTTON_POSITIVE);
		// The default choice with Ok starts the INSTALL_TTS_DATA action and answers 1, which
		// finishes the launcher.
		assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", next(child).getAction());
		assertEquals(1, answer(launcher, request, child));
		assertTrue(launcher.isFinishing());

		launcher = launchToEngineCheck();
		request = next(launcher, DialogTTSActivity.class);
		child = open(DialogTTSActivity.class, request);
		// Checking radio1 switches the Ok action to the store page of VOICE.
		dialog().findViewById(R.id.radio1).performClick();
		click(dialog(), BUTTON_POSITIVE);
		assertEquals("market://details?id=" + VOICE, next(child).getDataString());
		assertEquals(1, answer(launcher, request, child));

		for (boolean back : new boolean[] { false, true }) {
			// Toasts are reset each pass so the count below covers only this launch; cancel and
			// back both give the toast, result 3 and the game start.
			ShadowToast.reset();
			launcher = launchToEngineCheck();
			request = next(launcher, DialogTTSActivity.class);
			child = open(DialogTTSActivity.class, request);
			if (back) {
				pressBack(dialog());
			} else {
				click(dialog(), BUTTON_NEGATIVE);
			}
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("You will not be able listen to audio", ShadowToast.getTextOfLatestToast());
			assertEquals(3, answer(launcher, request, child));
			assertTrue(next(launcher, MainActivity.class).getBooleanExtra("voiceData", false));
		}
	}

	/** Engines but no Ivona voice: yes opens its store page (1); no or back store IVONA=false and go on (5). */
	@Test
	public void missingVoiceIsOffered() {
		// Only one engine and no voice installed, so the dialog has tts true and its message lists
		// the missing packages.
		addEngines(PICO);
		MActivity launcher = launchToEngineCheck();
		Intent request = next(launcher, DialogTTSActivity.class);
		assertTrue(request.getBooleanExtra("tts", false));
		DialogTTSActivity child = open(DialogTTSActivity.class, request);
		String message = ((TextView) dialog().findViewById(R.id.textView1)).getText().toString();
		assertTrue(message, message.contains("+IVONA Conchita Spanish beta\n+IVONA Text-to-Speech HQ"));
		click(dialog(), BUTTON_POSITIVE);
		assertEquals("market://details?id=" + VOICE, next(child).getDataString());
		assertEquals(1, answer(launcher, request, child));
		assertTrue(launcher.isFinishing());

		for (boolean back : new boolean[] { false, true }) {
			// Declining writes the IVONA preference as false, so it is removed before each pass to
			// make both passes start alike; reading false with default true proves the write.
			prefs().edit().remove("IVONA").commit();
			launcher = launchToEngineCheck();
			request = next(launcher, DialogTTSActivity.class);
			child = open(DialogTTSActivity.class, request);
			if (back) {
				pressBack(dialog());
			} else {
				click(dialog(), BUTTON_NEGATIVE);
			}
			assertFalse(prefs().getBoolean("IVONA", true));
			assertEquals(5, answer(launcher, request, child));
			next(launcher, MainActivity.class);
			assertEquals(PICO, prefs().getString("TTS", null));
		}
	}

	/** One radio button per engine, the saved one checked; Ok stores the checked one, back nothing (4). */
	@Test
	public void chooserStoresTheCheckedEngine() {
		addEngines(PICO, IVONA);
		install(IVONA, VOICE);
		prefs().edit().putString("TTS", IVONA).commit();
		// The back pass runs first: it leaves the saved engine in place, so the Ok pass also finds
		// it checked before choosing the first button.
		for (boolean back : new boolean[] { true, false }) {
			MActivity launcher = launchToEngineCheck();
			Intent request = next(launcher, DialogTTSActivity.class);
			DialogTTSActivity child = open(DialogTTSActivity.class, request);
			AlertDialog dialog = dialog();
			RadioGroup group = dialog.findViewById(R.id.ttsRadioGroup);
			assertEquals(2, group.getChildCount());
			assertEquals(IVONA, ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText());
			if (back) {
				pressBack(dialog);
			} else {
				group.getChildAt(0).performClick();
				click(dialog, BUTTON_POSITIVE);
			}
			assertEquals(4, answer(launcher, request, child));
			assertEquals(back ? IVONA : PICO, prefs().getString("TTS", null));
			// TTSCHOOSER reads true after back, stored or default, and false after Ok, so Ok
			// writes it false.
			assertEquals(back, prefs().getBoolean("TTSCHOOSER", true));
			next(launcher, MainActivity.class);
		}
	}

	/** The engine fails: the toast and the end; no answer in 20 s: the toast and the EULA without engines. */
	@Test
	public void engineFailureEndsAndSilenceTimesOut() {
		addEngines(PICO);
		MActivity launcher = Robolectric.buildActivity(MActivity.class).setup().get();
		// An engine error shows the toast and finishes at once; 21 s later nothing has started and
		// no second toast came, so the time-out does not fire after the error.
		launcher.onInit(TextToSpeech.ERROR);
		assertEquals("TSS not initialized! Exitting...", ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertNull(next(launcher));
		assertEquals(1, ShadowToast.shownToastCount());

		launcher = Robolectric.buildActivity(MActivity.class).setup().get();
		TextToSpeech tts = launcher.tts;
		// Without onInit, running the clock past 20 s triggers the time-out: a toast, the engine
		// shut down and the EULA started anyway.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		Intent eula = next(launcher, DialogEulaActivity.class);
		assertEquals("Sorry, not able to show all installed TTS ...", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(tts).isShutdown());
		shadowOf(launcher).receiveResult(eula, 2, null);
		// Although an engine was registered at the start of this test, after the time-out the
		// engine check behaves as if none were found.
		assertFalse(next(launcher, DialogTTSActivity.class).getBooleanExtra("tts", true));
	}
}
