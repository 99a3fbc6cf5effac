package com.jalrelix.onee.tts;

/**
 * Describes an APK expansion (OBB) file: main or patch, its version and its size in bytes.
 * MActivity declares one (main, version 2) and nothing reads it yet.
 */
public class ExpansionFile {

	final boolean isMain;
	final int fileVersion;
	final long fileSize;

	ExpansionFile(boolean isMain, int fileVersion, long fileSize) {
		this.isMain = isMain;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
	}
}
