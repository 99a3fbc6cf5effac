/*
 * Names the settings that UserSettings changes and queries through setOption and isOptionSet.
 */
package com.jalrelix.onee.game;

public enum SettingKey
{
	female,lefthanded,volume;
}
