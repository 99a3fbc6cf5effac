/*
 * Property bundle read from a stream whose missing keys fall back to the shared base bundle.
 */
package com.jalrelix.onee.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

class Utf8PropertyBundle extends PropertyResourceBundle{

	Utf8PropertyBundle(InputStream stream) throws IOException {
		super(stream);
		setParent(ScreenType.baseBundle);
	}
}
