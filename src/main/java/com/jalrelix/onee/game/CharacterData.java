/*
 * Holds save state for seven characters as parallel arrays indexed by character number: quest
 * task, last itinerary id, path id, an interaction string, and x, y and angle. The constructor
 * fills every array with seven defaults, then calls resetCharacter for each index. resetCharacter
 * uses set, so the slots must already exist. Setters and getters work by index on these shared
 * arrays, and the getters hand out the live arrays rather than copies. read and write move all
 * seven arrays to and from JSON under their field names with typed elements.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class CharacterData implements Json.Serializable {
	
	// Quest info
	Array currentTask = new Array<Integer>();
	Array lastItineraryId = new Array<Integer>();
	
	// Paths the characters are taking
	Array characterPath = new Array<Integer>();
	Array interChar = new Array<String>();
	
	// Character positions
	Array x = new Array<Float>();
	Array y = new Array<Float>();
	Array angle = new Array<Float>();
	
	public CharacterData(){
		// Each pass adds a slot before resetCharacter sets it; Array.set on an index at or past
		// size throws, so the add calls must stay first.
		for(int i = 0; i < 7; i++){
			currentTask.add(0);
			lastItineraryId.add(0);
			characterPath.add(1);
			interChar.add("");
			x.add(9.5f);
			y.add(2f);
			angle.add(180f);
			resetCharacter(i);
		}
	}
	
	// Spits out an array of all current tasks
	public Array getCurrentTask(){
		return currentTask;
	}
	
	/**
	 * Puts character p back at its start: task and itinerary go to 0, plus a fixed path, position
	 * and heading per index. An index above 6 that is still inside the arrays clears only the two
	 * counters. Indices 1 and 6 share the same start.
	 */
	public void resetCharacter(int p){
		lastItineraryId.set(p, 0);
		currentTask.set(p, 0);
		
		switch(p){
		case 0:
			characterPath.set(p, 6);
			x.set(p, 9.5f);
			y.set(p, 3.7f);
			angle.set(p, 180f);
			break;
		case 1:
			characterPath.set(p, 7);
			x.set(p, 18.0f);
			y.set(p, 6.9f);
			angle.set(p, 90f);
			break;
		case 2:
			characterPath.set(p, 4);
			x.set(p, 22.3f);
			y.set(p, 6.9f);
			angle.set(p, 90f);
			break;
		case 3:
			characterPath.set(p, 2);
			x.set(p, 17.2f);
			y.set(p, 1.07f);
			angle.set(p, 90f);
			break;
		case 4:
			characterPath.set(p, 5);
			x.set(p, 13.39f);
			y.set(p, 7.89f);
			angle.set(p, 245f);
			break;
		case 5:
			characterPath.set(p, 1);
			x.set(p, 24.5f);
			y.set(p, 4.25f);
			angle.set(p, 0f);
			break;
		case 6:
			characterPath.set(p, 7);
			x.set(p, 18.0f);
			y.set(p, 6.9f);
			angle.set(p, 90f);
			break;
		}
	}
	
	public void setX(Integer p, Float v){
		x.set(p,v);
	}
	
	public void setCurrentTask(Integer p, Integer v){
		currentTask.set(p, v);
	}
	public void setInterChar(Integer p, String v){
		interChar.set(p, v);
	}

	public Array getLastItineraryId() {
		return lastItineraryId;
	}
	
	public void setY(Integer p, Float v){
		y.set(p,v);
	}

	public void setLastItineraryId(Integer p, Integer v) {
		this.lastItineraryId.set(p, v);
	}

	public Array getCharacterPath() {
		return characterPath;
	}
	
	public void setAngle(Integer p, Float v){
		angle.set(p,v);
	}

	public void setCharacterPath(Integer p, Integer v) {
		this.characterPath.set(p,v);
	}

	public Array getInterChar() {
		return interChar;
	}

	public Array getX() {
		return x;
	}

	public Array getY() {
		return y;
	}

	public Array getAngle() {
		return angle;
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// Each readValue replaces the whole array, and a field missing from the JSON becomes null
		// instead of keeping the constructor's defaults.
		currentTask = json.readValue("currentTask", currentTask.getClass(), Integer.class, jsonData);
		lastItineraryId = json.readValue("lastItineraryId", lastItineraryId.getClass(), Integer.class, jsonData);
		characterPath = json.readValue("characterPath", characterPath.getClass(), Integer.class, jsonData);
		interChar = json.readValue("interChar", interChar.getClass(), String.class, jsonData);
		x = json.readValue("x", x.getClass(), Float.class, jsonData);
		y = json.readValue("y", y.getClass(), Float.class, jsonData);
		angle = json.readValue("angle", angle.getClass(), Float.class, jsonData);
	}

	@Override
	public void write(Json json) {
		json.writeValue("currentTask", currentTask, currentTask.getClass(), Integer.class);
		json.writeValue("lastItineraryId", lastItineraryId, lastItineraryId.getClass(), Integer.class);
		json.writeValue("characterPath", characterPath, characterPath.getClass(), Integer.class);
		json.writeValue("interChar", interChar, interChar.getClass(), String.class);
		json.writeValue("x", x, x.getClass(), Float.class);
		json.writeValue("y", y, y.getClass(), Float.class);
		json.writeValue("angle", angle, angle.getClass(), Float.class);
	}
}
