package com.jalrelix.onee.es.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) helper, since Google Play billing cannot
 * be had here. It answers as a store where nothing is paid: the inventory owns nothing and every
 * purchase flow ends as cancelled by the user. Only a test's own call to setOwned makes a SKU
 * owned (listed in the inventory, and its purchase flow succeeds). It answers at once, on the
 * calling thread.
 */
public class IabHelper {

	/**
	 * IAB v3 result codes.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * SKUs that tests have made owned. Empty unless a test calls setOwned.
	 */
	private static final Set<String> owned = new HashSet<String>();

	/**
	 * For tests only: makes the store own sku (true) or not (false).
	 */
	public static synchronized void setOwned(String sku, boolean isOwned) {
		if (isOwned) {
			owned.add(sku);
		} else {
			owned.remove(sku);
		}
	}

	/**
	 * There is no billing service to connect to, and the listener has no callback.
	 */
	public void startSetup(IabSetupListener listener) {
	}

	/**
	 * Answers success with an inventory of the owned SKUs (none unless a test set some).
	 */
	public void queryInventoryAsync(boolean querySkuDetails, IabInventoryListener listener) {
		Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(owned);
		}
		listener.onInventoryQueried(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				inventory);
	}

	/**
	 * Answers "User canceled." with no purchase, unless a test made sku owned.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabPurchaseListener listener) {
		boolean paid;
		synchronized (IabHelper.class) {
			paid = owned.contains(sku);
		}
		if (paid) {
			listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		} else {
			listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
	}

	/**
	 * The stand-in starts no activity, so no result is ever its own: always false.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Nothing is held, so there is nothing to release.
	 */
	public void dispose() {
	}
}
