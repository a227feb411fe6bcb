/*
 * Robolectric tests for the information screens: offers, news with its links, events and share
 * popup, special events with picture, video and submit, about us, and the banner with its browser.
 * Each test picks a region through Global.ccode, opens the main screen and walks the screens with
 * the AppTest helpers. It then checks the texts, visibilities, image pages and started intents
 * that the service's data for that region produces. A few tests hold the service so they can act
 * while a screen's load is still running.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ZennoLin.android.activity.AboutUsList;
import com.ZennoLin.android.activity.AboutUs_Detail;
import com.ZennoLin.android.activity.Browser;
import com.ZennoLin.android.activity.Event_Detail;
import com.ZennoLin.android.activity.EventsList;
import com.ZennoLin.android.activity.News;
import com.ZennoLin.android.activity.OfferList;
import com.ZennoLin.android.activity.Offers_Detail;
import com.ZennoLin.android.activity.SpecialEventDetail;
import com.ZennoLin.android.activity.SpecialEventList;
import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.activity.VideoPlay;
import com.ZennoLin.android.util.Global;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stubs.DeviceHost;

/** Offers, news and events, special events, about us and the advertisement banner. */
public class InfoScreensTest extends AppTest {

	/** The page Helper.WebViewImage gave the web view: it names the image's URL. */
	private static String image(View root, int id) {
		// Only the last loadDataWithBaseURL is read, so an earlier page loaded into the same view
		// is not seen.
		return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static String image(Activity screen, int id) {
		return image(screen.getWindow().getDecorView(), id);
	}

	private static int rowCount(Activity screen, int id) {
		// Counts adapter items rather than laid-out rows, so the count works before the list is
		// drawn.
		return ((ListView) screen.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void offersListTheCityOffersAndOpenTheTappedOne() {
		ZennoLin main = startMain();
		tap(main, R.id.offers);
		OfferList offers = next(main, OfferList.class);
		assertEquals(3, rowCount(offers, R.id.list)); // the sponsors are not offers
		// The third row, index 2, holds that offer.
		assertEquals(2, shadowOf((ListView) offers.findViewById(R.id.list)).findIndexOfItemContainingText("Buy One Latte"));

		// Row 0 is the offer whose detail has both a barcode and a barcode image.
		clickRow(offers, R.id.list, 0);
		Offers_Detail detail = next(offers, Offers_Detail.class);
		assertEquals("20% Off Any Large Pizza", text(detail, R.id.offer_title));
		assertTrue(text(detail, R.id.offer_detail).startsWith("Show this offer at any Harbor Pizza Co. location"));
		assertTrue(image(detail, R.id.offer_image).contains("/offers/harbor_pizza_offer.png"));
		assertEquals("041220330012", text(detail, R.id.barcode));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.barcode_bar).getVisibility());
		assertTrue(image(detail, R.id.barcode_image).contains("/offers/harbor_pizza_barcode.png"));
	}

	@Test
	public void anOfferWithoutABarcodeOrLogoShowsNeither() {
		ZennoLin main = startMain();
		tap(main, R.id.offers);
		OfferList offers = next(main, OfferList.class);
		// its row, recycled from the first offer's, keeps no logo of that offer
		ListView rows = offers.findViewById(R.id.list);
		ListAdapter adapter = rows.getAdapter();
		// Row 0's view is built first and handed in as convertView for row 1, the way a scrolling
		// list reuses a row.
		assertFalse(image(adapter.getView(1, adapter.getView(0, null, rows), rows), R.id.store_pic).contains("/offers/"));
		clickRow(offers, R.id.list, 1);
		Offers_Detail detail = next(offers, Offers_Detail.class);
		assertEquals("Free Brake Inspection", text(detail, R.id.offer_title));
		// Without a barcode the whole bar is GONE, not just its text.
		assertEquals(View.GONE, detail.findViewById(R.id.barcode_bar).getVisibility());
	}

	@Test
	public void newsOpensTheSocialLinksTheEventsAndTheSharePopup() {
		ZennoLin main = startMain();
		tap(main, R.id.news);
		News news = next(main, News.class);

		click(news, R.id.facebook);
		// The link opens through an ACTION_VIEW intent, not an in-app screen.
		Intent web = started();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/lakeview-tip-line/facebook", web.getDataString());

		click(news, R.id.events);
		EventsList events = next(news, EventsList.class);
		assertEquals(3, rowCount(events, R.id.list));
		clickRow(events, R.id.list, 0);
		Event_Detail detail = next(events, Event_Detail.class);
		assertEquals("Community Safety Walk", text(detail, R.id.event_title));
		assertEquals("Start Date: 2024-06-15 18:00", text(detail, R.id.start_date));
		assertEquals("End Date: 2024-06-15 20:00", text(detail, R.id.end_date));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.event_img5).getVisibility());
		assertTrue(image(detail, R.id.event_img5).contains("/events/safety_walk_5.png"));
		// The third photo's enlarge button opens a popup that shows that photo.
		click(detail, R.id.event_img_enlarge3);
		assertTrue(image(latestPopup().getContentView(), R.id.criminal_avatar).contains("/events/safety_walk_3.png"));

