/*
 * Keeps one 1-based phrase position over a foreign and a native LessonBundle, so getForeignFrase
 * and getNativeFrase return the same-numbered FW entry from each. nextFrase and previousFrase wrap
 * around using the foreign bundle's phrase count. Setting either path to a new value reloads that
 * bundle and resets the position to 1. Phrases containing '$' are expanded by substituting a value
 * looked up in one of the bundles. Only the two paths and the position are persisted, and read
 * rebuilds a bundle for each non-empty path.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.jalrelix.onee.MainGame;

/**
 * Tracks the current phrase position over a foreign and a native lesson bundle
 * and persists it.
 */
public class FraseCursor implements Json.Serializable {
    // бандлы фразовника
    private LessonBundle nativeBundle;
    private LessonBundle foreignBundle;
    private String nativeLessonPath = "";
    private String foreignLessonPath = "";
    // позиция фразы
    private int frasePosition = 1;

    /*
     проверяет $ разметку условия в слове из файла бандла
    */
    private String expandTemplate(String input, String suffix) {
        String indexStr = "";
        boolean isNative = false;
        boolean isIndexed = false;
        int index = 0;
        int pos = 0;
        // rule will be $[N*]REPL_STR[#IDX]$
        String[] parts = input.split("\\$", -1);
        // An index suffix selects one ';'-separated entry: "N*CITY#1" leaves parts[1] = "N*CITY"
        // and index = 1.
        if (parts[1].contains("#")) {
            isIndexed = true;
            indexStr = parts[1];
            String[] p = indexStr.split("#");
            parts[1] = p[0];
            index = Integer.parseInt(p[1]);
        }
        // The N* marker takes the value from the native bundle, and substring(2) strips it from
        // the key.
        if (parts[1].contains("N*")) {
            isNative = true;
            pos = 2;
        }
        String replStr = parts[1].substring(pos);

        // add suffix
        if (replStr.equals("LANG") || replStr.equals("COUNTRY") || replStr.equals("CITY")) {
            replStr += "_" + suffix;
        }

        String final_str = "", returnStr = "";
        if (isNative) {
            final_str = nativeBundle.getString(replStr);
        } else {
            final_str = foreignBundle.getString(replStr);
        }
        if (isIndexed) {
            // For example, a value "A;B" with index 1 yields "B".
            returnStr = final_str.split(";")[index];
        } else {
            returnStr = final_str;
        }
        return parts[0] + returnStr + parts[2];
    }

    public void nextFrase() {
        // Wraps forward using the foreign count: with 5 phrases, position 5 goes back to 1.
        if (frasePosition >= foreignBundle.getFrasesCount()) {
            frasePosition = 1;
        } else {
            frasePosition++;
        }
    }

    public void setForeignLessonPath(String foreignLessonPath) {
        // The same path is a no-op, so the position and the bundle survive repeated calls,
        // including after read has restored the path.
        if (foreignLessonPath.equals(this.foreignLessonPath)) {
            return;
        }
        this.foreignLessonPath = foreignLessonPath;
        this.foreignBundle = new LessonBundle(foreignLessonPath);
        this.frasePosition = 1;
    }

    public void previousFrase() {
        if (frasePosition <= 1) {
            // Wraps backward: from position 1 it goes to the last phrase of the foreign bundle.
            frasePosition = foreignBundle.getFrasesCount();
        } else {
            frasePosition--;
        }
    }

    public void setNativeLessonPath(String nativeLessonPath) {
        if (nativeLessonPath.equals(this.nativeLessonPath)) {
            return;
        }
        this.nativeLessonPath = nativeLessonPath;
        this.nativeBundle = new LessonBundle(nativeLessonPath);
        this.frasePosition = 1;
    }

    public String getForeignFrase() {
        String result = foreignBundle.getFraseWord(frasePosition);
        // проверка использования $
        if (result.contains("$")) return expandTemplate(result, MainGame.languageCode.toUpperCase());
        return result;
    }

    public String getNativeFrase() {
        String result = nativeBundle.getFraseWord(frasePosition);
        // проверка использования $
        if (result.contains("$")) return expandTemplate(result, nativeLessonPath.split("\\/")[2].toUpperCase());
        return result;
    }

    // persisting logic
    @Override
    public void read(Json json, JsonValue jsonData) {
        foreignLessonPath = json.readValue("foreignLessonPath", String.class, jsonData);
        nativeLessonPath = json.readValue("nativeLessonPath", String.class, jsonData);
        frasePosition = json.readValue("frasePosition", Integer.class, jsonData);

        if (!foreignLessonPath.equals("")) {
            foreignBundle = new LessonBundle(foreignLessonPath);
        }
        if (!nativeLessonPath.equals("")) {
            nativeBundle = new LessonBundle(nativeLessonPath);
        }
    }

    @Override
    public void write(Json json) {
        json.writeValue("foreignLessonPath", foreignLessonPath);
        json.writeValue("nativeLessonPath", nativeLessonPath);
        json.writeValue("frasePosition", frasePosition);

    }
}
