/*
 * When run, calls showNoInternetToast on the held MainActivity, just as RefreshRunnable does.
 */
package com.jalrelix.onee.tts;

class ReloadRunnable implements Runnable{
    final MainActivity activity;
    
    ReloadRunnable(MainActivity activity){
    	this.activity=activity;
    }
    public void run() {
        activity.showNoInternetToast();
    }
}
