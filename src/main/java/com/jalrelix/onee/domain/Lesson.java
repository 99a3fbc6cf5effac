package com.jalrelix.onee.domain;

import java.util.ArrayList;

/**
 * One lesson of data/config-v1.json: the tasks of its 3D level and dialogs, in order.
 */
public class Lesson {

	private ArrayList<Task> tasks = new ArrayList<Task>();

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	/**
	 * taskType is NAVIGATION, DIRECTION or CHOOSE. characterName is "NAME" or "MALENAME%FEMALENAME".
	 * A task with a skipMap is followed by the next dialog on the same screen.
	 */
	public static class Task {
		private String taskName;
		private String taskType;
		private String characterName = "";
		private String buildingName;
		private String bannedPath;
		private Integer destBuildingId;
		private String skipMap;

		public String getTaskName() {
			return taskName;
		}

		public String getTaskType() {
			return taskType;
		}

		public String getCharacterName() {
			return characterName;
		}

		public String getBuildingName() {
			return buildingName;
		}

		public String getBannedPath() {
			return bannedPath;
		}

		public Integer getDestBuildingId() {
			return destBuildingId;
		}

		public String getSkipMap() {
			return skipMap;
		}
	}
}
