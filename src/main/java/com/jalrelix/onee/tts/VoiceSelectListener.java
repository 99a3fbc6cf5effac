package com.jalrelix.onee.tts;

import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;

class VoiceSelectListener implements RadioGroup.OnCheckedChangeListener {


    final VoiceInstallDialog installDialog;
    private final ArrayList voices;

    VoiceSelectListener(VoiceInstallDialog installDialog, ArrayList voices) {
    	this.installDialog=installDialog;
      	this.voices = voices;

    }

    /**
     * Keeps exactly one entry selected: the one whose radio button id equals the checked id. It
     * clears all entries if no id matches.
     */
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        for (final Iterator it = voices.iterator(); it.hasNext();) {
            final TtsEngineInfo item = (TtsEngineInfo) it.next();
            if(item.getRadioButtonId()==checkedId){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
        }
    }
}
