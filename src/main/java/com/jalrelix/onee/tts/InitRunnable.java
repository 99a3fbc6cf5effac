/*
 * A Runnable that, when run, calls showNoTtsToast on the MainActivity it holds.
 */
package com.jalrelix.onee.tts;

class InitRunnable implements Runnable {
    final MainActivity activity;

    InitRunnable(final MainActivity activity) {
    	this.activity=activity;
    }

    public void run() {
            activity.showNoTtsToast();
    }
}
