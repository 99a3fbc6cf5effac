package com.jalrelix.onee.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Place a drag can end on. Only the first target in DragController's list whose actor is hit gets
 * hover calls.
 */
public abstract class DropTarget
{

	/**
	 * Hit-tested after the pointer's stage position is mapped into this actor's local coordinates.
	 */
	final Actor actor;

	public DropTarget( Actor actor )
	{
		this.actor = actor;
	}

	/** Called when a dragged actor is over this target. */
	/**
	 * @param object The object returned by {@link DragSource#begin(InputEvent, float, float, int)}.
	 * @param x Coordinates relative to this drop target's actor.
	 * @param y Coordinates relative to this drop target's actor.
	 * @return true if the drop is allowed.
	 */
	public abstract boolean hover( DragSource source, DragResult object, float x, float y, int pointer );

	/** Called when a dragged actor is no longer over this target. */
	public void reset()
	{
	}

	/**
	 * @param object The object returned by {@link DragSource#begin(InputEvent, float, float, int)}.
	 */
	public abstract void drop( DragSource source, DragResult object );
}
