package com.jalrelix.onee.tts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.es.billing.IabHelper;
import com.jalrelix.onee.es.billing.IabInventoryListener;
import com.jalrelix.onee.es.billing.Purchase;
import com.jalrelix.onee.spanish.R;
import com.jalrelix.onee.ui.Refreshable;
import com.jalrelix.onee.ui.ScreenController;
import com.jalrelix.onee.ui.Titled;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the game (libGDX) and is its host: speech through the engine chosen in MActivity,
 * sharing, the store page, the purchase state and the preferences preview image. MActivity
 * starts it with request code 1 and exits when it finishes with result 0.
 */
public class MainActivity extends AndroidApplication implements ScreenController, TextToSpeech.OnInitListener {

	/**
	 * The SKU of the donation that unlocks the lessons.
	 */
	private static final String SKU = "com.jalrelix.onee.lessons.spanish";
	private static final int PURCHASE_REQUEST = 10001;
	private static final int PREVIEW_SIZE = 64;

	/**
	 * Null once disposed; the billing listeners then call reset.
	 */
	IabHelper iabHelper;
	IabInventoryListener onCallbackListener;
	/**
	 * The owned donation purchase, or null.
	 */
	Purchase dataHelper;
	/**
	 * Told to end their transition when the donation is bought.
	 */
	final List<Refreshable> listeners = new CopyOnWriteArrayList<Refreshable>();

	private TextToSpeech tts;
	private volatile boolean ttsReady;
	/**
	 * True while a purchase check or purchase runs (isPending).
	 */
	private volatile boolean pending = true;
	private volatile boolean hasError;
	private volatile String error;
	private volatile boolean hasDonated;
	private volatile boolean inputEnabled = true;
	private Titled titleProvider;
	private Bitmap preview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MActivity exits on 0, so finishing in any way ends the app.
		setResult(0);
		// The engine that MActivity or the chooser saved under "TTS"; null means the default one.
		String engine = PreferenceManager.getDefaultSharedPreferences(this).getString("TTS", null);
		tts = new TextToSpeech(this, this, engine);

		iabHelper = new IabHelper();
		iabHelper.startSetup(new EmptySetupListener(this));
		onCallbackListener = new InventoryQueryListener(this);
		iabHelper.queryInventoryAsync(false, onCallbackListener);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new MainGame(this), config);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int language = tts.setLanguage(new Locale("es", "ES"));
			ttsReady = language >= TextToSpeech.LANG_AVAILABLE;
			// The level speaks only once the host's speech is ready.
			MainGame.speechReady = ttsReady;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		super.onDestroy();
	}

	/**
	 * Drops touches while the game has input disabled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return inputEnabled ? super.dispatchTouchEvent(event) : true;
	}

	/**
	 * The billing state is carried in this name: error and its message.
	 */
	void setSpeechState(boolean error, String message) {
		this.hasError = error;
		this.error = message;
	}

	/**
	 * The billing listeners call it with false when their operation has ended (isPending).
	 */
	void setInitialized(boolean pending) {
		this.pending = pending;
	}

	void setHasDonated(boolean donated) {
		this.hasDonated = donated;
	}

	void showNoTtsToast() {
		Toast.makeText(this, "Text to speech is not available.", Toast.LENGTH_LONG).show();
	}

	void showNoInternetToast() {
		Toast.makeText(this, "No internet connection.", Toast.LENGTH_LONG).show();
	}

	private boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Billing is gone: no check is running and there is no error.
	 */
	@Override
	public void reset() {
		pending = false;
		hasError = false;
		error = null;
	}

	@Override
	public void setTitleProvider(Titled titleProvider) {
		this.titleProvider = titleProvider;
	}

	@Override
	public void setRefresher(Refreshable updater) {
		listeners.add(updater);
	}

	@Override
	public void speak(String text) {
		if (ttsReady) {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			runOnUiThread(new InitRunnable(this));
		}
	}

	@Override
	public boolean isSpeaking() {
		return ttsReady && tts.isSpeaking();
	}

	@Override
	public void setInputEnabled(boolean onOffFlag) {
		inputEnabled = onOffFlag;
	}

	@Override
	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * The preview is the app icon of the chosen TTS engine, or the default icon when that engine
	 * is not installed. Made when first asked for after refresh or release.
	 */
	private synchronized Bitmap preview() {
		if (preview == null) {
			PackageManager pm = getPackageManager();
			String engine = PreferenceManager.getDefaultSharedPreferences(this).getString("TTS", "");
			Drawable icon;
			try {
				icon = pm.getApplicationIcon(engine);
			} catch (PackageManager.NameNotFoundException e) {
				icon = pm.getDefaultActivityIcon();
			}
			preview = Bitmap.createBitmap(PREVIEW_SIZE, PREVIEW_SIZE, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, PREVIEW_SIZE, PREVIEW_SIZE);
			icon.draw(new Canvas(preview));
		}
		return preview;
	}

	@Override
	public synchronized void release() {
		if (preview != null) {
			preview.recycle();
			preview = null;
		}
	}

	/**
	 * A new array each call, ARGB8888, width * height long.
	 */
	@Override
	public synchronized int[] getPixels() {
		Bitmap bitmap = preview();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Override
	public synchronized int getWidth() {
		return preview().getWidth();
	}

	@Override
	public synchronized int getHeight() {
		return preview().getHeight();
	}

	/**
	 * Makes the preview again, for the engine saved now.
	 */
	@Override
	public synchronized void refresh() {
		release();
		preview();
	}

	@Override
	public boolean isPending() {
		return pending;
	}

	@Override
	public boolean hasError() {
		return hasError;
	}

	@Override
	public String getError() {
		return error;
	}

	/**
	 * True once the donation is owned: the game then lifts its restrictions.
	 */
	@Override
	public boolean isMuted() {
		return hasDonated;
	}

	@Override
	public boolean isPurchased() {
		return hasDonated;
	}

	@Override
	public void buy() {
		if (!isOnline()) {
			runOnUiThread(new RefreshRunnable(this));
			return;
		}
		setSpeechState(false, null);
		setInitialized(true);
		iabHelper.launchPurchaseFlow(this, SKU, PURCHASE_REQUEST, new PurchaseFinishedListener(this));
	}

	/**
	 * Opens the app's store page.
	 */
	@Override
	public void like() {
		if (!isOnline()) {
			runOnUiThread(new ReloadRunnable(this));
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	/**
	 * Opens an e-mail to write feedback.
	 */
	@Override
	public void dislike() {
		if (!isOnline()) {
			runOnUiThread(new ReloadRunnable(this));
			return;
		}
		Intent feedback = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		feedback.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
		startActivity(Intent.createChooser(feedback, "Send feedback"));
	}

	/**
	 * Shares the app: its name and its store page.
	 */
	@Override
	public void share() {
		share(getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
	}

	@Override
	public void share(String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(send, "Share"));
	}
}
