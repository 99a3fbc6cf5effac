package com.jalrelix.onee.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalrelix.onee.spanish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J10: the About screen shows its five texts and its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static String text(AboutActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFiveTexts() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

		assertEquals("Jalrelix", text(activity, R.id.textView1));
		assertEquals("Spanish v1.0", text(activity, R.id.textView2));
		assertEquals(activity.getString(R.string.updates), text(activity, R.id.textView3));
		assertEquals("Thanks", text(activity, R.id.textView4));
		assertEquals(activity.getString(R.string.thanks_body), text(activity, R.id.textView5));
		assertFalse(text(activity, R.id.textView3).isEmpty());
		assertFalse(text(activity, R.id.textView5).isEmpty());
	}

	@Test
	public void buttonClosesIt() {
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity activity = controller.get();
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.button1).performClick();

		assertTrue(activity.isFinishing());
	}
}
