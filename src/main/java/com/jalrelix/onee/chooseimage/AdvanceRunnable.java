/*
 * Defers a call to the screen's setupLesson until the runnable is run.
 */
package com.jalrelix.onee.chooseimage;

class AdvanceRunnable implements Runnable {
final LessonScreen screen;

AdvanceRunnable(LessonScreen screen) {
this.screen = screen;
}
@Override 
public void run() {
screen.setupLesson();
}
}
