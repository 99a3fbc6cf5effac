package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SavePreferenceClickListener implements android.content.DialogInterface.OnClickListener {
    final VoiceInstallDialog installDialog;

    SavePreferenceClickListener(VoiceInstallDialog voiceinstalldialog1) {
    this.installDialog=voiceinstalldialog1;
    }
    /**
     * Stores dontShowAgain under the engineName key. commit writes synchronously before the
     * activity finishes with result 5.
     */
    public void onClick(final DialogInterface dialog, final int which) {
    final SharedPreferences.Editor editor = DialogTTSActivity.preferences.edit();
    editor.putBoolean(DialogTTSActivity.engineName,installDialog.dontShowAgain);
    editor.commit();
    installDialog.getActivity().setResult(5);
    installDialog.getActivity().finish();
    }
}
