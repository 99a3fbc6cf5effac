/*
 * Base for four-option quizzes. groupIndices is a shuffled order of word numbers 1..wordsCount,
 * and position is a 1-based pointer into it. subgroupIndices holds the current position plus three
 * other random positions, shuffled, and subclasses turn them into options through fillOptions.
 * advance moves to the next position, reshuffling after the last one, then picks new options. read
 * restores the order and choices without reshuffling.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WordSetBase implements Json.Serializable {
    protected LessonBundle lessonBundle;

    protected int position;
    protected String lessonPath = "";
    protected ArrayList groupIndices = new ArrayList<Integer>();
    protected ArrayList subgroupIndices = new ArrayList<Integer>();
    protected String[] options = new String[4];

    public void setLessonPath(String lessonPath) {
        // The same path is a no-op, so state restored by read is kept when the path is set again.
        if (lessonPath.equals(this.lessonPath)) {
            return;
        }
        this.lessonPath = lessonPath;
        this.lessonBundle = new LessonBundle(lessonPath);
        resetGroup();
        pickOptions();
    }

    public boolean isCorrect(int choice) {
        // choice is 1-based. With subgroupIndices [5, 2, 1, 4] and position 2, only choice 2 is
        // correct. The Integer is unboxed, so values are compared.
        return (Integer) subgroupIndices.get(choice - 1) == position;
    }

    protected abstract void fillOptions();

    protected void resetGroup() {
        groupIndices.clear();
        for (int i = 1; i <= lessonBundle.getWordsCount(); i++) {
            groupIndices.add(i);
        }
        Collections.shuffle(groupIndices);
        position = 1;
    }

    protected void pickOptions() {
        subgroupIndices.clear();
        subgroupIndices.add(position);
        ArrayList source = new ArrayList();
        for (int i = 1; i <= lessonBundle.getWordsCount(); i++) {
            if (i != position) {
                source.add(i);
            }
        }
        Collections.shuffle(source);
        // Needs at least four words, or subList throws. For example, with 5 words and position 2,
        // source {1, 3, 4, 5} is shuffled, three of them are taken, and adding 2 and shuffling
        // could give [5, 2, 1, 4].
        List extra = source.subList(0, 3);
        subgroupIndices.addAll(extra);
        Collections.shuffle(subgroupIndices);
    	fillOptions();
    }

    protected void advance() {
        if (position >= lessonBundle.getWordsCount()) {
            // resetGroup sets position back to 1, so a new round starts with a fresh order.
            resetGroup();
        } else {
            position++;
        }
        pickOptions();
    }


    @Override
    public void read(Json json, JsonValue jsonData) {
        lessonPath = json.readValue("lessonPath", String.class, jsonData);
        groupIndices = json.readValue("groupIndex", groupIndices.getClass(), Integer.class, jsonData);
        position = json.readValue("groupIndexPos", Integer.class, jsonData);
        subgroupIndices = json.readValue("subgroupIndex", subgroupIndices.getClass(), Integer.class, jsonData);

        if (!lessonPath.equals("")) {
            lessonBundle = new LessonBundle(lessonPath);
            // The options are not persisted, so they are rebuilt from the restored subgroup
            // positions.
            fillOptions();
        }
    }

    @Override
    public void write(Json json) {
        json.writeValue("lessonPath", lessonPath);
        json.writeValue("groupIndex", groupIndices);
        json.writeValue("groupIndexPos", position);
        json.writeValue("subgroupIndex", subgroupIndices);
    }
}
