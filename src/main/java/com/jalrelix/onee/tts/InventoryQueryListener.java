/*
 * Finishes a billing inventory query for MainActivity. If iabHelper is null, it calls reset. A
 * failed result reports its text through setSpeechState and calls setInitialized(false). On
 * success, the purchase for SKU com.jalrelix.onee.lessons.spanish is stored in dataHelper. If that
 * purchase exists, hasDonated is set, and setInitialized(false) runs in both cases.
 */
package com.jalrelix.onee.tts;

import android.util.Log;

import com.jalrelix.onee.es.billing.IabInventoryListener;
import com.jalrelix.onee.es.billing.IabResult;
import com.jalrelix.onee.es.billing.Inventory;

class InventoryQueryListener implements IabInventoryListener {
final MainActivity activity;

       InventoryQueryListener(final MainActivity activity){
    	this.activity=activity;
       }

       public void onInventoryQueried(final IabResult result, final Inventory inventory) {
               Log.d("com.jalrelix.onee.lessons.spanish", "Query inventory finished.");
               if (activity.iabHelper == null) {activity.reset();}
               else if (result.isFailure()){
                       activity.setSpeechState(true, result.toString());
                       activity.setInitialized(false);
               }
               else{
                       Log.d("com.jalrelix.onee.lessons.spanish", "Query inventory was successful.");
                       activity.dataHelper = inventory.getPurchase("com.jalrelix.onee.lessons.spanish");
                       if (activity.dataHelper != null)
                               activity.setHasDonated(true);
                       activity.setInitialized(false);
               }
       }
}
