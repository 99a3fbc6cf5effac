/*
 * Tracks dialog progress inside lessons for seven lesson slots and serves the current dialog's
 * lines from a LessonBundle. Calls must follow this order: selectLesson picks the bundle for the
 * current lessonSlot, then setDialog fixes the dialog and its step count and resets the cursors.
 * After that, the next* methods walk the steps until they return null. saveSlot copies the current
 * path, dialog and progress into the per-slot arrays. Only those arrays are serialized.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DialogStepper implements Json.Serializable {

    private LessonBundle bundle;
    /**
     * Bundle caches indexed by lessonSlot, seven entries each to match the progress arrays; slot
     * numbers must stay in 0..6.
     */
    private LessonBundle[] cachedBundles, otherBundles;
    private int dialogIndex, stepsCount, groupCursor, actorCursor, lineCursor, imageCursor,
                lessonSlot;
    private String lessonPathName;

    /**
     * Per-slot progress lists, seven entries each, indexed by lesson slot; these four lists are
     * the only state read and write persist.
     */
    private Array mainSteps, dialogIds, lessonPaths, stepsCounts;

    public DialogStepper() {
        mainSteps = new Array();
        dialogIds = new Array();
        lessonPaths = new Array();
        stepsCounts = new Array();
        cachedBundles = new LessonBundle[7];
        otherBundles = new LessonBundle[7];

        for (int i = 0; i < 7; i++) {
            mainSteps.add(1);
        }
        for (int i = 0; i < 7; i++) {
            dialogIds.add(1);
        }
        for (int i = 0; i < 7; i++) {
            lessonPaths.add("");
        }
        for (int i = 0; i < 7; i++) {
            stepsCounts.add(1);
        }

        this.lessonSlot = 1;
    }

    public void resetSlot(int index) {
        mainSteps.set(index, 1);
        dialogIds.set(index, 1);
        lessonPaths.set(index, "");
        stepsCounts.set(index, 1);
    }

    public void selectLesson(String lpath, boolean cacheMode) {
        if (!lpath.equals(lessonPathName)) {
            lessonPathName = lpath;
        }
        // In cache mode a slot keeps the first bundle ever loaded for it, whatever path is passed
        // later; otherwise the slot's bundle is rebuilt whenever its path differs from lpath.
        if (cacheMode) {
            if (cachedBundles[lessonSlot] == null)
                cachedBundles[lessonSlot] = new LessonBundle(lpath);
            bundle = cachedBundles[lessonSlot];
        } else {
            // reload when the lesson path changes
            if (otherBundles[lessonSlot] == null || !otherBundles[lessonSlot].getPath().equals(lpath)) {
                otherBundles[lessonSlot] = new LessonBundle(lpath);
            }
            bundle = otherBundles[lessonSlot];
        }
    }

    /**
     * Only base.length matters: the result is a random permutation of 0..length-1. Arrays.asList
     * is backed by indices, so shuffling the list reorders the array that is copied below.
     */
    public int [] shuffledIndices(String [] base) {
        Integer [] indices = new Integer[base.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        List<Integer> packList = Arrays.asList(indices);
        Collections.shuffle(packList);
        int [] result = new int[base.length];
        for (int i = 0; i < indices.length; i++) {
            result[i] = indices[i];
        }
        return result;
    }

    public String [] nextActorLines() {
        // The post-increment compares the old cursor value and returns that step. With stepsCount
        // 3, calls return steps 1, 2 and 3, and the fourth call returns null.
        if (actorCursor++ <= this.stepsCount) {
            return bundle.getStepText(dialogIndex + 1, actorCursor - 1, "ACTOR").split("#");
        } else {
            // end of dialog
            return null;
        }
    }

    public void setLessonSlot(int lessonSlot) {
        this.lessonSlot = lessonSlot;
    }

    public String [] nextGroupLines() {
        if (groupCursor++ <= this.stepsCount) {
            return bundle.getStepText(dialogIndex + 1, groupCursor - 1, "GROUP").split("#");
        } else {
            // end of dialog
            return null;
        }
    }

    public String nextLine() {
        // Task words run one step further than the actor and group lines: with stepsCount 3, words
        // 1 through 4 are returned before null.
        if (lineCursor++ <= this.stepsCount + 1) {
            return bundle.getTaskWord(dialogIndex + 1, lineCursor - 1);
        } else {
            // end of dialog lines
            return null;
        }
    }

    /**
     * index is zero-based while bundle keys are one-based, hence the +1 in every lookup; the
     * bundle must already be selected because the step count is read from it.
     */
    public void setDialog(int index) {
        dialogIndex = index;
        stepsCount = bundle.getStepsCount(index + 1);
        actorCursor = 1;
        groupCursor = 1;
        lineCursor = 1;
        imageCursor = 1;
    }

    public String nextTaskImages() {
        if (imageCursor++ <= this.stepsCount + 1) {
            return bundle.getTaskImages(dialogIndex + 1, imageCursor - 1);
        } else {
            // end of images
            return null;
        }
    }

    public String getActorStart() {
        return bundle.getActorStart(dialogIndex + 1);
    }

    public String getBackgroundPath() {
        return bundle.getBackgroundPath(dialogIndex + 1);
    }

    public LessonBundle getBundle() {
        return bundle;
    }

    public String [] getStepNames() {
        // Holds the actor start line, then the first '#' segment of each step's group line and
        // actor line in turn; stepsCount 2 gives 5 entries.
        String [] result = new String[1 + stepsCount * 2];
        result[0] = this.getActorStart();
        int p = 1;
        for (int i = 0; i < stepsCount; i++) {
            result[p++] = bundle.getStepText(dialogIndex + 1, i + 1, "GROUP").split("#")[0];
            result[p++] = bundle.getStepText(dialogIndex + 1, i + 1, "ACTOR").split("#")[0];
        }
        return result;
    }

    public void saveSlot() {
        lessonPaths.set(lessonSlot, lessonPathName);
        dialogIds.set(lessonSlot, dialogIndex);
        // Stores 1 unless every group line has been read. With stepsCount 3, three nextGroupLines
        // calls leave groupCursor at 4, so 4 is saved.
        this.mainSteps.set(lessonSlot, groupCursor <= stepsCount ? 1 : groupCursor);
        this.stepsCounts.set(lessonSlot, stepsCount);
    }

    /**
     * Replaces the four lists wholesale; bundles, cursors, the current dialog and lessonSlot are
     * not restored.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        lessonPaths = json.readValue("lessonPath", lessonPaths.getClass(), String.class, jsonData);
        dialogIds = json.readValue("dialogId", dialogIds.getClass(), Integer.class, jsonData);
        mainSteps = json.readValue("stepMain", mainSteps.getClass(), Integer.class, jsonData);
        stepsCounts = json.readValue("stepsCount", stepsCounts.getClass(), Integer.class, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("lessonPath", lessonPaths, lessonPaths.getClass(), String.class);
        json.writeValue("dialogId", dialogIds, dialogIds.getClass(), Integer.class);
        json.writeValue("stepMain", mainSteps, mainSteps.getClass(), Integer.class);
        json.writeValue("stepsCount", stepsCounts, stepsCounts.getClass(), Integer.class);
    }
}
