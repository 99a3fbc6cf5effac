/*
 * Polls MActivity.checked every 50 ms for up to 20 seconds, then sends one message to
 * activity.handler. The message's bundle has ttsInit set to true if checked became true, or false
 * on timeout.
 */
package com.jalrelix.onee.tts;

import android.os.Bundle;
import android.os.Message;

class TtsInitWaiter implements Runnable {
    final MActivity activity;
    
    
    TtsInitWaiter(MActivity activity){
    	this.activity=activity;
    }
    public void run() {
        long initStartTime=System.currentTimeMillis();
        final Message msg=activity.handler.obtainMessage();
        final Bundle bundle=new Bundle();
        boolean initTimedOut=false;
        while(activity.checked==false && initTimedOut==false){
            try {
                    Thread.sleep(50);
            } catch (InterruptedException e) {
                    // An interrupt only cuts this sleep short; polling continues until checked is
                    // set or the deadline passes.
                    e.printStackTrace();
            }
            // For example, with a start at 0 ms, the first check past 20000 ms, at about 20050 ms,
            // ends the loop. If checked turned true during that same last sleep, the result is
            // still false.
            if(System.currentTimeMillis()-initStartTime>20000)
                    initTimedOut=true;
        }
        if(initTimedOut){
            bundle.putBoolean("ttsInit", false);
        }else{
            bundle.putBoolean("ttsInit", true);
        }
        msg.setData(bundle);
        activity.handler.sendMessage(msg);	
    }
}
