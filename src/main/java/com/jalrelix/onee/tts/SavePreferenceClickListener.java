/*
 * Handles No in the Ivona dialog. It stores the dialog's ivonaEnabled flag in
 * DialogTTSActivity.preferences and finishes with result 5, the same outcome
 * SavePreferenceKeyListener gives the back key.
 */
package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SavePreferenceClickListener implements android.content.DialogInterface.OnClickListener {
    final VoiceInstallDialog installDialog;

    SavePreferenceClickListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }
    /**
     * Stores ivonaEnabled under the ivonaKey key. commit writes synchronously before the
     * activity finishes with result 5.
     */
    public void onClick(final DialogInterface dialog, final int which) {
    final SharedPreferences.Editor editor = DialogTTSActivity.preferences.edit();
    // createDialog clears ivonaEnabled before building the Ivona dialog, so false is stored here
    // unless something sets the flag afterwards.
    editor.putBoolean(DialogTTSActivity.ivonaKey,installDialog.ivonaEnabled);
    editor.commit();
    installDialog.getActivity().setResult(5);
    installDialog.getActivity().finish();
    }
}
