package com.jalrelix.onee.es.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) helper, since Google Play billing cannot
 * be had here. It answers as a store where nothing is paid: the inventory owns nothing and every
 * purchase flow ends as cancelled by the user. Only a test's own call to setOwned makes a SKU
 * owned (listed in the inventory, and its purchase flow succeeds). It answers at once, on the
 * calling thread, unless a test holds the inventory answers back (hold).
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
	 * Inventory answers held back while a test holds them. Empty unless a test calls hold.
	 */
	private static boolean holding;
	private static final List<Runnable> held = new ArrayList<Runnable>();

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
	 * For tests only: holds the inventory answers back (true), so that the check is seen pending,
	 * or gives the held ones (false).
	 */
	public static void hold(boolean on) {
		List<Runnable> answers;
		synchronized (IabHelper.class) {
			holding = on;
			answers = new ArrayList<Runnable>(held);
			held.clear();
		}
		for (Runnable answer : answers) {
			answer.run();
		}
	}

	/**
	 * There is no billing service to connect to, and the listener has no callback.
	 */
	public void startSetup(IabSetupListener listener) {
	}

	/**
	 * Answers success with an inventory of the owned SKUs (none unless a test set some), or keeps
	 * the answer while a test holds answers back.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, IabInventoryListener listener) {
		Runnable answer;
		synchronized (IabHelper.class) {
			Inventory inventory = new Inventory(owned);
			answer = () -> listener.onInventoryQueried(
					new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			if (holding) {
				held.add(answer);
				return;
			}
		}
		answer.run();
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
