/*
 * Declares one getTitle method through which implementers supply a title.
 */
package com.jalrelix.onee.ui;

public interface Titled
{

	public abstract String getTitle();

}
