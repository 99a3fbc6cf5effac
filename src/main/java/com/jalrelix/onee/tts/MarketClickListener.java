/*
 * Handles Yes in the Ivona dialog by opening a store page, then finishing the hosting activity
 * with result 1. needsTtsExtension picks the target: when it returns true, the page is
 * com.google.tts; otherwise it is ivonaPackage, which buildInstallMessage fills during that same
 * call whenever an Ivona package is missing.
 */
package com.jalrelix.onee.tts;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Listener for the Ivona install dialog
class MarketClickListener implements android.content.DialogInterface.OnClickListener {
    final VoiceInstallDialog installDialog;

    MarketClickListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }

    public void onClick(final DialogInterface dialog, final int whichButton) {
    try{
            installDialog.startActivity(new Intent(Intent.ACTION_VIEW, 
                Uri.parse((installDialog.needsTtsExtension())?
                    "market://details?id=com.google.tts"
                    :"market://details?id="+installDialog.ivonaPackage)));
    }catch(ActivityNotFoundException e){
            // Reached when no app handles market: URIs. It calls needsTtsExtension again, which
            // rebuilds the message and package before the https store URL is built.
            installDialog.startActivity(new Intent(Intent.ACTION_VIEW, 
            Uri.parse((installDialog.needsTtsExtension())?
                    "https://play.google.com/store/apps/details?id=com.google.tts"
                    :"https://play.google.com/store/apps/details?id="+installDialog.ivonaPackage)));
    }
    installDialog.getActivity().setResult(1);
    installDialog.getActivity().finish();
    }
}
