package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.view.KeyEvent;

// TTS chooser keyListener
class ChooserKeyListener implements DialogInterface.OnKeyListener {
    final VoiceInstallDialog installDialog;

    ChooserKeyListener(final VoiceInstallDialog installDialog){
        this.installDialog=installDialog;
    }

    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Back also yields result 4, the same as Ok, but writes no preference, so any saved engine
        // stays unchanged. It acts once, when the key comes up, and consumes the key, so the
        // dialog does not also cancel (result 3).
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            installDialog.getActivity().setResult(4);
            installDialog.getActivity().finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
