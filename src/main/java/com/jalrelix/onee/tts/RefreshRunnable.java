/*
 * A Runnable that calls showNoInternetToast on the MainActivity it holds when run.
 */
package com.jalrelix.onee.tts;

class RefreshRunnable implements Runnable {
    final MainActivity activity;
    
    RefreshRunnable(MainActivity activity){
    	this.activity=activity;
    }
    
    public void run(){
        activity.showNoInternetToast();
    }
}
