package com.jalrelix.onee.car;

import b.a.m;

/**
 * Gets the tween callbacks from Pointer.animateAlong and updates that pointer's flags.
 */
class PointerListener implements m {
    final Pointer pointer;

    PointerListener(Pointer pointer) {
        this.pointer = pointer;
    }
    @Override
    public void a(int type, b.a.a_2 source) {
        switch (type) {
            case 8:
                // reverse the direction for the next run along the path
                if (pointer.flipped) {
                    pointer.flipped = false;
                } else {
                    pointer.flipped = true;
                }
                // Starts a new random wait and stops act from copying the body position onto the
                // image.
                pointer.resetDelay();
                pointer.following = false;
                break;
            case 4:
                // start the model's half-turn spin
                pointer.spinning = true;
        }
    }
}
