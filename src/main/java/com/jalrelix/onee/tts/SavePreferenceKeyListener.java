package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

class SavePreferenceKeyListener implements DialogInterface.OnKeyListener {
    final VoiceInstallDialog installDialog;

    SavePreferenceKeyListener(VoiceInstallDialog voiceinstalldialog1) {
    this.installDialog=voiceinstalldialog1;
    }

    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
    // Same effect as the No button: saves dontShowAgain and finishes with result 5. Returns false,
    // leaving the key unconsumed.
    if (keyCode == KeyEvent.KEYCODE_BACK){
    final SharedPreferences.Editor editor = DialogTTSActivity.preferences.edit();
    editor.putBoolean(DialogTTSActivity.engineName,installDialog.dontShowAgain);
    editor.commit();
    installDialog.getActivity().setResult(5);
    installDialog.getActivity().finish();
    }
    return false;
    }
}
