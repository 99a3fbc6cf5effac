/*
 * Run as the last step of the option zoom sequence to restore the touch input on the screen root
 * that AnimateOptionListener disabled.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class EnableTouchRunnable implements Runnable {
final AnimateOptionListener listener;

EnableTouchRunnable(AnimateOptionListener listener) {
this.listener = listener;
}
@Override 
public void run() {
listener.screen.root.setTouchable(Touchable.enabled);
}
}
