/*
 * Keeps one learner's saved state and converts it to and from JSON through libGDX's
 * Json.Serializable callbacks. The position-like values (angle, characterPath, currentTask,
 * itinerary id, interChar, x, y) are reached through per-lesson lists inside levelDealer, indexed
 * by the number at the end of the lesson string, rather than through the plain fields of the same
 * name. Exercise-state objects, user settings and language codes are held directly, written as
 * nested values by write and rebuilt by read. The lesson therefore decides which slot every
 * lesson-indexed accessor uses.
 */
package com.jalrelix.onee.domain;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.CharacterData;
import com.jalrelix.onee.game.DialogStepper;
import com.jalrelix.onee.game.FraseCursor;
import com.jalrelix.onee.game.ImageQuestion;
import com.jalrelix.onee.game.LessonProgress;
import com.jalrelix.onee.game.PhraseDeck;
import com.jalrelix.onee.game.UserSettings;
import com.jalrelix.onee.game.WordQuestion;
import com.jalrelix.onee.ui.ScreenType;

public class Profile implements Json.Serializable {
	
	public boolean isTaskFinished=true;
	
	private LessonProgress imgDicDealer = new LessonProgress();	
	private FraseCursor frsDicDealer = new FraseCursor();
	private WordQuestion chooseImageDealer = new WordQuestion();
	private ImageQuestion chooseWordDealer = new ImageQuestion();
	private DialogStepper dialogDealer = new DialogStepper();
	private PhraseDeck bsDealer = new PhraseDeck();
	
	/**
	 * Holds the per-lesson lists behind every lesson-indexed getter and setter; replacing it, as
	 * read does, changes all those values at once.
	 */
	public CharacterData levelDealer = new CharacterData();
	
	private ScreenType lastScreen = ScreenType.NativeLanguageMenuScreen;
	private String lesson = "lesson1";
	/**
	 * Takes whatever MainGame.languageCode holds when this Profile is constructed; later changes
	 * to that static do not update it.
	 */
	private String foreignExtension = MainGame.languageCode;
	private String nativeExtension = "de";
	
	private UserSettings user = new UserSettings(true, false, true, true);
	
	private Integer lastItineraryId = 0;
	private Integer lastCrossPoint = 1;
	private Integer currentTask = 0;
	private Integer characterPath = 3;
	/**
	 * These fields are saved and restored by write and read, but getX, getY and getAngle return
	 * the levelDealer entries instead.
	 */
	private Float x = 9.5f;
	private Float y = 2.0f;
	private Float angle = 180.0f; 
	private int currentLevelId = 0;
	private String interChar = "";
	private Integer navSpeakerOn = 1;
	private Boolean reviewed = false;
	
	public Integer activityIn1=0;
	public Integer activityIn2=0;
	public Integer activityIn3=0;
	public Integer activityIn4=0;
	public Integer activityIn5=0;
	public Integer activityIn6=0;
	
