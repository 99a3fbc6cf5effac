package com.jalrelix.onee.domain;

/**
 * A building of the town. pathWay is the dialog id handed to the dialog screen.
 */
public class Building {

	private Integer id;
	private float rotation;
	private int pathWay;
	private BuildingType buildingType;

	public Integer getId() {
		return id;
	}

	public float getRotation() {
		return rotation;
	}

	public int getPathWay() {
		return pathWay;
	}

	public BuildingType getBuildingType() {
		return buildingType;
	}

	/**
	 * Positions and sizes are in metres (1 m = 60 px), except labelOffsetY, which is in pixels.
	 * The sensor and the beacon are given by their centre and half extents.
	 */
	public static class BuildingType {
		private String name;
		private boolean building;
		private String lesson;
		private int wordPosition;
		private float posX, posY, width, height;
		private float pointX, pointY, pointWidth, pointHeight;
		private float labelOffsetX, labelOffsetY, labelOffsetZ;

		public String name() {
			return name;
		}

		public String getName() {
			return name;
		}

		public boolean isBuilding() {
			return building;
		}

		public String getLesson() {
			return lesson;
		}

		public int getWordPosition() {
			return wordPosition;
		}

		public float getPosX() {
			return posX;
		}

		public float getPosY() {
			return posY;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}

		public float getPointX() {
			return pointX;
		}

		public float getPointY() {
			return pointY;
		}

		public float getPointWidth() {
			return pointWidth;
		}

		public float getPointHeight() {
			return pointHeight;
		}

		public float getLabelOffsetX() {
			return labelOffsetX;
		}

		public float getLabelOffsetY() {
			return labelOffsetY;
		}

		public float getLabelOffsetZ() {
			return labelOffsetZ;
		}
	}
}
