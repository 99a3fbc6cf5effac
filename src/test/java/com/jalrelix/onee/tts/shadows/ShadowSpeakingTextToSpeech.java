package com.jalrelix.onee.tts.shadows;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Test stand-in for the engine's speaking state, which Robolectric's TextToSpeech (bound to no
 * engine) always answers false: speaking once handed text, until stopped or shut down.
 */
@Implements(TextToSpeech.class)
public class ShadowSpeakingTextToSpeech extends ShadowTextToSpeech {

	@Implementation
	protected boolean isSpeaking() {
		return getLastSpokenText() != null && !isStopped() && !isShutdown();
	}
}
