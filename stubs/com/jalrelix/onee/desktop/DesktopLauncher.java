/*
 * Stand-in for the phone: on a device the game starts from tts/MActivity and runs in tts/MainActivity,
 * which need a GL device that these machines lack. This launcher sets the MainGame statics as
 * MActivity does and opens the game in a libGDX LWJGL3 window, with DesktopHost in place of the
 * phone's services.
 */
package com.jalrelix.onee.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalrelix.onee.MainGame;

public class DesktopLauncher {

	public static void main(String[] args) {
		MainGame.languageCode = "es";
		MainGame.nativeLanguage = "es";
		MainGame.targetLanguage = "ES";
		MainGame.nativeLanguageCodes = new String[] { "de", "en", "fr", "sk" };
		// DesktopHost's speech is ready at once, as the phone's is once its engine answers.
		MainGame.speechReady = true;

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new MainGame(new DesktopHost()) {
			@Override
			public void create() {
				super.create();
				Gdx.graphics.setTitle(getTitle());
			}
		}, config);
	}
}
