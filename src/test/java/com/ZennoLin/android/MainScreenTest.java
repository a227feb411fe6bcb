/*
 * Checks the main screen for the default region: the special events bar is visible, every special
 * event's title is in its text, and the info button opens the description popup.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class MainScreenTest extends AppTest {

	@Test
	public void mainScreenShowsTheSpecialEventsAndTheCityInfo() {
		ZennoLin main = startMain();

		assertEquals(View.VISIBLE, main.findViewById(R.id.special_button_bar).getVisibility());
		// All the titles share one view, so each is checked with contains, and the whole text is
		// the failure message.
		String titles = text(main, R.id.text);
		assertTrue(titles, titles.contains("Missing Teen: Help Bring Ava Home"));
		assertTrue(titles, titles.contains("Hit-and-Run on Harbor Road"));
		assertTrue(titles, titles.contains("Reward Doubled: Elm Street Arson"));

		click(main, R.id.info);
		String info = text(latestPopup().getContentView(), R.id.info);
		assertTrue(info, info.startsWith("Lakeview Tip Line lets anyone report information about a crime without giving a name."));
	}
}
