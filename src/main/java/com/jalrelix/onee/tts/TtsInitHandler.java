package com.jalrelix.onee.tts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class TtsInitHandler implements Handler.Callback {
    final MActivity activity;

    TtsInitHandler(MActivity activity){
    this.activity=activity;
    }
    public boolean handleMessage(final Message msg) {
    // Nothing happens once the activity is finishing (onInit failed). Otherwise, on timeout the
    // TTS engine is shut down and cleared, and the EULA activity starts with request code 1 in
    // both cases.
    if(activity.isFinishing()) return true;
    if(!msg.getData().getBoolean("ttsInit")){
    Toast.makeText(activity,"Sorry, not able to show all installed TTS ...", Toast.LENGTH_LONG).show();
    if(activity.tts!=null){
    activity.tts.shutdown();
    activity.tts=null;			
    }
    }
    activity.startActivityForResult(new Intent(activity,DialogEulaActivity.class), 1);
    return true;
    }
}
