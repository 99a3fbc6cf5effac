/*
 * Tests MainActivity as the host the game calls: speech through the engine saved in preferences,
 * sharing, rating and feedback intents, the purchase check and buy through IabHelper's test
 * controls, the icon preview and touch gating. Each test builds a new activity with host(), except
 * the speech test, which must save the engine before creation. IabHelper's owned and hold flags
 * are static, so the @After method clears them for the next test.
 */
package com.jalrelix.onee.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.es.billing.IabHelper;
import com.jalrelix.onee.es.billing.IabResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * MainActivity as the game's ScreenController, on the GL stand-in.
 */
public class HostTest extends TtsTestBase {

	private static final String SKU = "com.jalrelix.onee.lessons.spanish";

	@After
	public void storeOwnsNothing() {
		IabHelper.setOwned(SKU, false);
		IabHelper.hold(false);
	}

	private static MainActivity host() {
		// Sets the voiceData extra to true, as the launcher passes it when starting the game.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("voiceData", true)).setup().get();
	}

	/** The intent offered by the chooser that was started last. */
	private static Intent chosen(MainActivity host) {
		// Takes the next started intent, requires it to be a chooser and unwraps the intent it
		// offers from EXTRA_INTENT.
		Intent chooser = next(host);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Speech through the engine saved under TTS, in Spanish, once it has answered; before that the no-TTS toast. */
	@Test
	public void speaksThroughTheSavedEngine() {
		// The engine is saved and es-ES marked available before the activity is built, so its
		// TextToSpeech asks for that engine and can switch to Spanish; speechReady is static and
		// is reset first.
		prefs().edit().putString("TTS", IVONA).commit();
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
		MainGame.speechReady = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = controller.get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals(IVONA, ReflectionHelpers.getField(tts, "mRequestedEngine"));
		host.speak("hola");
		// Toasts appear only after the main looper runs, so idle comes before the toast is read.
		idle();
		assertEquals("Text to speech is not available.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tts).getLastSpokenText());

		// onInit is called by hand; until then the activity treats speech as unavailable.
		host.onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("es", "ES"), shadowOf(tts).getCurrentLanguage());
		assertTrue(MainGame.speechReady);
		assertFalse(host.isSpeaking());
		host.speak("hola");
		assertEquals("hola", shadowOf(tts).getLastSpokenText());
		assertTrue(host.isSpeaking());

		// Destroying the activity shuts the engine down.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(tts).isShutdown());
	}

	/** share() sends the app, share(word) the word, each through an ACTION_SEND chooser. */
	@Test
	public void sharesTheAppOrAWord() {
		MainActivity host = host();
		host.share();
		Intent send = chosen(host);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Spanish http://play.google.com/store/apps/details?id=com.jalrelix.onee.spanish",
				send.getStringExtra(Intent.EXTRA_TEXT));
		host.share("perro");
		assertEquals("perro", chosen(host).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** like opens the app's store page, dislike a feedback mail; offline, the no-internet toast instead (buy too). */
	@Test
	public void likeRatesAndDislikeMailsFeedbackWhenOnline() {
		MainActivity host = host();
		host.like();
		Intent store = next(host);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.jalrelix.onee.spanish", store.getDataString());
		host.dislike();
		Intent mail = chosen(host);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Spanish feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// A null active network makes the activity offline; the three calls then give exactly
		// three toasts, since the online calls before showed none, and start no activity.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.like();
		host.dislike();
		host.buy();
		idle();
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).peekNextStartedActivityForResult());
		assertFalse(host.hasError());
	}

	/** The purchase check is pending until the inventory answers: unpaid, a failure with its text, or owned. */
	@Test
	public void purchaseCheckAnswersThroughTheInventory() {
		// hold(true) keeps the inventory query from answering, so the new host is pending;
		// hold(false) releases it, and the unpaid answer is in place on the next line with no
		// looper idle.
		IabHelper.hold(true);
		MainActivity host = host();
		assertTrue(host.isPending());
		IabHelper.hold(false);
		assertFalse(host.isPending() || host.hasError() || host.isMuted() || host.isPurchased());

		host = host();
		// The listener is called directly with response 3 and no inventory; the error text is
		// IabResult's string form of that response.
		host.onCallbackListener.onInventoryQueried(new IabResult(3, "Billing service unavailable on device."), null);
		assertFalse(host.isPending());
		assertTrue(host.hasError());
		assertEquals("IabResult: Billing service unavailable on device. (response: 3)", host.getError());

		// Marking the SKU owned before building lets the start-up query find it, so the host is
		// both purchased and muted.
		IabHelper.setOwned(SKU, true);
		host = host();
		assertFalse(host.isPending() || host.hasError());
		assertTrue(host.isMuted() && host.isPurchased());
	}

	/** Buy: unpaid gives the error; paid records the donation and ends every Refreshable's transition. */
	@Test
	public void buyRecordsTheDonationAndTellsTheRefreshables() {
		MainActivity host = host();
		int[] told = new int[1];
		// Two refreshers are registered; the total of 2 after both buys shows that both are kept
		// and each runs once.
		host.setRefresher(() -> told[0]++);
		host.setRefresher(() -> told[0]++);
		host.buy();
		assertFalse(host.isPending() || host.isPurchased());
		// Buying while unpaid ends as a canceled purchase, response -1005, leaving the host
		// neither pending nor purchased.
		assertEquals("IabResult: User canceled. (response: -1005)", host.getError());

		IabHelper.setOwned(SKU, true);
		host.buy();
		assertFalse(host.isPending() || host.hasError());
		assertTrue(host.isPurchased() && host.isMuted());
		assertEquals(2, told[0]);
	}

	/** The preview is a fresh ARGB array each call, width * height long; refresh renews it, release frees it. */
	@Test
	public void previewIsRenewedByRefreshAndFreedByRelease() {
		MainActivity host = host();
		int[] pixels = host.getPixels();
		assertEquals(host.getWidth() * host.getHeight(), pixels.length);
		// Each call returns a new array with the same contents.
		assertNotSame(pixels, host.getPixels());
		assertArrayEquals(pixels, host.getPixels());

		shadowOf(host.getPackageManager()).setApplicationIcon(IVONA, new ColorDrawable(0xFFFF0000));
		prefs().edit().putString("TTS", IVONA).commit();
		// Saving a different engine alone leaves the preview unchanged; only refresh reloads it,
		// after which every pixel is the icon's opaque red.
		assertArrayEquals(pixels, host.getPixels());
		host.refresh();
		for (int pixel : host.getPixels()) {
			assertEquals(0xFFFF0000, pixel);
		}

		// The bitmap is read from the private field before release so the recycled check runs on
		// that same object.
		Bitmap image = ReflectionHelpers.getField(host, "preview");
		host.release();
		assertTrue(image.isRecycled());
	}

	/** Touches are dropped after disableInput until setInputEnabled(true); the game is the title provider. */
	@Test
	public void inputFollowsTheGameAndTheGameGivesTheTitle() {
		MainActivity host = host();
		// The counter sits in an array so the touch listener lambda can change it; the listener
		// goes on the content's first child, the view set when the game view is initialised.
		int[] touches = new int[1];
		((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)
				.setOnTouchListener((view, event) -> ++touches[0] > 0);
		host.disableInput();
		host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(0, touches[0]);
		host.setInputEnabled(true);
		host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(1, touches[0]);

		// The game is the activity's application listener; it keeps the activity as host and is
		// also stored as titleProvider.
		MainGame game = (MainGame) host.getApplicationListener();
		assertSame(host, game.host);
		assertSame(game, ReflectionHelpers.getField(host, "titleProvider"));
	}
}
