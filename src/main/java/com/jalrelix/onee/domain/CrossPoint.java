package com.jalrelix.onee.domain;

/**
 * A crossing where a route sign stands: centre and half extents in metres, image offset in pixels.
 */
public class CrossPoint {

	int id;
	private float posX, posY, width, height;
	private float imgOffsetX, imgOffsetY;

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

	public float getImgOffsetX() {
		return imgOffsetX;
	}

	public float getImgOffsetY() {
		return imgOffsetY;
	}
}
