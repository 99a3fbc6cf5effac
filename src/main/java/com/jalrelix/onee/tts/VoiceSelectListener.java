package com.jalrelix.onee.tts;

import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;

class VoiceSelectListener implements RadioGroup.OnCheckedChangeListener {


    final VoiceInstallDialog installDialog;
    private final ArrayList voices;

    VoiceSelectListener(VoiceInstallDialog voiceinstalldialog1, ArrayList volist) {
    	this.installDialog=voiceinstalldialog1;
      	voices = volist;

    }

    /**
     * Keeps exactly one entry selected: the one whose rank equals the checked button id. It clears
     * all entries if no rank matches.
     */
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        for (final Iterator it = voices.iterator(); it.hasNext();) {
            final TtsEngineInfo item = (TtsEngineInfo) it.next();
            if(item.getRank()==checkedId){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
        }
    }
}
