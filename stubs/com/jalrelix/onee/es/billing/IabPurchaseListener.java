package com.jalrelix.onee.es.billing;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) purchase-finished listener.
 */
public interface IabPurchaseListener {

	/**
	 * purchase is null when the purchase failed.
	 */
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