		// The News activity is still live under the later screens, so its share button still opens
		// the popup.
		click(news, R.id.share);
		assertEquals("SHARE TO:", text(latestPopup().getContentView(), R.id.title));
	}

	@Test
	public void anEventShowsOnlyThePhotosItHas() {
		ZennoLin main = startMain();
		tap(main, R.id.news);
		News news = next(main, News.class);
		click(news, R.id.events);
		EventsList events = next(news, EventsList.class);
		clickRow(events, R.id.list, 1);
		Event_Detail detail = next(events, Event_Detail.class);
		// This event has two photos: slot 2 and its enlarge button are shown, and slot 3 and its
		// button are GONE.
		assertTrue(image(detail, R.id.event_img2).contains("/events/golf_2.png"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.event_img_enlarge2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.event_img3).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.event_img_enlarge3).getVisibility());

		// none: the first slot, empty, has no button to enlarge it
		clickRow(events, R.id.list, 2);
		detail = next(events, Event_Detail.class);
		assertEquals("Neighborhood Watch Training", text(detail, R.id.event_title));
		assertEquals(View.GONE, detail.findViewById(R.id.event_img_enlarge).getVisibility());
	}

	@Test
	public void missingSocialLinksAreNotClickableAndNoEventsHideTheEventsButton() {
		// This region's data has no twitter, website or linkedin link and no events.
		Global.ccode = "Kansas";
		ZennoLin main = startMain();
		tap(main, R.id.news);
		News news = next(main, News.class);
		// A missing link leaves its button visible but not clickable, while linkedin is hidden
		// altogether.
		assertFalse(news.findViewById(R.id.twitter).isClickable());
		assertFalse(news.findViewById(R.id.website).isClickable());
		assertTrue(news.findViewById(R.id.facebook).isClickable());
		assertEquals(View.GONE, news.findViewById(R.id.linkedin).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.events).getVisibility());

		click(news, R.id.news); // a link without a scheme gets http://
		assertEquals("http://www.example.com/prairie-tip-line/news", started().getDataString());
	}

	@Test
	public void specialEventsOpenTheirDetailWithPictureVideoAndSubmit() {
		ZennoLin main = startMain();
		// With several special events the bar opens their list. With a single one it opens the
		// detail directly, as the Nebraska test shows.
		click(main, R.id.special_button_bar);
		SpecialEventList list = next(main, SpecialEventList.class);
		assertEquals(3, rowCount(list, R.id.list));
		clickRow(list, R.id.list, 0);
		SpecialEventDetail detail = next(list, SpecialEventDetail.class);
		assertEquals("Missing Teen: Help Bring Ava Home", text(detail, R.id.special_title));
		assertEquals("Ava Reyes", text(detail, R.id.special_name));
		assertEquals("16 Years old / Female", text(detail, R.id.special_age_sex));
		assertEquals("Height: 5 ft 4 inch / 163 cm ", text(detail, R.id.special_height));
		assertEquals("Weight: 115 Lbs / 52 Kg", text(detail, R.id.special_weight));
		assertTrue(text(detail, R.id.special_detail).startsWith("Ava Reyes was last seen on May 1"));

		click(detail, R.id.special_avatar);
		ImageView enlarged = latestPopup().getContentView().findViewById(R.id.criminal_avatar);
		// assertSame checks that the popup shows the very bitmap held by the detail's static
		// mSpecialEvent, not a copy.
		assertSame(SpecialEventDetail.mSpecialEvent.getPic(), ((BitmapDrawable) enlarged.getDrawable()).getBitmap());

		click(detail, R.id.playbutton);
		// Lets 200 ms of main-looper time pass so that the delayed start of VideoPlay runs before
		// next() looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		VideoPlay video = next(detail, VideoPlay.class);
		// The video URL is the service's base URL followed by the event's speciallink path.
		assertEquals(service.baseUrl() + "speciallink/ava_reyes.mp4",
				video.getIntent().getStringExtra("videoUrl"));

		click(detail, R.id.submit_button);
		next(detail, SubmitMedia.class);
		// Submitting records the kind and the id of the event in Global for SubmitMedia, then
		// finishes the detail.
		assertEquals("linkid", Global.type);
		assertEquals("501", Global.id);
		assertTrue(detail.isFinishing());

		// With the language set to French, the next detail's height line uses French labels and
		// units.
		Global.Language = "French";
		// The list screen stays live after its detail finished, so its second row can still be
		// tapped.
		clickRow(list, R.id.list, 1);
		assertEquals("Grandeur: 5 pi 10 po / 180 cm", text(next(list, SpecialEventDetail.class), R.id.special_height));
	}

	@Test
	public void aSingleSpecialEventOpensItsDetailWithoutTheMissingParticulars() {
		// This region has exactly one special event, so the bar skips the list.
		Global.ccode = "Nebraska";
		ZennoLin main = startMain();
		click(main, R.id.special_button_bar);
		SpecialEventDetail detail = next(main, SpecialEventDetail.class);
		assertEquals("Grain Elevator Fire", text(detail, R.id.special_title));
		// With particulars missing, the name keeps surrounding whitespace, height and weight are
		// empty, and there is no video bar.
		assertEquals("Suspect", text(detail, R.id.special_name).trim());
		assertEquals("Male", text(detail, R.id.special_age_sex));
		assertEquals("", text(detail, R.id.special_height));
		assertEquals("", text(detail, R.id.special_weight).trim());
		assertEquals(View.GONE, detail.findViewById(R.id.video_bar).getVisibility());
	}

	@Test
	public void aboutUsListsTheEntriesAndOpensTheTappedOne() {
		ZennoLin main = startMain();
		tap(main, R.id.about);
		AboutUsList about = next(main, AboutUsList.class);
		assertEquals(3, rowCount(about, R.id.list));
		clickRow(about, R.id.list, 1);
		AboutUs_Detail detail = next(about, AboutUs_Detail.class);
		assertEquals("How Anonymous Tips Work", text(detail, R.id.criminal_content_title));
		assertTrue(text(detail, R.id.criminal_content_detail).startsWith("We never ask for your name"));
	}

	@Test
	public void aboutUsReopenedAfterTheEntriesChangedShowsTheNewOnes() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.about);
		next(main, AboutUsList.class).finish(); // its three entries stay in the shared list
		// A region with no entries, so the reopened list must end empty rather than show the three
		// kept ones.
		Global.ccode = "Nowhere";
		tap(main, R.id.about);
		// Held so that the new list's worker cannot answer until releaseAndRelayout lets it go.
		service.hold();
		ListView rows = opening(main, AboutUsList.class).findViewById(R.id.list);
		// The list is laid out between the worker's handoff and the main thread taking it, and the
		// count is checked only once the load has finished.
		releaseAndRelayout(rows);
		DeviceHost.waitForLoad();
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void aboutUsLeftBeforeItsLoadEndsShowsNoAlert() throws Exception {
		Global.ccode = "Nowhere";
		ZennoLin main = startMain();
		tap(main, R.id.about);
		// Held so the screen can be finished while its load thread still waits for the answer.
		service.hold();
		AboutUsList about = opening(main, AboutUsList.class);
		PopupWindow before = latestPopup();
		about.finish();
		service.release();
		// Joining the screen's private load thread makes sure that anything it posts is queued
		// before the checks.
		ReflectionHelpers.<Thread>getField(about, "loadaboutusThread").join();
		DeviceHost.waitFor(() -> true);
		// Compared by identity: the finished screen must not have opened a new popup.
		assertSame(before, latestPopup());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // else its timeout alert comes later
	}

	@Test
	public void aSponsorBannerOpensItsWebsiteInTheBrowser() {
		// In this region there are no special events and the banner belongs to a sponsor.
		Global.ccode = "Texas";
		ZennoLin main = startMain();
		assertEquals(View.GONE, main.findViewById(R.id.special_button_bar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.advertisement_bar).getVisibility());
		assertTrue(image(main, R.id.advertisement_img).contains("/sponsors/lakeview_bank_banner.png"));

		click(main, R.id.advertisement_button);
		Browser browser = next(main, Browser.class);
		WebView view = browser.findViewById(R.id.web_view);
		ShadowWebView page = shadowOf(view);
		String site = "http://www.example.com/gulf-coast-savings";
		String facebook = "https://www.example.com/gulf-coast-savings/facebook";
		String twitter = "https://www.example.com/gulf-coast-savings/twitter";
		// The browser loads the sponsor's site first, and the social buttons load their links into
		// the same WebView.
		assertEquals(site, page.getLastLoadedUrl());
		click(browser, R.id.sponsorfacebook);
		assertEquals(facebook, page.getLastLoadedUrl());
		click(browser, R.id.sponsortwitter);
		assertEquals(twitter, page.getLastLoadedUrl());

		// the history a device's WebView keeps of those pages (Robolectric's keeps none)
		for (String url : new String[] { site, facebook, twitter }) {
			page.pushEntryToHistory(url);
		}
		// With the three pages pushed, back from twitter gives facebook, and forward then returns
		// to twitter.
		click(browser, R.id.back);
		assertEquals(facebook, view.getUrl());
		click(browser, R.id.forward);
		assertEquals(twitter, view.getUrl());
		click(browser, R.id.refresh);
		// refresh reloads the current page once instead of loading a URL.
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void aSponsorWithoutATwitterLinkHasNoTwitterButton() {
		Global.ccode = "Nebraska";
		ZennoLin main = startMain();
		click(main, R.id.special_button_bar);
		SpecialEventDetail detail = next(main, SpecialEventDetail.class);
		// The banner also appears on the special event detail, and here it opens the sponsor's
		// site, which keeps its https scheme.
		click(detail, R.id.advertisement_button);
		Browser browser = next(detail, Browser.class);
		assertEquals("https://www.example.com/platte-valley-hardware",
				shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.sponsorfacebook).getVisibility());
		// A sponsor without a twitter link has the button hidden, not just unclickable.
		assertEquals(View.GONE, browser.findViewById(R.id.sponsortwitter).getVisibility());
	}

	@Test
	public void aCityTheServiceHasNothingForGetsTheNoOffersAndTimeoutAlerts() {
		// For a region with no data, offers show the no-offers alert and about us ends with the
		// network timeout alert.
		Global.ccode = "Nowhere";
		ZennoLin main = startMain();
		tap(main, R.id.offers);
		next(main, OfferList.class);
		assertEquals("No offers available!", text(latestPopup().getContentView(), R.id.alert_text1));
		tap(main, R.id.about);
		next(main, AboutUsList.class);
		assertTrue(text(latestPopup().getContentView(), R.id.alert_text1).startsWith("Network is not stable"));
	}

	@Test
	public void anOfferBannerOpensTheOffer() {
		// In this region the banner is an offer, so it opens Offers_Detail instead of the browser.
		Global.ccode = "Kansas";
		ZennoLin main = startMain();
		click(main, R.id.advertisement_button);
		Offers_Detail detail = next(main, Offers_Detail.class);
		assertEquals("Free Garlic Bread", text(detail, R.id.offer_title));
	}
}
