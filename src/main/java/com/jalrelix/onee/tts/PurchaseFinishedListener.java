/*
 * Handles the end of a billing purchase flow for MainActivity, logging the result and the purchase
 * first. If iabHelper is null, it calls reset. A failure reports its text through setSpeechState
 * and calls setInitialized(false). On success, only SKU com.jalrelix.onee.lessons.spanish has an
 * effect: hasDonated is set, every Refreshable in activity.listeners gets endTransition, and then
 * setInitialized(false) runs.
 */
package com.jalrelix.onee.tts;

import android.util.Log;

import com.jalrelix.onee.es.billing.IabPurchaseListener;
import com.jalrelix.onee.es.billing.IabResult;
import com.jalrelix.onee.es.billing.Purchase;
import com.jalrelix.onee.ui.Refreshable;

//Callback for when a purchase is finished
class PurchaseFinishedListener implements IabPurchaseListener {
    final MainActivity activity;

    PurchaseFinishedListener(final MainActivity activity){
    	this.activity=activity;
    }

    public void onPurchaseFinished(final IabResult result, final Purchase purchase) {
            Log.d("com.jalrelix.onee.lessons.spanish", (new StringBuilder("Purchase finished: ")).append(result).
                            append(", purchase: ").append(purchase).toString());
            if (activity.iabHelper == null) {activity.reset();}
            else if (result.isFailure()){
                activity.setSpeechState(true, result.toString());
                activity.setInitialized(false);
            }else{
                Log.d("com.jalrelix.onee.lessons.spanish", "Purchase successful.");
                // A successful purchase of any other SKU changes no state here and does not call
                // setInitialized.
                if (purchase.getSku().equals("com.jalrelix.onee.lessons.spanish")){
                    activity.setHasDonated(true);
                    for (final Refreshable listener : activity.listeners)
                            listener.endTransition();
                    activity.setInitialized(false);
                }
            }
    }
}
