/*
 * Shows an about screen built from string resources and the installed version name, and closes
 * when its button is pressed.
 */
package com.jalrelix.onee.tts;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrelix.onee.spanish.R;

public class AboutActivity  extends android.support.v4.app.FragmentActivity implements android.view.View.OnClickListener {
	
	
	private static PackageInfo packageInfo;
	
	/**
	 * Looks up this app's own PackageInfo; on NameNotFoundException it prints the trace and
	 * returns null, so onCreate relies on the lookup succeeding before it reads versionName.
	 */
	private PackageInfo loadPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
    }
	
	
	@Override
	public void onClick(View view) {
		 // The only view this listener is attached to is button1, so any click it receives closes
		 // the screen.
		 finish();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutdialog);
		packageInfo = this.loadPackageInfo();

		String company = this.getString(R.string.company);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(company);

        // Caption is the app name, then " v", then versionName; a versionName of 1.2 gives "<app
        // name> v1.2".
        StringBuilder caption = new StringBuilder(this.getString(R.string.app_name));
        caption.append(" v").append(packageInfo.versionName);

		TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText(caption.toString());

        String updates = this.getString(R.string.updates);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText(updates);

		String thanks = this.getString(R.string.thanks);
		TextView textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setText(thanks);

		String thanksBody = this.getString(R.string.thanks_body);
		TextView textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setText(thanksBody);

		Button okButton = (Button) findViewById(R.id.button1);
		okButton.setOnClickListener(this);  
	}
	
	
}
