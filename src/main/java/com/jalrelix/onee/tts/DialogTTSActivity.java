/*
 * Hosts VoiceInstallDialog on a transparent window, first publishing the base context, the
 * preference keys, the default preferences and the launching intent in static fields that other
 * classes in the package can reach.
 */
package com.jalrelix.onee.tts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class DialogTTSActivity extends android.support.v4.app.FragmentActivity {
	
	static Context appContext;
	static String ivonaKey;
	public static String ttsKey;
	static String chooserKey;
	static SharedPreferences preferences;
	static Intent launchIntent;
	
	
	public void showTtsDialog() { 
        VoiceInstallDialog newFragment = VoiceInstallDialog.newInstance();
        newFragment.show(this.getSupportFragmentManager(), "tts dialog");
    }   
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			DialogTTSActivity.appContext = this.getBaseContext();
			// These keys must equal MActivity's ivonaKey, voiceKey and chooserKey, since both
			// classes use the same default preferences.
			DialogTTSActivity.ivonaKey = "IVONA";
			DialogTTSActivity.ttsKey = "TTS";
			DialogTTSActivity.chooserKey = "TTSCHOOSER";
			DialogTTSActivity.preferences = PreferenceManager.getDefaultSharedPreferences(this);

			// Stored before the dialog is shown, so the extras MActivity puts on the intent
			// ("tts", "ttsinstalled", "ttslist") are reachable through this static field once
			// showTtsDialog runs.
			DialogTTSActivity.launchIntent = this.getIntent();
			this.showTtsDialog();
	}
	
    
	protected void onPause() {
           // Fully transparent, set on both pause and resume.
           getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		   super.onPause();
	}
	
	protected void onResume() {
		   // Same transparent background as in onPause, applied again whenever the activity
		   // returns.
		   getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		   super.onResume();
	}
	
}
