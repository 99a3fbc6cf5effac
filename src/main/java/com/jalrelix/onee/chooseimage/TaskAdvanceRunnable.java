/*
 * Rebuilds the lesson through the listener's screen; TaskClickListener runs it between fading the
 * side panel out and back in.
 */
package com.jalrelix.onee.chooseimage;

class TaskAdvanceRunnable implements Runnable {
final TaskClickListener listener;

TaskAdvanceRunnable(TaskClickListener listener) {
this.listener = listener;
}
@Override 
public void run() {
listener.screen.setupLesson();
}
}
