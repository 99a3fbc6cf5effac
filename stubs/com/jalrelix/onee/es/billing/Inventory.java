package com.jalrelix.onee.es.billing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Play in-app billing (IAB v3) inventory: the purchases the user owns.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/**
	 * One purchase for each owned SKU.
	 */
	public Inventory(Collection<String> ownedSkus) {
		for (String sku : ownedSkus) {
			purchases.put(sku, new Purchase(sku));
		}
	}

	/**
	 * Null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
