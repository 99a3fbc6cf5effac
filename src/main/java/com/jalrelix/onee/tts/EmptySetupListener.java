/*
 * Keeps a MainActivity reference; the class body declares no callback method of its own.
 */
package com.jalrelix.onee.tts;

import com.jalrelix.onee.es.billing.IabSetupListener;

class EmptySetupListener implements IabSetupListener {
    final MainActivity activity;

    EmptySetupListener(final MainActivity activity){
    	this.activity=activity;
    }
}
