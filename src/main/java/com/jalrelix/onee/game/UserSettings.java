/*
 * Holds four boolean preferences and saves or loads them with libGDX Json under fixed string keys.
 * setOption and isOptionSet map each SettingKey to the matching setter or getter. joystick has no
 * SettingKey, so it is set only through the constructor or by read.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class UserSettings implements Json.Serializable {

	private boolean female;
	private boolean leftHanded;
	private boolean joystick;
	private boolean volume;
	/**
	 * Left empty so libGDX Json can create an instance before calling read.
	 */
	public UserSettings()
	{

	}
	public UserSettings(boolean female, boolean leftHanded, boolean joystick,  boolean volume)
	{
		this.female=female;
		this.leftHanded=leftHanded;
		this.joystick=joystick;
		this.volume=volume;
	}
	/**
	 * joystick cannot be changed here because SettingKey has no constant for it.
	 */
	public void setOption(SettingKey key, boolean newVal)
	{
		switch (key)
		{
			case female: setFemale(newVal); break;
			case lefthanded: setLeftHanded(newVal); break;
			case volume: setVolume(newVal); break;
		}
	}
	public void setFemale(boolean newState) {
		this.female = newState;
	}
	public boolean isFemale() {
		return female;
	}
	/**
	 * Starts at false, so a key with no case reports as unset.
	 */
	public boolean isOptionSet(SettingKey key)
	{
		boolean isSet=false;
		switch (key)
		{
			case female: isSet=isFemale(); break;
			case lefthanded: isSet=isLeftHanded(); break;
			case volume: isSet=isVolume(); break;
		}
		return isSet;
	}
	public void setLeftHanded(boolean newState) {
		this.leftHanded = newState;
	}
	public boolean isLeftHanded() {
		return leftHanded;
	}
	public void setVolume(boolean newState) {
		this.volume = newState;
	}
	public boolean isVolume() {
		return volume;
	}
	@Override
	public void read(Json json, JsonValue jsonData)
	{
		// These key strings must match the ones in write, including lowercase lefthanded, or saved
		// values will not load back.
		female = json.readValue("female", Boolean.class, jsonData);
		leftHanded = json.readValue("lefthanded", Boolean.class, jsonData);
		joystick = json.readValue("joystick",  Boolean.class, jsonData);
		volume = json.readValue("volume", Boolean.class, jsonData);
	}
	@Override
	public void write(Json json) {
		json.writeValue("female", female);
		json.writeValue("lefthanded", leftHanded);
		json.writeValue("joystick", joystick);
		json.writeValue("volume", volume);
	}
}
