package com.b.a;

import android.content.Context;

/**
 * Stand-in for a third-party analytics service that cannot be had here, under the names that
 * MActivity calls. MActivity calls a on resume and b on pause, the usual session start and stop
 * of such a service. This one records nothing.
 */
public class a_2 {

	/**
	 * Session start (MActivity.onResume). Does nothing.
	 */
	public static void a(Context context) {
	}

	/**
	 * Session end (MActivity.onPause). Does nothing.
	 */
	public static void b(Context context) {
	}
}
