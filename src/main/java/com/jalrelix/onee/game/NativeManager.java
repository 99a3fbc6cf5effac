package com.jalrelix.onee.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.domain.Profile;
import com.jalrelix.onee.ui.ScreenController;

/**
 * Owns the one Profile of the player. It is read from a local file on first use, or made anew when
 * there is none or it cannot be read, and written back by dispose. Speech goes to the host.
 */
public class NativeManager {
	private static final String PROFILE_FILE = "profile.json";

	private final ScreenController host;
	private Profile profile;

	public NativeManager(ScreenController host) {
		this.host = host;
	}

	public Profile getSettings() {
		if (profile == null) {
			profile = load();
		}
		return profile;
	}

	public Profile getProfile() {
		return getSettings();
	}

	private Profile load() {
		FileHandle file = Gdx.files.local(PROFILE_FILE);
		if (file.exists()) {
			try {
				return new Json().fromJson(Profile.class, file.readString("UTF-8"));
			} catch (Exception e) {
				// A key missing from the file fails the read; the player starts again.
				Gdx.app.error(MainGame.TAG, "Unable to read the profile", e);
			}
		}
		return new Profile();
	}

	public void speak(String text) {
		host.speak(text);
	}

	public void dispose() {
		if (profile != null) {
			Gdx.files.local(PROFILE_FILE).writeString(new Json().toJson(profile), false, "UTF-8");
		}
	}
}
