/*
 * Holds the state of the drag in progress, which every DragInputListener it creates reads and
 * writes: the current DragResult, the hovered target, whether the drop is allowed, and when the
 * drag started. addSource attaches a capture listener to a source's actor, and addTarget registers
 * candidate drop zones.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;

public class DragController {
	DragSource source;
	DragResult result;
	Actor ghost;
	DropTarget activeTarget;
	boolean overTarget;
	long dragStartTime;
	private int button;;

	/**
	 * Drop targets, tested in the order they were added; during a drag the first one whose actor
	 * is hit wins.
	 */
	Array targets = new Array();

	private float tapSquareSize = 8;
	/**
	 * Offsets are added to the pointer's stage position each time the ghost actor is placed, so
	 * setOffset takes effect on the next drag event.
	 */
	float offsetX = -40;
	float offsetY = -20;
	int tapTimeMillis = 250;
	Vector2 scratch = new Vector2();

	public void setOffset(float x, float y)
	{
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Sets the minimum time in milliseconds a drag must last for the drop to be allowed. Default is 250.
	 */
	public void setTapTimeout (int millis) {
		tapTimeMillis = millis;
	}


	public void addSource (DragSource source) {
		DragListener dragListener = new DragInputListener(this, source);
		dragListener.setTapSquareSize(tapSquareSize);
		dragListener.setButton(button);
		source.actor.addCaptureListener(dragListener);
	}

	public void addTarget (DropTarget target) {
		targets.add(target);
	}
}
