/*
 * Loads a lesson properties file, stored as plain text or as Base64, into a
 * PropertyResourceBundle. Lookups build keys from numbers, such as W<n>, I<n>, FW<n> and
 * D<dialog>_…_STEP<step>. The name, the image and sound directories and the word and phrase counts
 * are read once at load. Every lookup goes through getString, which re-decodes the value and trims
 * it.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.jalrelix.onee.MainGame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class LessonBundle {
    private ResourceBundle bundle;
    private String path;
    private String lessonName;
    private String imagesDir;
    private String soundsDir;
    private int wordsCount;
    private int frasesCount;

    public LessonBundle(String path) {
        this.path = path;
        load(path);
    }

    public String getPath() {
        return path;
    }

    public String getWord(int number) {
        return getString("W" + number);
    }

    public String getTaskWord(int dialog, int step) {
        return getString("D" + dialog + "_TASK_W" + step);
    }

    public String getStepText(int dialog, int step, String lineKind) {
        return getString("D" + dialog + "_" + lineKind + "_STEP" + step);
    }

    public void load(String path) {
        // The constructor has already stored path, so on construction this guard passes only
        // because bundle is still null; a later call with the same path is skipped.
        if (this.path.equals(path) && bundle != null) return;

        this.path = path;
        FileHandle file = Gdx.files.internal(path);
        try {
            String rawContent = file.readString().trim();
            String content = rawContent;
            // check if rawContent is base64 encoded
            if (rawContent.matches("^[A-Za-z0-9/+=]+$")) {
                content = Base64Coder.decodeString(rawContent);
            }
            bundle = new PropertyResourceBundle(new ByteArrayInputStream(content.getBytes("UTF-8")));
            lessonName = getString("LESSON_NAME");
            imagesDir = getString("IMAGES_DIR");
            soundsDir = getString("SOUNDS_DIR");
            try {
                // A non-numeric count becomes 0 and is logged instead of failing the load.
                wordsCount = Integer.valueOf(getString("WORDS_COUNT"));
            } catch (NumberFormatException e) {
                wordsCount = 0;
                Gdx.app.error(MainGame.TAG, "Unable to convert WORDS_COUNT to int", e);
            }
            try {
                frasesCount = Integer.valueOf(getString("FRASES_COUNT"));
            } catch (NumberFormatException e) {
                frasesCount = 0;
                Gdx.app.error(MainGame.TAG, "Unable to convert FRASES_COUNT to int", e);
            }

        } catch (IOException e) {
            Gdx.app.error(MainGame.TAG, "Unable to load property file: " + path, e);
        }
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getImagePath(int number) {
        return imagesDir + "/" + getString("I" + number);
    }

    public String getTaskImages(int dialog, int pos) {
        String key = "D" + dialog + "_TASK_I" + pos;

        try {
            String images = "";
            // A missing key throws MissingResourceException, caught below, so a step without
            // images yields null.
            if (bundle.getString(key) !=  null) {
                // With imagesDir "img" and value "a.png,b.png", this builds
                // ",img/a.png,img/b.png", and substring(1) drops the leading comma.
                for (int i = 0; i < getString(key).split(",").length; i++) {
                    images += "," + imagesDir + "/" + getString(key).split(",")[i];
                }
                return images.substring(1);
            }
        } catch (MissingResourceException e) {
            // missing key: no images for this step
        }
        return null;
    }

    public String getString(String key) {
        String result = "";
        try {
            // Reinterprets the value's ISO-8859-1 bytes as UTF-8, so UTF-8 text comes out right
            // when the bundle has read the stream as ISO-8859-1. A missing key is not caught here
            // and its MissingResourceException reaches the caller.
            byte[] bytes = bundle.getString(key).getBytes("ISO-8859-1");
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Gdx.app.error(MainGame.TAG, "Unable to get resource for key=" + key, e);
        }
        return result.trim();
    }


    public int getWordsCount() {
        return wordsCount;
    }

    public String getFraseWord(int number) {
        return getString("FW" + number);
    }

    public int getFrasesCount() {
        return frasesCount;
    }

    public int getStepsCount(int dialog) {
        // Throws NumberFormatException when the value is not an integer.
        return Integer.parseInt(getString("D" + dialog + "_STEPS_COUNT"));
    }

    public String getBackgroundPath(int dialog) {
        return imagesDir + "/" + getString("D" + dialog + "_BGRND");
    }

    public String getActorStart(int dialog) {
        return getString("D" + dialog + "_ACTOR_START");
    }
}
