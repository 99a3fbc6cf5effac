/*
 * Tracks one shared 1-based word position across a foreign and a native LessonBundle, so the two
 * words at a position are read together. Setting either path to a new value loads its bundle and
 * resets the position to 1, while setting the same path again changes nothing. nextWord and
 * previousWord wrap using the foreign lesson's word count. Only the two paths and the position are
 * saved, and read rebuilds the bundles from any non-empty path.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LessonProgress implements Json.Serializable {
	
	private LessonBundle foreignLesson, nativeLesson;
	private String foreignLessonPath = "", nativeLessonPath = "";
	private int wordPosition = 1;
	
	public LessonProgress(){
		
	}

	public void nextWord(){
		// With 5 words, position 5 wraps to 1, and previousWord at 1 goes to 5; both need the
		// foreign lesson loaded.
		if(wordPosition >= foreignLesson.getWordsCount()){
			wordPosition = 1;
		} else {
			wordPosition += 1;
		}
	}
	
	public void setForeignLessonPath(String path){
		if(!path.equals(foreignLessonPath)){
			foreignLessonPath = path;
			foreignLesson = new LessonBundle(path);
			wordPosition = 1;
		}
	}
	
	public void previousWord(){
		if(wordPosition <= 1){
			wordPosition = foreignLesson.getWordsCount();
		} else {
			wordPosition -= 1;
		}
	}
	
	public void setNativeLessonPath(String path){
		if(!path.equals(nativeLessonPath)){
			nativeLessonPath = path;
			nativeLesson = new LessonBundle(path);
			wordPosition = 1;
		}
	}
	
	public String getForeignWord(){
		return foreignLesson.getWord(wordPosition);
	}
	
	public String getNativeWord(){
		return nativeLesson.getWord(wordPosition);
	}
	
	/**
	 * The picture comes from the foreign lesson's image path at the current position.
	 */
	public String getForeignImagePath(){
		return foreignLesson.getImagePath(wordPosition);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		foreignLessonPath = json.readValue("foreignLessonPath", String.class, jsonData);
		nativeLessonPath = json.readValue("nativeLessonPath", String.class, jsonData);
		wordPosition = json.readValue("wordPosition", Integer.class, jsonData);
		
		if(!foreignLessonPath.equals("")){
			foreignLesson = new LessonBundle(foreignLessonPath);
		}
		if(!nativeLessonPath.equals("")){
			nativeLesson = new LessonBundle(nativeLessonPath);
		}
	}

	@Override
	public void write(Json json) {
		json.writeValue("foreignLessonPath", foreignLessonPath);
		json.writeValue("nativeLessonPath", nativeLessonPath);
		json.writeValue("wordPosition", wordPosition);
	}
	
}
