/*
 * Stores the checked radio id in selectedVoice, where InstallTtsDataClickListener reads it when Ok
 * is pressed.
 */
package com.jalrelix.onee.tts;

import android.widget.RadioGroup;

// radio group listener
class TtsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final VoiceInstallDialog installDialog;

    TtsCheckedListener(VoiceInstallDialog installDialog) {
    	this.installDialog=installDialog;
    }

    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
      installDialog.selectedVoice = checkedId;
    }
}
