/*
 * Serves phrases in shuffled order for seven levels, each with its own queue of phrase numbers.
 * peekForeign reads the head of the current level's queue without removing it, and pollNative
 * reads and removes it, so calling them in that order yields both sides of one phrase. An empty
 * queue is refilled with a fresh shuffle of 1..count from the foreign bundle. configure must be
 * called first to set the bundles and the level. Only the queues are persisted, so configure is
 * needed again after read.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.jalrelix.onee.MainGame;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhraseDeck implements Json.Serializable {
    private LessonBundle nativeBundle;
    private LessonBundle foreignBundle;

    private String nativeLessonPath = "";
    private Array frasesBuffer = new Array();

    private Array decks = new Array(); // contains LinkedList<Integer>
    private Integer level;

    public PhraseDeck() {
        // create lists for Frases by Level
        for (int i = 1; i < 8; i++) {
            // Index 0 holds level 1, so level must be 1 through 7 wherever decks.get(level - 1) is
            // used.
            LinkedList q = new LinkedList<Integer>();
            decks.add(q);
        }
    }

    private String expandTemplate(String input, String suffix) {
        String indexStr = "";
        boolean isNative = false;
        boolean isIndexed = false;
        int index = 0;
        int pos = 0;
        // rule will be $[N*]REPL_STR[#IDX]$
        String [] parts = input.split("\\$");
        if (parts[1].contains("#")) {
            isIndexed = true;
            indexStr = parts[1];
            String [] p = indexStr.split("#");
            parts[1] = p[0];
            index = Integer.parseInt(p[1]);
        }
        if (parts[1].contains("N*")) {
            isNative = true;
            pos = 2;
        }
        String replStr = parts[1].substring(pos);

        // add suffix
        if (replStr.equals("LANG") || replStr.equals("COUNTRY") || replStr.equals("CITY")) {
            replStr += "_" + suffix;
        }

        String final_str = "",returnStr = "";
        if (isNative) {
            final_str = nativeBundle.getString(replStr);
        } else {
            final_str = foreignBundle.getString(replStr);
        }
        if (isIndexed) {
            returnStr = final_str.split(";")[index];
        } else {
            returnStr = final_str;
        }
        return parts[0] + returnStr + parts[2];
    }

    /**
     * Reads the head of the level's queue without removing it; pollNative then removes it.
     */
    public String peekForeign() {
        if (((LinkedList)decks.get(level - 1)).isEmpty()) refillDeck();
        String result = foreignBundle.getFraseWord((Integer)((LinkedList)decks.get(level - 1)).peek());
        // is a template?
        if (result.contains("$")) return expandTemplate(result, MainGame.languageCode.toUpperCase());
        return result;
    }

    public String pollNative() {
        if (((LinkedList)decks.get(level - 1)).isEmpty()) refillDeck();
        String result = nativeBundle.getFraseWord((Integer)((LinkedList)decks.get(level - 1)).poll());
        // is a template?
        if (result.contains("$")) return expandTemplate(result, nativeLessonPath.split("\\/")[2].toUpperCase());
        return result;
    }

    /**
     * Appends to the current level's queue rather than replacing it. With 3 phrases it might
     * append 2, 3, 1; Arrays.asList writes through, so iterating pack sees the shuffled order.
     */
    public void refillDeck() {
        int count = foreignBundle.getFrasesCount();
        Integer [] pack = new Integer[count];

        for (int j = 1; j <= count; j++) {
            pack[j - 1] = j;
        }
        List<Integer> packList = Arrays.asList(pack);
        Collections.shuffle(packList);

        for (int rand: pack) {
            ((LinkedList)decks.get(level - 1)).add(rand);
        }
    }

    public void configure(String foreignPath, String nativePath, Integer deckLevel) {
        this.nativeLessonPath = nativePath;
        this.foreignBundle = new LessonBundle(foreignPath);
        this.nativeBundle = new LessonBundle(nativePath);
        level = deckLevel;
    }

    // persisting logic
    @Override
    public void read(Json json, JsonValue jsonData) {
        int i = 1;
        for (Object d: decks) {
            frasesBuffer = json.readValue("bsFrases" + i, frasesBuffer.getClass(), Integer.class, jsonData);
            for (Integer k: (Array<Integer>)frasesBuffer) {
                ((LinkedList)d).add(k);
            }
            i++;
        }
    }

    @Override
    public void write(Json json) {
        int i = 1;
        for (Object d: decks) {
            json.writeValue("bsFrases" + i, d, d.getClass(), Integer.class);
            i++;
        }
    }
}
