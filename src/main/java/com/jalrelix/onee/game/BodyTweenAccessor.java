/*
 * Connects the tween engine to a Pointer's physics body and rotation. getValues copies the body
 * position (times 60) or the pointer's rotation into the engine's array and returns how many slots
 * it filled. setValues writes the interpolated values back. Position types call setTransform,
 * keeping the untouched axis and the body's current angle. Rotation is not set on the body: it is
 * queued as a scene2d rotateTo action on the pointer. The four constants are the tween types that
 * both methods switch on.
 */
package com.jalrelix.onee.game;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalrelix.onee.car.Pointer;

public class BodyTweenAccessor implements TweenAccessor<Pointer> {

    public static final int STRUCTURE_POS_X = 1;
    public static final int STRUCTURE_POS_Y = 2;
    public static final int STRUCTURE_POS_XY = 3;
    public static final int STRUCTURE_ROT = 4;

    @Override
    public int getValues(Pointer target, int tweenType, float[] returnValues) {
        Vector2 pos = target.getBody().getPosition();
        // Holds the number of slots filled: 1 for single-axis and rotation types, 2 for XY, and -1
        // for an unknown type, which also trips the assertion when assertions are enabled.
        int returnValue = 1;

        switch (tweenType) {
            case STRUCTURE_POS_X:
                // Body coordinates are scaled by 60 here and divided by 60 in setValues, so a
                // body x of 2.5 reads as 150 and writing 150 restores 2.5.
                returnValues[0] = pos.x * 60;
                break;
            case STRUCTURE_POS_Y:
                returnValues[0] = pos.y * 60;
                break;
            case STRUCTURE_POS_XY:
                returnValues[0] = pos.x * 60;
                returnValues[1] = pos.y * 60;
                returnValue = 2;
                break;
            case STRUCTURE_ROT:
                returnValues[0] = target.getRotation();
                break;
            default:
                assert false;
                returnValue = -1;
        }
        return returnValue;
    }

    @Override
    public void setValues(Pointer target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case STRUCTURE_POS_X:
                // Converts back to body units, so a tweened value of 150 places the body at x =
                // 2.5; y and angle are re-read so only x changes.
                target.getBody().setTransform(newValues[0] / 60, target.getBody().getPosition().y, target.getBody().getAngle());
                break;
            case STRUCTURE_POS_Y:
                target.getBody().setTransform(target.getBody().getPosition().x, newValues[0] / 60, target.getBody().getAngle());
                break;
            case STRUCTURE_POS_XY:
                target.getBody().setTransform(newValues[0] / 60, newValues[1] / 60, target.getBody().getAngle());
                break;
            case STRUCTURE_ROT:
                // The rotation takes effect only when the pointer next runs its actions, not
                // immediately on this call.
                target.addAction(Actions.rotateTo(newValues[0]));
                break;
            default:
                // An unknown tween type does nothing unless assertions are enabled.
                assert false;
        }
    }
}
