package com.jalrelix.onee.es.billing;

/**
 * Stand-in for the result of a Google Play in-app billing (IAB v3) operation: a response code
 * (0 is success) and a message.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * The callers pass this text on as the error shown to the user.
	 */
	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
