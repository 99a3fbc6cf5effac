/*
 * Acceptance is looked up per version code in the default shared preferences, so a new version
 * code brings the dialog back even after an earlier version was accepted.
 */
package com.jalrelix.onee.tts;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Shows the eula dialog unless it was already accepted for this version,
 * in which case it finishes with result 2.
 */
public class DialogEulaActivity extends android.support.v4.app.FragmentActivity {
	
	/**
	 * Package-visible statics that hold the values computed in the latest onCreate.
	 */
	static PackageInfo packageInfo;
	static String eulaKey;
	private String eulaPrefix = "eula_";
	static SharedPreferences preferences;


    private PackageInfo loadPackageInfo() {
        PackageInfo info = null;
        try {
                info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        return info;
    }
	
    public void showEulaDialog() {
        AboutDialogFragment newFragment = AboutDialogFragment.newInstance();
        newFragment.show(this.getSupportFragmentManager(), "eula dialog");
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        packageInfo =  loadPackageInfo();
		
        // With eulaPrefix "eula_" and versionCode 7 the key is "eula_7"; the lookup below defaults
        // to false, so a key never written counts as not accepted.
        eulaKey = new StringBuilder(eulaPrefix).append(packageInfo.versionCode).toString();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean agreed = preferences.getBoolean(eulaKey, false);

        if (!agreed) {
             showEulaDialog();
        } else {
        	// Result 2 lets the caller tell an already-accepted licence apart from the dialog
        	// path; finish runs without showing any UI.
        	this.setResult(2);
        	this.finish(); 
        }
    }
}
