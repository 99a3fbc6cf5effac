package com.jalrelix.onee.es.billing;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) consume-finished listener.
 */
public interface IabConsumeListener {

	void onConsumeFinished(IabResult result);
}