	public Float getAngle() {
		// Turns the lesson name into a zero-based index: the text after the first six characters
		// is parsed and reduced by one, so "lesson1" gives 0 and "lesson12" gives 11; a name
		// without a number there throws NumberFormatException.
		return (Float)this.levelDealer.getAngle().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	public PhraseDeck getBsDealer() {
		return bsDealer;
	}
	
	public Integer getCharacterPath() {
		// Same lesson-to-index mapping as getAngle, reading the characterPath list.
		return (Integer)this.levelDealer.getCharacterPath().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	
	public WordQuestion getChooseImageDealer() {
		return chooseImageDealer;
	}

	public ImageQuestion getChooseWordDealer() {
		return chooseWordDealer;
	}

	public int getCurrentLevelId() {
		return currentLevelId;
	}

	public Integer getCurrentTask() {
		return (Integer)this.levelDealer.getCurrentTask().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	
	public DialogStepper getDialogDealer() {
		return dialogDealer;
	}
	
	
	public String getForeignExtension() {
		return foreignExtension;
	}
	
	public FraseCursor getFraseDictionaryDealer() {
		return frsDicDealer;
	}

	public LessonProgress getImageDictionaryDealer() {
		return imgDicDealer;
	}
	
	public String getInterChar() {
		return (String)this.levelDealer.getInterChar().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	
	public Integer getItineraryId() {
		return (Integer)this.levelDealer.getLastItineraryId().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	
	/**
	 * Unlike the itinerary id, the last cross point is one value shared by all lessons and lives
	 * in this profile's own field.
	 */
	public Integer getLastCrossPoint() {
		return lastCrossPoint;
	}

	public ScreenType getLastScreen() {
		return lastScreen;
	}

	public String getLesson() {
		return lesson;
	}

	public CharacterData getLevelSettings() {
		return levelDealer;
	}
	
	public String getNativeExtension() {
		return nativeExtension;
	}
	
	public Integer getNavSpeaker() {
		return navSpeakerOn;
	}
	
	
	public boolean getReviewed() {
		// Saved data without a reviewed entry leaves the field null after read; it is replaced by
		// false here so unboxing on return cannot throw.
		if( this.reviewed==null)
			this.reviewed=false;
		return this.reviewed;
	}
	
	public UserSettings getUser() {
		return user;
	}
	
	
	public Float getX() {
		return (Float)this.levelDealer.getX().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}

	public Float getY() {
		return (Float)this.levelDealer.getY().get(Integer.parseInt(this.getLesson().substring(6))-1);
	}
	
	public void read(Json json, JsonValue jsonData) {
		// Values are looked up by key, so each key must match the one used in write, while the
		// order of reads does not matter.
		activityIn1 = json.readValue("activityIn1", Integer.class, jsonData);
		activityIn2 = json.readValue("activityIn2", Integer.class, jsonData);
		activityIn3 = json.readValue("activityIn3", Integer.class, jsonData);
		activityIn4 = json.readValue("activityIn4", Integer.class, jsonData);
		activityIn5 = json.readValue("activityIn5", Integer.class, jsonData);
		activityIn6 = json.readValue("activityIn6", Integer.class, jsonData);
		

		// currentLevelId is a primitive int, so the data must contain this key; a null from
		// readValue would throw while unboxing.
		currentLevelId =  json.readValue("currentLevelId", Integer.class, jsonData);
		lastItineraryId = json.readValue("lastItineraryId", Integer.class, jsonData);
		lastCrossPoint = json.readValue("lastCrossPoint", Integer.class, jsonData);
		currentTask = json.readValue("currentTask", Integer.class, jsonData);
		characterPath = json.readValue("characterPath", Integer.class, jsonData);
		x = json.readValue("x", Float.class, jsonData);              
		y = json.readValue("y", Float.class, jsonData);            
		angle = json.readValue("angle", Float.class, jsonData);
		imgDicDealer = json.readValue("imageDictionaryDealer", LessonProgress.class, jsonData);
		frsDicDealer = json.readValue("fraseDictionaryDealer", FraseCursor.class, jsonData);
		chooseImageDealer = json.readValue("chooseImageDealer", WordQuestion.class, jsonData);
		chooseWordDealer = json.readValue("chooseWordDealer", ImageQuestion.class, jsonData);
		dialogDealer = json.readValue("dialogDealer", DialogStepper.class, jsonData);
		// After this line the lesson-indexed accessors read from the restored lists, not from the
		// x, y and angle fields read above.
		levelDealer = json.readValue("levelDealer", CharacterData.class, jsonData);
		bsDealer = json.readValue("bsDealer", PhraseDeck.class, jsonData);
		lastScreen = json.readValue("lastScreen", ScreenType.class, jsonData);
		lesson = json.readValue("lesson", String.class, jsonData);
		foreignExtension = json.readValue("foreignExtension", String.class, jsonData);
		nativeExtension = json.readValue("nativeExtension", String.class, jsonData);
		user = json.readValue("user", UserSettings.class, jsonData);
		interChar = json.readValue("interChar", String.class, jsonData);
		navSpeakerOn = json.readValue("navSpeakerOn", Integer.class, jsonData);
		reviewed = json.readValue("reviewed", Boolean.class, jsonData);
	}

	public void setAngle(Float angle) {
		// Stores into levelDealer's slot for the current lesson, so the value reaches storage
		// through levelDealer in write, not through the angle field.
		this.levelDealer.setAngle(Integer.parseInt(this.getLesson().substring(6))-1, angle);
	}
	
	public void setCharacterPath(Integer path) {
		this.levelDealer.setCharacterPath(Integer.parseInt(this.getLesson().substring(6))-1, path);
	}
	
	public void setCurrentTask(Integer currentTask) {
		this.levelDealer.setCurrentTask(Integer.parseInt(this.getLesson().substring(6))-1, currentTask);
	}
	
	public void setForeignExtension(String foreignExtension) {
		this.foreignExtension = foreignExtension;
	}
	
	public void setInterChar(String interChar) {
		this.levelDealer.setInterChar(Integer.parseInt(this.getLesson().substring(6))-1, interChar);
	}
	/**
	 * Goes through levelDealer, while setLastCrossPoint below changes only this profile's own
	 * field.
	 */
	public void setItineraryId(Integer lastItineraryId) {
		this.levelDealer.setLastItineraryId(Integer.parseInt(this.getLesson().substring(6))-1, lastItineraryId);
	}
	
	public void setLastCrossPoint(Integer lastCrossPoint) {
		this.lastCrossPoint = lastCrossPoint;
	}
	
	public void setLastScreen(ScreenType lastScreen) {
		this.lastScreen = lastScreen;
	}
	
	/**
	 * Changing the lesson moves every lesson-indexed getter and setter to another levelDealer
	 * slot; the name must keep a six-character prefix followed by a number starting at 1.
	 */
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	
	public void setLevelId(int levelId) {
		this.currentLevelId = levelId;
	}
	
	public void setNativeExtension(String nativeExtension) {
		this.nativeExtension = nativeExtension;
	}
	
	public void setNavSpeaker(Integer navSpeakerOn) {
		this.navSpeakerOn = navSpeakerOn;
	}
	
	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}
	
	public void setUser(UserSettings user) {
		this.user = user;
	}
	
	public void setX(Float x) {
		this.levelDealer.setX(Integer.parseInt(this.getLesson().substring(6))-1, x);
	}

	public void setY(Float y) {
		this.levelDealer.setY(Integer.parseInt(this.getLesson().substring(6))-1, y);
	}


	/**
	 * Writes each value under the same key that read expects; the dealer objects and settings are
	 * written as nested JSON objects.
	 */
	public void write(Json json) 
	{	
		json.writeValue("activityIn1", this.activityIn1);
		json.writeValue("activityIn2", this.activityIn2);
		json.writeValue("activityIn3", this.activityIn3);
		json.writeValue("activityIn4", this.activityIn4);
		json.writeValue("activityIn5", this.activityIn5);
		json.writeValue("activityIn6", this.activityIn6);
		
		json.writeValue("currentLevelId", currentLevelId);
		json.writeValue("lastItineraryId", lastItineraryId);
		json.writeValue("lastCrossPoint", lastCrossPoint);
		json.writeValue("currentTask", currentTask);
		json.writeValue("characterPath", characterPath);
		json.writeValue("interChar", interChar);
		json.writeValue("x", x);                        
		json.writeValue("y", y);                  
		json.writeValue("angle", angle);
		json.writeValue("navSpeakerOn", navSpeakerOn);
		json.writeValue("imageDictionaryDealer", imgDicDealer);
		json.writeValue("fraseDictionaryDealer", frsDicDealer);
		json.writeValue("chooseImageDealer", chooseImageDealer);
		json.writeValue("chooseWordDealer", chooseWordDealer);
		json.writeValue("dialogDealer", dialogDealer);
		json.writeValue("bsDealer", bsDealer);
		json.writeValue("levelDealer", levelDealer);
		json.writeValue("lastScreen", lastScreen);
		json.writeValue("lesson", lesson);
		json.writeValue("foreignExtension", foreignExtension);
		json.writeValue("nativeExtension", nativeExtension);
		json.writeValue("user", user);
		json.writeValue("reviewed", reviewed);
	}

}
