package com.jalrelix.onee.es.billing;

/**
 * Stand-in for a Google Play in-app billing (IAB v3) purchase: only the product id (SKU).
 */
public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
