/*
 * Robolectric tests that start the main screen, tap a tile, follow each started activity with
 * next(), and check what the most-wanted and crime-of-the-week screens show against the service's
 * data. startMain, tap, next, click, text, later, latestPopup and service come from AppTest. The
 * private helpers turn views into plain values: list row titles, the category bar's names, map
 * pixels and a player's video path. Global fields carry state between screens: type and id are set
 * when a tip starts, ccode switches the data the lists load, and AdvertisementList is trimmed to
 * steer which advertisement shows. DeviceHost.waitFor(() -> true) comes before each list read; its
 * condition is always true, so any effect comes from what waitFor does before it checks.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ZennoLin.android.activity.Browser;
import com.ZennoLin.android.activity.CrimeMap;
import com.ZennoLin.android.activity.CrimeWeek;
import com.ZennoLin.android.activity.CrimeWeekDetail;
import com.ZennoLin.android.activity.CrimeWeekMapDetail;
import com.ZennoLin.android.activity.Offers_Detail;
import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.activity.VideoPlay;
import com.ZennoLin.android.activity.WantedDetail;
import com.ZennoLin.android.activity.WantedList;
import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.util.Global;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.DeviceHost;

public class WantedAndWeekTest extends AppTest {

	@Test
	public void mostWantedListsThePersonsAndOpensOneWithPhotoAndTip() {
		WantedList list = next(startAt(R.id.mostwanted), WantedList.class);
		assertEquals(Arrays.asList("Marcus Doyle", "Denise Harlow", "Tyler Brandt", "Jonah Pike"), rows(list, R.id.wanted_list));
		assertEquals(Arrays.asList("ALL", "Assault", "Auto Theft", "Burglary", "Fraud", "Robbery"), categories(list));

		// Position 2 of the unfiltered list is Tyler Brandt, the third name in the assertion
		// above.
		WantedDetail detail = openRow(list, R.id.wanted_list, 2, WantedDetail.class);
		assertEquals("Tyler Brandt", text(detail, R.id.criminal_name));
		assertEquals("27 Years old / Male", text(detail, R.id.criminal_age_sex));
		// 178 cm is 70.1 in, so 5 ft 10 inch is shown. With inches the text ends in a space after
		// cm, unlike Marcus's whole-feet height, and the exact string pins that.
		assertEquals("Height: 5 ft 10 inch / 178 cm ", text(detail, R.id.criminal_height));
		assertEquals("Weight: 165 Lbs / 75 Kg", text(detail, R.id.criminal_weight));
		// The three category views are joined by single spaces, so one assertion checks their
		// order.
		assertEquals("Burglary Auto Theft Robbery", text(detail, R.id.criminal_category1) + " "
				+ text(detail, R.id.criminal_category2) + " " + text(detail, R.id.criminal_category3));
		assertEquals("Captured. Thank you to everyone who sent a tip.", text(detail, R.id.criminal_brief));
		assertTrue(text(detail, R.id.criminal_desc).startsWith("Tyler Brandt was wanted for a series of night-time burglaries"));

		click(detail, R.id.criminal_avatar_enlarge);
		assertTrue(latestPopup().isShowing());
		WebView photo = latestPopup().getContentView().findViewById(R.id.criminal_avatar);
		// The photo is HTML loaded into a WebView, so the check looks for the image URL, built on
		// the service's base URL, inside that HTML.
		assertTrue(shadowOf(photo).getLastLoadDataWithBaseURL().data.contains(service.baseUrl() + "wanted/tyler_brandt.png"));

		click(detail, R.id.submit_button);
		next(detail, SubmitMedia.class);
		// The tip button leaves the person's kind and id in Global for SubmitMedia; 303 is this
		// person's id in the service data.
		assertEquals("wantsid", Global.type);
		assertEquals("303", Global.id);
	}

	@Test
	public void categoryShowsOnlyItsPersonsAndAllShowsAllAgain() {
		WantedList list = next(startAt(R.id.mostwanted), WantedList.class);
		// Robbery is Marcus's first category and Tyler's third
		pick(list, "Robbery");
		assertEquals(Arrays.asList("Marcus Doyle", "Tyler Brandt"), rows(list, R.id.wanted_list));
		// a second category filters the whole list again, not the Robbery rows
		pick(list, "Fraud");
		assertEquals(Arrays.asList("Denise Harlow"), rows(list, R.id.wanted_list));
		// Row 0 of the filtered list must open Denise, not Marcus, who is row 0 of the full list.
		assertEquals("Denise Harlow", text(openRow(list, R.id.wanted_list, 0, WantedDetail.class), R.id.criminal_name));
		pick(list, "ALL");
		assertEquals(Arrays.asList("Marcus Doyle", "Denise Harlow", "Tyler Brandt", "Jonah Pike"), rows(list, R.id.wanted_list));
	}

	@Test
	public void heightAndWeightAreShownInBothUnitsOrNotAtAll() {
		WantedList list = next(startAt(R.id.mostwanted), WantedList.class);
		// 183 cm is 6 ft 0.05 in: whole feet only; 86 kg is 189.2 lbs
		WantedDetail marcus = openRow(list, R.id.wanted_list, 0, WantedDetail.class);
		assertEquals("Height: 6 ft / 183 cm", text(marcus, R.id.criminal_height));
		assertEquals("Weight: 189 Lbs / 86 Kg", text(marcus, R.id.criminal_weight));
		// height and age 0 and no weight in the addition: nothing but the sex, one category
		WantedDetail jonah = openRow(list, R.id.wanted_list, 3, WantedDetail.class);
		// A zero height gives an empty text rather than "0 ft / 0 cm"; a missing weight does the
		// same.
		assertEquals("", text(jonah, R.id.criminal_height));
		assertEquals("", text(jonah, R.id.criminal_weight));
		// With age 0, both the age and the " / " before the sex are left out.
		assertEquals("Male", text(jonah, R.id.criminal_age_sex));
		assertEquals(View.VISIBLE, jonah.findViewById(R.id.criminal_category1).getVisibility());
		// When there is only one category, the views after the first are GONE, not just empty.
		assertEquals(View.GONE, jonah.findViewById(R.id.criminal_category2).getVisibility());
	}

	@Test
	public void crimeOfTheWeekListsTheVideosAndOpensOneToPlayAndTip() {
		CrimeWeek week = next(startAt(R.id.crimeofweek), CrimeWeek.class);
		assertEquals(Arrays.asList("Convenience Store Robbery on 21st Street", "Pharmacy Break-In", "Parking Garage Car Thefts"),
				rows(week, R.id.list));
		// the picture-only row, recycled for a video, shows the video and its play button again
		ListView list = week.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		// getView(1, null) builds row 1, the picture-only row, from scratch. Handing it back as
		// convertView for position 0 makes the adapter reuse it for a video row, which must undo
		// what row 1 set.
		View recycled = adapter.getView(0, adapter.getView(1, null, list), list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.video_pic).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.pic).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.playback).getVisibility());

		CrimeWeekDetail detail = openRow(week, R.id.list, 0, CrimeWeekDetail.class);
		assertEquals("Convenience Store Robbery on 21st Street", text(detail, R.id.criminal_title));
		assertEquals("4410 East 21st Street, Lakeview, 74114", text(detail, R.id.criminal_addr));
		assertTrue(text(detail, R.id.criminal_content_detail).startsWith("On May 5 at about 11:15 pm a man wearing a red cap"));
		assertEquals("Robbery Armed Suspect", text(detail, R.id.cat1) + " " + text(detail, R.id.cat2));

		click(detail, R.id.playback);
		later(200);
		// The player gets the service's base URL plus videos/week_101.mp4, 101 being the crime's
		// id, as the Global.id check below shows.
		assertEquals(service.baseUrl() + "videos/week_101.mp4", videoOf(next(detail, VideoPlay.class)));

		click(detail, R.id.submit_button);
		next(detail, SubmitMedia.class);
		assertEquals("crimeweekid", Global.type);
		assertEquals("101", Global.id);
	}

	@Test
	public void crimeMapFitsTheVideosAndHereAndOpensAMarkersPopup() {
		// north of the videos: the fit must keep this edge of the map in view too
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.2402);
		here.setLongitude(-95.96);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		CrimeWeek week = next(startAt(R.id.crimeofweek), CrimeWeek.class);
		click(week, R.id.map);
		CrimeMap crimeMap = next(week, CrimeMap.class);
		MapView map = crimeMap.findViewById(R.id.map);

		// The three crimes, southernmost first, and here. Here, at 36.2402, is 0.0842° north of
		// the northernmost crime at 36.1560, so the fit spans 0.1069° of latitude from 36.1333.
		GeoPoint[] points = { point(36.1333, -95.9320), point(36.1420, -95.9570), point(36.1560, -95.9900), point(36.2402, -95.96) };
		assertTrue(allOnMap(map, points));
		map.getController().zoomIn();
		// Together with the check above, this proves the map chose the closest zoom level that
		// still shows all four points.
		assertFalse("not the closest zoom that shows them all", allOnMap(map, points));
		// Back to the fitted zoom, so the taps below act on the map as the app set it.
		map.getController().zoomOut();

		tapMap(map, points[0]);
		View popup = latestPopup().getContentView();
		assertEquals("Convenience Store Robbery on 21st Street", text(popup, R.id.sn));
		// addr shows only the street part of the full address that the detail screen shows.
		assertEquals("4410 East 21st Street", text(popup, R.id.addr));
		click(popup, R.id.play);
		assertEquals(service.baseUrl() + "videos/week_101.mp4", videoOf(next(crimeMap, VideoPlay.class)));

		tapMap(map, points[2]);
		assertEquals("Parking Garage Car Thefts", text(latestPopup().getContentView(), R.id.sn));
		click(latestPopup().getContentView(), R.id.info);
		assertTrue(text(next(crimeMap, CrimeWeekMapDetail.class), R.id.criminal_content_detail)
				.startsWith("Four cars were stolen from the Main Street parking garage"));
	}

	@Test
	public void aWantedPersonAndACrimeWithEmptyAdditionsOpenWithoutCategories() {
		// Set before the main screen starts, so the lists load this region's data, whose person
		// and crime have empty additions.
		Global.ccode = "Nebraska";
		WantedList list = next(startAt(R.id.mostwanted), WantedList.class);
		// With no categories in the data, the bar holds only ALL.
		assertEquals(Arrays.asList("ALL"), categories(list));
		WantedDetail person = openRow(list, R.id.wanted_list, 0, WantedDetail.class);
		assertEquals("Ray Kessler", text(person, R.id.criminal_name));
		assertEquals(View.GONE, person.findViewById(R.id.criminal_category1).getVisibility());

		CrimeWeek week = next(startAt(R.id.crimeofweek), CrimeWeek.class);
		CrimeWeekDetail crime = openRow(week, R.id.list, 0, CrimeWeekDetail.class);
		assertEquals("Tractor Taken from a Farm Yard", text(crime, R.id.criminal_title));
		// trim() lets whitespace left in cat1 still count as empty.
		assertEquals("", text(crime, R.id.cat1).trim());
	}

	@Test
	public void advertisementsOpenTheOfferOrTheSponsorsSite() {
		ZennoLin main = startMain();
		// A copy of the full list, since keepAdvertisement clears Global's list and each call
		// refills it from this copy.
		List<Advertisement> all = new ArrayList<Advertisement>(Global.AdvertisementList.getList());
		// each row and banner picks an advertisement at random: leave one of the kind to open
		keepAdvertisement(all, "20% Off Any Large Pizza");
		// tap, not startAt, so both tiles are opened from the same main screen after the list was
		// trimmed.
		tap(main, R.id.mostwanted);
		WantedList list = next(main, WantedList.class);
		click(row(list, R.id.wanted_list, 0), R.id.ad_pic_button);
		assertEquals("20% Off Any Large Pizza", text(next(list, Offers_Detail.class), R.id.offer_title));
		WantedDetail detail = openRow(list, R.id.wanted_list, 0, WantedDetail.class);
		click(detail, R.id.advertisement_button);
		assertEquals("20% Off Any Large Pizza", text(next(detail, Offers_Detail.class), R.id.offer_title));

		keepAdvertisement(all, "Summit Home Security");
		tap(main, R.id.crimeofweek);
		CrimeWeek week = next(main, CrimeWeek.class);
		click(row(week, R.id.list, 0), R.id.ad_pic_button);
		WebView site = next(week, Browser.class).findViewById(R.id.web_view);
		// This advertisement opens Browser on the sponsor's site instead of Offers_Detail.
		assertEquals("http://www.example.com/summit-home-security", shadowOf(site).getLastLoadedUrl());
	}

	/**
	 * Opens the main screen and taps one of its tiles; the caller takes the started screen with
	 * next().
	 */
	private ZennoLin startAt(int tile) {
		ZennoLin main = startMain();
		tap(main, tile);
		return main;
	}

	/** The titles of the rows the list shows. */
	private static List<String> rows(Activity screen, int listId) {
		// Reads the ListView's child views, which are the rows laid out on screen, not every item
		// of the adapter; each title is the row's numStreet text.
		ListView list = screen.findViewById(listId);
		DeviceHost.waitFor(() -> true);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(text(list.getChildAt(i), R.id.numStreet));
		}
		return titles;
	}

	private static View row(Activity screen, int listId, int position) {
		DeviceHost.waitFor(() -> true);
		// position is a child index, which equals the adapter position only while the list is
		// scrolled to its top.
		return ((ListView) screen.findViewById(listId)).getChildAt(position);
	}

	private static <T extends Activity> T openRow(Activity screen, int listId, int position, Class<T> type) {
		row(screen, listId, position).performClick();
		return next(screen, type);
	}

	private static List<String> categories(WantedList list) {
		LinearLayout bar = list.findViewById(R.id.linear);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Labels are trimmed, so spaces around a name do not spoil the comparison.
			names.add(((TextView) bar.getChildAt(i)).getText().toString().trim());
		}
		return names;
	}

	private static void pick(WantedList list, String category) {
		LinearLayout bar = list.findViewById(R.id.linear);
		// An unknown name gives indexOf -1 and getChildAt(-1) gives null, so the test fails with a
		// NullPointerException.
		bar.getChildAt(categories(list).indexOf(category)).performClick();
		DeviceHost.waitFor(() -> true);
	}

	private static void keepAdvertisement(List<Advertisement> all, String title) {
		// Global's own list is emptied and refilled, so the screens see only advertisements with
		// this title; if none match, the list stays empty.
		Global.AdvertisementList.getList().clear();
		for (Advertisement ad : all) {
			if (ad.getTitle().equals(title)) {
				Global.AdvertisementList.getList().add(ad);
			}
		}
	}

	private static String videoOf(VideoPlay player) {
		// The first child of the content frame is taken as the VideoView; anything else fails the
		// cast.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(video).getVideoPath();
	}

	private static GeoPoint point(double lat, double lon) {
		// Degrees times 1E6 gives microdegrees; the int cast drops any fraction toward zero.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	private static boolean allOnMap(MapView map, GeoPoint... points) {
		for (GeoPoint p : points) {
			Point pixel = map.getProjection().toPixels(p, null);
			// A point counts as shown when 0 ≤ x < width and 0 ≤ y < height, so a point on the
			// right or bottom edge is off the map.
			if (pixel.x < 0 || pixel.x >= map.getWidth() || pixel.y < 0 || pixel.y >= map.getHeight()) {
				return false;
			}
		}
		return true;
	}

	/** A finger's tap just above the point, on the marker that stands on it. */
	private static void tapMap(MapView map, GeoPoint p) {
		Point pixel = map.getProjection().toPixels(p, null);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same pixel, 50 ms apart with no move between, which MapView takes as
		// a tap, not a drag. The pixel 5 px above the point lies inside a marker whose bottom edge
		// stands on the point.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pixel.x, pixel.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y - 5, 0));
		DeviceHost.waitFor(() -> true);
	}
}
