package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

class SavePreferenceKeyListener implements DialogInterface.OnKeyListener {
    final VoiceInstallDialog installDialog;

    SavePreferenceKeyListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }

    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
    // Same effect as the No button, once, when the key comes up: saves ivonaEnabled and finishes
    // with result 5. The back key is consumed, so the dialog does not also cancel (result 3).
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
    final SharedPreferences.Editor editor = DialogTTSActivity.preferences.edit();
    editor.putBoolean(DialogTTSActivity.ivonaKey,installDialog.ivonaEnabled);
    editor.commit();
    installDialog.getActivity().setResult(5);
    installDialog.getActivity().finish();
    }
    return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
