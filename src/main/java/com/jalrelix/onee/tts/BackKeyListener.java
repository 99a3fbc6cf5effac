package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final VoiceInstallDialog installDialog;

    BackKeyListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }

    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
    // Acts once, when the key comes up. Returning false leaves the back key unconsumed, so the
    // dialog still gets its own back handling after the result is set.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
    Toast.makeText(installDialog.getActivity(), "You will not be able listen to audio", Toast.LENGTH_LONG).show();
    installDialog.getActivity().setResult(3);
    installDialog.getActivity().finish();
    }
    return false;
    }
}
