/*
 * Checks that HelpActivity shows its guide titles in Roboto-Light and picks its blur guide text by
 * the unlock preference, leaving the crop guide the same.
 */
package com.selnenex.blurfree;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static String text(HelpActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLockedThenUnlockedBlurGuide() {
		HelpActivity locked = Robolectric.buildActivity(HelpActivity.class).setup().get();
		AboutActivityTest.assertLightFont((TextView) locked.findViewById(R.id.tv_blur_guide_title_help));
		AboutActivityTest.assertLightFont((TextView) locked.findViewById(R.id.tv_crop_guide_title_help));
		assertEquals(locked.getString(R.string.blur_guide), text(locked, R.id.tv_blur_guide_help));
		assertEquals(locked.getString(R.string.crop_guide), text(locked, R.id.tv_crop_guide_help));

		// Unlocks before building the second activity, since each activity reads the flag when it
		// is built; the first one stays as it was.
		AboutActivityTest.setUnlocked();
		HelpActivity unlocked = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(unlocked.getString(R.string.blur_guide_unlocked), text(unlocked, R.id.tv_blur_guide_help));
		assertEquals(unlocked.getString(R.string.crop_guide), text(unlocked, R.id.tv_crop_guide_help));
	}
}
