package com.jalrelix.onee.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.jalrelix.onee.tts.shadows.ShadowAndroidApplication;
import com.jalrelix.onee.tts.shadows.ShadowSpeakingTextToSpeech;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the activities as the manifest joins them. MainActivity runs on the GL stand-in; the TTS
 * waiter is instrumented so that it reads Robolectric's clock (the 20 s time-out is then run by
 * idleFor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowAndroidApplication.class, ShadowSpeakingTextToSpeech.class },
		instrumentedPackages = "com.jalrelix.onee.tts.TtsInitWaiter")
public abstract class TtsTestBase {

	static final String PICO = "com.svox.pico", IVONA = "com.ivona.tts",
			VOICE = "com.ivona.tts.voicebeta.spa.esp.conchita";

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers TTS engines as TextToSpeech.getEngines finds them. */
	static void addEngines(String... names) {
		for (String name : names) {
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = name;
			info.serviceInfo.nonLocalizedLabel = name;
			info.serviceInfo.name = name + ".Service";
			info.serviceInfo.applicationInfo = new ApplicationInfo();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
		}
	}

	static void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/**
	 * The next activity started (Robolectric records them for the whole application), waiting for
	 * the TTS waiter's thread; null if none within about 2 s.
	 */
	static Intent next(Activity parent) {
		for (int i = 0; i < 200; i++) {
			idle();
			IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
			if (started != null) {
				return started.intent;
			}
			sleep(10);
		}
		return null;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static Intent next(Activity parent, Class<? extends Activity> type) {
		Intent intent = next(parent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity of intent as the system would. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The finished child's result goes back to parent's onActivityResult; returns the result code. */
	static int answer(Activity parent, Intent request, Activity child) {
		assertTrue(child.isFinishing());
		int code = shadowOf(child).getResultCode();
		shadowOf(parent).receiveResult(request, code, shadowOf(child).getResultIntent());
		return code;
	}

	static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** The back key as a device sends it: down, then up. */
	static void pressBack(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** MActivity started, with its engine answering (onInit) as the engine would; the EULA follows. */
	static MActivity launch() {
		MActivity launcher = Robolectric.buildActivity(MActivity.class).setup().get();
		launcher.onInit(TextToSpeech.SUCCESS);
		return launcher;
	}

	/** With the EULA accepted: MActivity up to the dialog activity that its engine check starts. */
	static MActivity launchToEngineCheck() {
		prefs().edit().putBoolean("eula_1", true).commit();
		MActivity launcher = launch();
		Intent eula = next(launcher, DialogEulaActivity.class);
		answer(launcher, eula, open(DialogEulaActivity.class, eula));
		return launcher;
	}
}
