/*
 * Drives a drag for one source through the shared controller. dragStart asks the source for a
 * DragResult and stores it. Each drag event then hit-tests the targets, calls hover and reset as
 * the pointer enters or leaves a target, and picks and clamps the ghost actor. dragStop drops onto
 * the active target when allowed, calls the source's end and clears the controller's state.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

class DragInputListener extends DragListener {
	final DragController controller;
	private final DragSource source;

	DragInputListener( DragController dragController, DragSource source ) {
		controller = dragController;
		this.source = source;
	}

	public void drag( InputEvent event, float x, float y, int pointer ) {
		// A null result means begin declined this drag, so every move is ignored until dragStop.
		if ( controller.result == null )
			return;
		Stage stage = event.getStage();
		controller.overTarget = false;
		DropTarget newTarget = null;
		for ( int i = 0, n = controller.targets.size; i < n; i++ ) {
			DropTarget target = (DropTarget)controller.targets.get( i );
			// The target's actor is hit-tested in its own coordinates, so scratch is converted
			// first; hover receives these local coordinates too.
			target.actor.stageToLocalCoordinates( controller.scratch.set( event.getStageX(), event.getStageY() ) );
			Actor hit = target.actor.hit( controller.scratch.x, controller.scratch.y, true );
			if ( hit != null ) {
				newTarget = target;
				controller.overTarget = target.hover( source, controller.result, controller.scratch.x, controller.scratch.y, pointer );
				break;
			}
		}
		// Moving to another target, or off all targets, resets the one left behind so it can clear
		// any hover feedback.
		if ( newTarget != controller.activeTarget ) {
			if ( controller.activeTarget != null )
				controller.activeTarget.reset();
			controller.activeTarget = newTarget;
		}
		// The accept or reject actor applies only over a target; elsewhere, or when that actor is
		// null, the default actor is used, and with no actor at all nothing is positioned.
		Actor actor = null;
		if ( controller.activeTarget != null ) {
			if ( controller.overTarget )
				actor = controller.result.acceptActor;
			else
				actor = controller.result.rejectActor;
		}
		if ( actor == null )
			actor = controller.result.defaultActor;
		if ( actor != null ) {
			if ( controller.ghost != actor ) {
				if ( controller.ghost != null )
					controller.ghost.remove();
				controller.ghost = actor;
			}

			float actorX = event.getStageX() + controller.offsetX - event.getListenerActor().getWidth();
			float actorY = event.getStageY() + controller.offsetY - actor.getHeight();

			// Keeps the ghost inside the stage: with a stage 480 wide and an actor 100 wide, an
			// actorX of 430 gives 530 > 480, so actorX becomes 380.
			if ( actorX < 0 )
				actorX = 0;
			if ( actorY < 0 )
				actorY = 0;
			if ( actor.getWidth() + actorX > stage.getWidth() )
				actorX = stage.getWidth() - actor.getWidth();
			if ( actor.getHeight() + actorY > stage.getHeight() )
				actorY = stage.getHeight() - actor.getHeight();

			actor.setPosition( actorX + actor.stageToLocalCoordinates( controller.scratch.set( actor.getX(), actor.getY() ) ).x, actorY + actor.stageToLocalCoordinates( controller.scratch.set( actor.getX(), actor.getY() ) ).y );
		}
	}

	public void dragStart( InputEvent event, float x, float y, int pointer ) {
		controller.dragStartTime = System.currentTimeMillis();
		// Passes the touch-down point rather than the current one, so begin sees where the press
		// started.
		controller.result = source.begin( event, getTouchDownX(), getTouchDownY(), pointer );
		event.stop();
	}

	public void dragStop( InputEvent event, float x, float y, int pointer ) {
		if ( controller.result == null )
			return;
		// A drag shorter than tapTimeMillis never drops: released 180 ms after the start with the
		// default 250, overTarget is forced false and end receives a null target.
		if ( System.currentTimeMillis() - controller.dragStartTime < controller.tapTimeMillis )
			controller.overTarget = false;
		if ( controller.overTarget )
			controller.activeTarget.drop( source, controller.result );
		// end is called only when begin returned a result, which matches the DragSource contract.
		source.end( event, x, y, pointer, controller.overTarget ? controller.activeTarget : null );
		controller.source = null;
		controller.result = null;
		if ( controller.activeTarget != null )
			controller.activeTarget.reset();
		controller.activeTarget = null;
		controller.overTarget = false;
		controller.ghost = null;
	}
}
