/*
 * Holds the smoothed tilt and heading that CarSprite.smoothTilt writes.
 */
package com.jalrelix.onee.car;

class CarTilt {

    static float tiltX;
    static float tiltY;
    static float tiltAngle;

}
