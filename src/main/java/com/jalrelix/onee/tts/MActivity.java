/*
 * Starts the app: onCreate fills MainGame's static language settings and size table, reads saved
 * text-to-speech choices from the default preferences and creates a TextToSpeech with this
 * activity as its init listener. When initialisation succeeds, loadTtsEngines collects the
 * installed engines and decides whether an engine must be chosen. onActivityResult then routes
 * each result from the activities started with request code 1: it exits, opens DialogTTSActivity
 * to install or pick a voice, or opens MainActivity. The preference keys must match those in
 * DialogTTSActivity, since both use the same default preferences.
 */
package com.jalrelix.onee.tts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.spanish.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MActivity extends android.support.v4.app.FragmentActivity  implements TextToSpeech.OnInitListener {

	private static PackageInfo packageInfo;

	private static final ExpansionFile[] expansionFiles = new ExpansionFile[] {
			new ExpansionFile(true, 2, 15280128L), 
	};

	/**
	 * Set true at the end of loadTtsEngines to record that the engine list was built.
	 */
	boolean checked;

	private List engines;
	/**
	 * Filled by loadTtsEngines with TtsEngineInfo entries and sent as a parcelable list extra, so
	 * its elements must stay Parcelable.
	 */
	private ArrayList engineList;


	TextToSpeech tts;
	private boolean ivonaEnabled;
	/**
	 * Starts from the stored chooser flag (true when missing) and is forced to true when the saved
	 * voice is not among the found engines.
	 */
	private boolean needsEngineSetup;
	Handler handler;
	/**
	 * True when at least one engine was found, even if it is not the saved one.
	 */
	private boolean ttsReady;
	private String savedVoice;

	private String eulaPrefix;
	private String eulaKey;
	private static String ivonaKey;
	private static String chooserKey;
	private static String voiceKey;
	private static SharedPreferences preferences;
	
	{
		this.eulaPrefix = "eula_";
		this.checked = false;
		this.engineList = new ArrayList();
	}
	
    /**
     * Called when the activity is resumed.
     */
	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.a_2.a(getApplicationContext());
	}
	
	/**
	 * Called when the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.a_2.b(getApplicationContext());
	}
	
	private PackageInfo loadPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}


	private void exitActivity() {
		// Shuts the engine down before finishing; nulling tts keeps onDestroy from shutting it
		// down a second time.
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		finish();
	}


	private void launchMainActivity() {
		Intent launchIntent = new Intent(MActivity.this, MainActivity.class);
		launchIntent.putExtra("voiceData", true);
		// Request code 1 sends MainActivity's result back into onActivityResult, where codes 0 and
		// 1 end this activity.
		startActivityForResult(launchIntent, 1);
	}


	/**
	* judge whether the package have been installed
	* @param packageName
	*/ 
	public boolean isPackageInstalled(String packageName) 
	{ 
	   PackageManager pm = this.getPackageManager(); 
	   boolean installed = false; 
	   try { 
	       // getPackageInfo throws NameNotFoundException for a package that is not installed,
	       // which is the only path that leaves installed false.
	       pm.getPackageInfo(packageName,PackageManager.GET_META_DATA); 
	       installed =true; 
	   } catch(PackageManager.NameNotFoundException e) { 
	       installed =false; 
	   } 
	   return installed; 
	} 
	
	public boolean areVoicePackagesInstalled() {
		
		boolean result = true;
		// From API 8 (FROYO) on, the Ivona voice and engine packages suffice; below it
		// com.google.tts must be installed as well.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
		{
			result = (isPackageInstalled(MainGame.ivonaVoicePackage) && isPackageInstalled(MainGame.ivonaEnginePackage)); 
		} 
		else 
		{
			result = (isPackageInstalled(MainGame.ivonaVoicePackage) && isPackageInstalled(MainGame.ivonaEnginePackage) && 
					isPackageInstalled("com.google.tts"));
		} 
		
		return 	result;

	}
	
	
	@SuppressLint("NewApi")
	public void loadTtsEngines() 
	{

		// API 14 and later list engines through TextToSpeech.getEngines; when tts is null, engines
		// keeps its earlier value and may stay null, leaving the list empty.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
		{
			if (tts != null) 
			{
				this.engines = tts.getEngines();
			}
			if (engines != null && !engines.isEmpty()) 
				for (Object engine : engines) 
					this.engineList.add(new TtsEngineInfo(this, ((TextToSpeech.EngineInfo)engine).icon, ((TextToSpeech.EngineInfo)engine).label, ((TextToSpeech.EngineInfo)engine).name));
			
		}
		else // below API level 14: look for the known engine packages
		{
			// Older releases have no engine listing, so only Pico and the Ivona engine are checked
			// by package name; if a label lookup fails, the entry is still added with whatever
			// label already holds, null when nothing was found before.
			PackageManager pm = this.getPackageManager(); 
			String label=null;
			if(this.isPackageInstalled("com.svox.pico"))
			{
				try {
					label = (pm.getApplicationInfo("com.svox.pico", 
							PackageManager.GET_META_DATA)).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				this.engineList.add(new TtsEngineInfo(this, 0, label, "com.svox.pico"));
			}
			if( this.areVoicePackagesInstalled())
			{
				
				try {
					label = (pm.getApplicationInfo(MainGame.ivonaEnginePackage, 
							PackageManager.GET_META_DATA)).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				this.engineList.add(new TtsEngineInfo(this, 0, label, MainGame.ivonaEnginePackage));
			
			}
			
		}
			
		//the engine list can be empty i.e. no engines installed
		boolean ttsAvailable = false;
		// ttsReady depends only on the list being non-empty; the loop separately checks whether
		// the saved voice name, such as "com.svox.pico", matches an engine name.
		if (!this.engineList.isEmpty()) 
		{
			Iterator it = engineList.iterator();
			while (it.hasNext())
			{
				TtsEngineInfo info = (TtsEngineInfo)it.next();
				if( info.getName().equals(this.savedVoice))
				{
					ttsAvailable = true;
					break;
				}
			}
			this.ttsReady = true;
		} 
		else 
			this.ttsReady = false;


		//check if saved voice is still installed on the device
		if(!ttsAvailable) 
		{
			// When no engine matches, including an empty list, the chooser flag is stored as true
			// so later starts also ask for an engine.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(chooserKey, true);
			editor.commit();
			this.needsEngineSetup = true;
		}
		
		this.checked = true; //tried to load tts engines

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every startActivityForResult in this class uses request code 1, so results from both
		// MainActivity and DialogTTSActivity arrive in this branch.
		if (requestCode == 1) {
			if (resultCode == 0) {
				this.exitActivity();
			} else if (resultCode == 1) {
				 this.exitActivity();
			} else if ( resultCode == 2 )
			{
				// With engines present, a missing Ivona install while Ivona is enabled opens the
				// install dialog with tts=true; otherwise an engine choice is needed only when
				// needsEngineSetup is set.
				if( this.ttsReady )
				{
					if( !this.areVoicePackagesInstalled() && this.ivonaEnabled )
					{
						Intent ttsData = new Intent(this, DialogTTSActivity.class);
				    	ttsData.putExtra("tts", true);
						startActivityForResult(ttsData, 1);
					}
					else 
					{	// check if device has the saved voice 
						if( this.ttsReady && this.needsEngineSetup )
						{
							// ttsReady guarantees a non-empty list, so get(0) below is valid; with
							// two or more engines the user picks one, and with exactly one, for
							// example only "com.svox.pico", that name is saved under voiceKey and
							// the app starts directly.
							if (engineList.size() > 1) {
		
								Intent ttsInstalled = new Intent(this, DialogTTSActivity.class);
								
								ttsInstalled.putExtra("ttsinstalled", true);
								ttsInstalled.putParcelableArrayListExtra("ttslist", engineList);
								startActivityForResult(ttsInstalled, 1);
								
							} 
							else // save the only engine automatically 
							{
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString(voiceKey, ((TtsEngineInfo)engineList.get(0)).getName());
								editor.commit();
								this.launchMainActivity();
							}
						}  
						else this.launchMainActivity();

					}
				}
				else // no tts engine available
				{
					// No engine was found, so the dialog opens with tts=false.
					Intent ttsData = new Intent(this, DialogTTSActivity.class);
			    	ttsData.putExtra("tts", false); 
					startActivityForResult(ttsData, 1);
				
				}
			}
		else if( resultCode == 3)
			{
				this.launchMainActivity();
			}
			else if( resultCode == 4)
			{
				this.launchMainActivity();
			}
			else if( resultCode == 5)
			{
				// Result 5 repeats the engine-choice step of result 2 without the Ivona install
				// check.
				if( this.ttsReady && this.needsEngineSetup)
				{
					if (engineList.size() > 1) {
	
						Intent ttsInstalled = new Intent(this, DialogTTSActivity.class);
						
						ttsInstalled.putExtra("ttsinstalled", true);
						ttsInstalled.putParcelableArrayListExtra("ttslist", engineList);
						startActivityForResult(ttsInstalled, 1);
					} 
					else
					{
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(voiceKey, ((TtsEngineInfo)engineList.get(0)).getName());
						editor.commit();
						this.launchMainActivity();
					}
				}  
				else this.launchMainActivity();
   
			}
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.tts = new TextToSpeech(this, this);

    	// A Profile constructed after these lines takes "es" as its foreign extension, since it
    	// copies MainGame.languageCode.
    	MainGame.languageCode="es";
    	MainGame.nativeLanguage = "es";
    	MainGame.targetLanguage="ES";
    	MainGame.ivonaVoicePackage = "com.ivona.tts.voicebeta.spa.esp.conchita"; 
    	MainGame.ivonaEnginePackage = "com.ivona.tts";
    	
        // (native)language names
        MainGame.nativeLanguageCodes[0] = "de"; 
        MainGame.nativeLanguageCodes[1] = "en"; 
        MainGame.nativeLanguageCodes[2] = "fr"; 
        MainGame.nativeLanguageCodes[3] = "sk";
    
        MainGame.sizeFactors[0] =  0.45f;
        MainGame.sizeFactors[1] =  0.28f;
        MainGame.sizeFactors[2] =  0.92f;
        MainGame.sizeFactors[3] =  0.43f;
        MainGame.sizeFactors[4] =  0.3f;
        MainGame.sizeFactors[5] =  0.94f;
        MainGame.sizeFactors[6] =  0.87f;
        MainGame.sizeFactors[7] =  0.55f;
        MainGame.sizeFactors[8] =  0.18f;
        MainGame.sizeFactors[9] = 0.5f;
        MainGame.sizeFactors[10] = 0.17f;
        MainGame.sizeFactors[11] = 0.78f;
        MainGame.sizeFactors[12] = 0.5f;
        MainGame.sizeFactors[13] = -0.63f; 
        MainGame.sizeFactors[14] = 1.0f; 
        MainGame.sizeFactors[15] = 2.6f; 
        MainGame.sizeFactors[16] = -0.45f; 
        MainGame.sizeFactors[17] = 0.15f; 
        MainGame.sizeFactors[18] = -0.9f; 
        MainGame.sizeFactors[19] = 0.38f; 
        MainGame.sizeFactors[20] = 1.5f; 
        packageInfo = this.loadPackageInfo();
        // Same "eula_" plus version code key as in DialogEulaActivity; versionCode is read without
        // a null check, so the package lookup must succeed.
        eulaKey = new StringBuilder(eulaPrefix).append(packageInfo.versionCode).toString();
        ivonaKey = "IVONA";
        voiceKey = "TTS";
		chooserKey = "TTSCHOOSER";
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.ivonaEnabled = preferences.getBoolean(ivonaKey, true);
		// Defaults to true when the chooser flag was never stored, so a first run takes the
		// engine-choice path in onActivityResult once engines are found.
		this.needsEngineSetup = preferences.getBoolean(chooserKey, true);
		this.savedVoice = preferences.getString(voiceKey, "");
		// Created on the main thread with TtsInitHandler as its callback, so messages sent to it
		// from other threads are delivered on the main thread.
		this.handler = new Handler(new TtsInitHandler(this));
		(new Thread(new TtsInitWaiter(this))).start();
	}
	

	@Override
	protected void onDestroy() {
		// Releases the engine when the activity ends without going through exitActivity.
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}

		super.onDestroy();
	}

	
	@SuppressLint("NewApi")
	public void onInit(int status) {
		// Engine discovery waits for this callback; on failure a toast is shown and the activity
		// closes without building the engine list.
		if (status == TextToSpeech.SUCCESS) 
		{
			this.loadTtsEngines();
		} 
		else 
		{
			Toast.makeText(MActivity.this, "TSS not initialized! Exitting...", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
}
