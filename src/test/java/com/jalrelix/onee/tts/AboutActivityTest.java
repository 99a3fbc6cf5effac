/*
 * Builds AboutActivity with Robolectric, checks its five text views by id against fixed strings
 * and string resources, then clicks its button and expects the activity to finish.
 */
package com.jalrelix.onee.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalrelix.onee.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The About screen shows its five texts and the version; its button closes it.
 */
public class AboutActivityTest extends TtsTestBase {

	private static String text(AboutActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsItsTextsAndClosesOnTheButton() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

		assertEquals("Jalrelix", text(activity, R.id.textView1));
		assertEquals("Spanish v1.0", text(activity, R.id.textView2));
		assertEquals(activity.getString(R.string.updates), text(activity, R.id.textView3));
		assertEquals("Thanks", text(activity, R.id.textView4));
		assertEquals(activity.getString(R.string.thanks_body), text(activity, R.id.textView5));
		// Comparing with getString would also pass if a resource were empty, so the two
		// resource-backed texts are checked for content separately.
		assertFalse(text(activity, R.id.textView3).isEmpty() || text(activity, R.id.textView5).isEmpty());

		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}
}
