/*
 * Reacts when a billing consume call ends. If MainActivity has no iabHelper, it calls reset. A
 * failed result reports its text through setSpeechState and then calls setInitialized(false). A
 * successful result starts an asynchronous inventory query that reports to
 * activity.onCallbackListener.
 */
package com.jalrelix.onee.tts;

import com.jalrelix.onee.es.billing.IabConsumeListener;
import com.jalrelix.onee.es.billing.IabResult;

class ConsumeFinishedListener implements IabConsumeListener{
    final MainActivity activity;

    ConsumeFinishedListener(final MainActivity activity){
    	this.activity=activity;
    }
    
        public void onConsumeFinished(final IabResult result) {
            if (activity.iabHelper == null) {activity.reset();}
            else if (!result.isSuccess()){
                activity.setSpeechState(true, result.toString());
                activity.setInitialized(false);
            }
            else{
                activity.iabHelper.queryInventoryAsync(false,activity.onCallbackListener);
            }
        }
}
