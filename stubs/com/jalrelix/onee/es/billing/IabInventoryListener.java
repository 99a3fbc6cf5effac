package com.jalrelix.onee.es.billing;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) inventory-query listener.
 */
public interface IabInventoryListener {

	void onInventoryQueried(IabResult result, Inventory inventory);
}
