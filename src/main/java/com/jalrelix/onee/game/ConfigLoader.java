/*
 * Loads the app configuration from a bundled JSON file on first call and returns the cached object
 * on later calls. The file may hold plain JSON or Base64 text, chosen by whether the trimmed
 * content uses only Base64 characters. Any failure is logged and null is returned; config stays
 * null, so the next call tries again.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.domain.ConfigApp;

public class ConfigLoader {
    private ConfigApp config;

    public ConfigApp getConfig() {
        if (config != null) {
            return config;
        }

        Json json = new Json();
        FileHandle file = Gdx.files.internal("data/config-v1.json");
        try {
            String rawContent = file.readString().trim();
            String jsonContent = rawContent;
            // check if rawContent is base64 encoded
            if (rawContent.matches("^[A-Za-z0-9/+=]+$")) {
                jsonContent = Base64Coder.decodeString(rawContent);
            }
            config = json.fromJson(ConfigApp.class, jsonContent);

        } catch (Exception e) {
            Gdx.app.error(MainGame.TAG, "Unable to parse existing config data file", e);
        }
        return config;
    }
}
