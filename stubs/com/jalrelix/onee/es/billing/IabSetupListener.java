package com.jalrelix.onee.es.billing;

/**
 * Stand-in for the Google Play in-app billing (IAB v3) setup listener. As the code uses it, it
 * declares no callback (EmptySetupListener has no body), so nothing is told when setup ends.
 */
public interface IabSetupListener {
}
