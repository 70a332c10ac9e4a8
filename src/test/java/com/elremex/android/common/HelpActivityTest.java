/*
 * Opens the help screen through the timer's help menu item and checks its title, loaded HTML page
 * and icon, then builds it without that intent and expects no web view.
 */
package com.elremex.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elremex.android.swiss_army_knife.LaunchHelper;
import com.elremex.android.swiss_army_knife.TimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Test
	public void showsThePageGivenOrNothing() {
		TimerActivity timer = LaunchHelper.startTool(TimerActivity.class).get();
		shadowOf(timer).clickMenuItem(com.elremex.android.swiss_army_knife.R.id.timer_menu_help);
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class, shadowOf(timer).getNextStartedActivity()).setup().get();
		assertEquals("Timer help", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		assertTrue(shadowOf((WebView) a.findViewById(R.id.web_engine)).getLastLoadDataWithBaseURL().data.contains("<html>"));
		assertEquals(com.elremex.android.swiss_army_knife.R.drawable.timer,
				shadowOf(((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

		// Started with no intent extras, the screen has no web_engine view at all.
		HelpActivity empty = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertNull(empty.findViewById(R.id.web_engine));
	}
}
