/*
 * Handles the Cancel button of the voice-data install dialog. It shows a long toast saying audio
 * will be unavailable, then sets result code 3 on the hosting activity and finishes it.
 */
package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.widget.Toast;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final VoiceInstallDialog installDialog;

    CancelClickListener(VoiceInstallDialog installDialog) {
    this.installDialog=installDialog;
    }

    public void onClick(final DialogInterface dialog, final int id) {
    // The result code 3 matches onCancel and BackKeyListener.
    Toast.makeText(installDialog.getActivity(), "You will not be able listen to audio", Toast.LENGTH_LONG).show();
    installDialog.getActivity().setResult(3);
    installDialog.getActivity().finish();
    }
}
