package com.jalrelix.onee.car;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Gets the tween callbacks from Pointer.animateAlong and updates that pointer's flags.
 */
class PointerListener implements TweenCallback {
    final Pointer pointer;

    PointerListener(Pointer pointer) {
        this.pointer = pointer;
    }
    @Override
    public void onEvent(int type, BaseTween<?> source) {
        switch (type) {
            case TweenCallback.COMPLETE:
                // reverse the direction for the next run along the path
                if (pointer.flipped) {
                    pointer.flipped = false;
                } else {
                    pointer.flipped = true;
                }
                // Starts a new random wait and stops act from copying the body position onto the
                // image. Once the wait is over, act queues the pointer for its next path.
                pointer.resetDelay();
                pointer.following = false;
                pointer.placed = false;
                break;
            case TweenCallback.END:
                // start the model's half-turn spin
                pointer.spinning = true;
        }
    }
}
