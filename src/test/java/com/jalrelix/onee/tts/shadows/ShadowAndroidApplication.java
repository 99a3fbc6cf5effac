package com.jalrelix.onee.tts.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test stand-in for libGDX's Android GL start, which needs the gdx natives and EGL. initialize keeps
 * the listener (getApplicationListener), shows a plain view where the GL surface would be and
 * makes the handler that exit() posts to; the listener is not created, so no game frame runs.
 * onResume and onPause skip graphics, input and audio, which were never made.
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {

	@RealObject
	private AndroidApplication application;

	@Implementation
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		ReflectionHelpers.setField(application, "listener", listener);
		application.handler = new Handler();
		application.setContentView(new View(application));
	}

	@Implementation
	protected void onResume() {
		reflector(ActivityReflector.class, application).onResume();
	}

	@Implementation
	protected void onPause() {
		reflector(ActivityReflector.class, application).onPause();
	}

	@ForType(Activity.class)
	interface ActivityReflector {

		@Direct
		void onResume();

		@Direct
		void onPause();
	}
}
