/*
 * Handles Ok in the voice-data install dialog by acting on the radio id that TtsCheckedListener
 * stored in selectedVoice. radio0, and any other id, launches the platform's install-TTS-data
 * action. radio1 opens the store page for MainGame.ivonaVoicePackage, trying the market: scheme
 * first and the Play web URL second. Every branch then sets result 1 and finishes the hosting
 * activity.
 */
package com.jalrelix.onee.tts;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.spanish.R;

class InstallTtsDataClickListener implements android.content.DialogInterface.OnClickListener {
final VoiceInstallDialog installDialog;

    InstallTtsDataClickListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    switch (installDialog.selectedVoice) {
        case R.id.radio0:
        installDialog.installIntent = new Intent();
        installDialog.installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        installDialog.startActivity(installDialog.installIntent);
        installDialog.getActivity().setResult(1);
        installDialog.getActivity().finish();
        break;
        case R.id.radio1:
        // With no app that handles market: URIs, ACTION_VIEW throws ActivityNotFoundException, so
        // the catch opens the web store URL for the same package instead.
        try{
                installDialog.startActivity(new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("market://details?id="+MainGame.ivonaVoicePackage)));
        }catch(ActivityNotFoundException e){
                installDialog.startActivity(new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("http://play.google.com/store/apps/details?id="+MainGame.ivonaVoicePackage)));
        }
        installDialog.getActivity().setResult(1);
        installDialog.getActivity().finish();
        break;
        // Catches any id other than the two radio buttons, including the initial 0, and behaves
        // exactly like radio0.
        default:
        installDialog.installIntent = new Intent();
        installDialog.installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        installDialog.startActivity(installDialog.installIntent);
        installDialog.getActivity().setResult(1);
        installDialog.getActivity().finish();
        break;
    }
    }
}
