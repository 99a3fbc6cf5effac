/*
 * Declares one endTransition hook that implementers must supply.
 */
package com.jalrelix.onee.ui;

public abstract interface Refreshable
{

	public abstract void endTransition();

}
