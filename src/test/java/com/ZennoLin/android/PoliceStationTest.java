/*
 * Robolectric tests for the police station screens and the GPS service behind them. Fixes are set
 * on the shadow LocationManager, and the list sorts stations by distance from the GPS fix, else
 * from the network fix, else keeps the service's order. Distances are shown in km, or in miles
 * when the settings preference says so. Other tests check a station's detail with its call and
 * directions intents, the map's overlays, fit and marker tap, and the GpsService that main starts
 * until the exit popup stops it.
 */
package com.ZennoLin.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ZennoLin.android.activity.PoliceStationDetail;
import com.ZennoLin.android.activity.PoliceStationList;
import com.ZennoLin.android.activity.PoliceStationMap;
import com.ZennoLin.android.rpc.GpsService;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.view.MyLocationOverlay;
import com.ZennoLin.android.view.PoliceStationMapView;
import com.ZennoLin.android.view.PoliceStationOverlay;
import com.google.android.maps.GeoPoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.DeviceHost;

public class PoliceStationTest extends AppTest {

	private static final String GPS = LocationManager.GPS_PROVIDER;
	private static final String NETWORK = LocationManager.NETWORK_PROVIDER;

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static LocationManager locations() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Stamps the fix with the current wall-clock and elapsed-realtime times, so it carries
	 * complete, current times.
	 */
	private static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** The device's provider is on and its last known location is location; null for none. */
	private static void lastKnown(String provider, Location location) {
		// The provider is always switched on here; tests that need GPS off turn it off separately.
		shadowOf(locations()).setProviderEnabled(provider, true);
		shadowOf(locations()).setLastKnownLocation(provider, location);
	}

	private static PoliceStationList openList(ZennoLin main) {
		tap(main, R.id.policestn);
		return next(main, PoliceStationList.class);
	}

	/** The list's rows as "name | address | distance", top first. */
	private static List<String> rows(PoliceStationList list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		// Only laid-out child rows are read, so rows beyond those the list has drawn are not
		// included.
		DeviceHost.waitFor(() -> true);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			// Without a fix the distance text is empty, so the row ends in " | ".
			rows.add(text(row, R.id.numStreet) + " | " + text(row, R.id.otherinfo) + " | " + text(row, R.id.distance));
		}
		return rows;
	}

	/** The service the manifest gives the intent's action. */
	private static String resolve(Intent intent) {
		return app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	/** The host's part: runs the service main asked for. */
	private static ServiceController<GpsService> host(Intent intent) {
		assertEquals(GpsService.class.getName(), resolve(intent));
		// Builds the service with the intent that main started and runs only its create step; the
		// test destroys it when needed.
		return Robolectric.buildService(GpsService.class, intent).create();
	}

	@Test
	public void theListReopenedAfterTheStationsChangedShowsTheNewOnes() throws Exception {
		ZennoLin main = startMain();
		openList(main).finish(); // its four stations stay in the shared list
		// This region has no stations, so the reopened list must end with no rows even though the
		// shared list held four.
		Global.ccode = "Kansas";
		tap(main, R.id.policestn);
		service.hold();
		ListView rows = opening(main, PoliceStationList.class).findViewById(R.id.list);
		releaseAndRelayout(rows);
		DeviceHost.waitForLoad();
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void listShowsTheStationsNearestFirstWithTheirDistance() {
		// The fix is set before the main screen opens, so the first list built already sorts by
		// it.
		lastKnown(GPS, fix(GPS, 36.15, -95.90));

		PoliceStationList list = openList(startMain());

		assertEquals("LAW ENFORCEMENT OFFICE", text(list, R.id.title));
		// Sorted nearest first from 36.15,-95.90: 1.43, 8.36, 12.14 and 14.06 km, each with two
		// decimals and the km suffix.
		assertEquals(asList(
				"Mingo Valley Division | 11900 East 21st Street, Lakeview | 1.43km",
				"Lakeview Central Division | 600 Civic Center Plaza, Lakeview | 8.36km",
				"Riverside Division | 7515 Riverside Parkway, Lakeview | 12.14km",
				"Osage Hills Division | 2200 North Osage Drive, Lakeview | 14.06km"), rows(list));
	}

	@Test
	public void withoutAGpsFixTheListSortsByTheNetworkFixAndWithoutAnyKeepsTheServiceOrder() {
		ZennoLin main = startMain();
		// With GPS off after main started, the list sorts by the network fix at 36.23,-96.00
		// instead, and the order changes.
		shadowOf(locations()).setProviderEnabled(GPS, false);
		lastKnown(NETWORK, fix(NETWORK, 36.23, -96.00));

		assertEquals(asList(
				"Osage Hills Division | 2200 North Osage Drive, Lakeview | 1.43km",
				"Lakeview Central Division | 600 Civic Center Plaza, Lakeview | 8.46km",
				"Mingo Valley Division | 11900 East 21st Street, Lakeview | 12.58km",
				"Riverside Division | 7515 Riverside Parkway, Lakeview | 20.08km"), rows(openList(main)));

		// With no network fix either, no distances are computed: the rows keep the service's order
		// and end with an empty distance.
		lastKnown(NETWORK, null);
		assertEquals(asList(
				"Lakeview Central Division | 600 Civic Center Plaza, Lakeview | ",
				"Riverside Division | 7515 Riverside Parkway, Lakeview | ",
				"Mingo Valley Division | 11900 East 21st Street, Lakeview | ",
				"Osage Hills Division | 2200 North Osage Drive, Lakeview | "), rows(openList(main)));
	}

	@Test
	public void distancesAreInMilesWhenSettingsChoseMiles() {
		// The isMile preference is committed before the list opens, so the list reads it when it
		// builds its rows.
		app().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("isMile", true).commit();
		lastKnown(GPS, fix(GPS, 36.15, -95.90));

		List<String> rows = rows(openList(startMain()));

		// Worked example: 1.43 km is 0.89 miles and 8.36 km is 5.20 miles, written with two
		// decimals and " Miles".
		assertEquals("Mingo Valley Division | 11900 East 21st Street, Lakeview | 0.89 Miles", rows.get(0));
		assertEquals("Lakeview Central Division | 600 Civic Center Plaza, Lakeview | 5.20 Miles", rows.get(1));
	}

	@Test
	public void aRowOpensItsStationWithCallAndDirectionsFromTheGpsFix() {
		lastKnown(GPS, fix(GPS, 36.15, -95.90));
		ZennoLin main = startMain();
		// Runs the GPS service that main started, so GpsService.mLocation holds the fix that the
		// detail's map and directions use.
		host(shadowOf(app()).getNextStartedService());
		PoliceStationList list = openList(main);

		// Taps row 1, the second nearest, through the shadow without populating the rows first.
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(1);
		PoliceStationDetail detail = next(list, PoliceStationDetail.class);

		assertEquals("Lakeview Central Division", text(detail, R.id.station_name));
		assertEquals("600 Civic Center Plaza, Lakeview", text(detail, R.id.station_address));
		assertEquals("Phone: 555-0110", text(detail, R.id.station_phone));
		assertEquals("Fax: 555-0111", text(detail, R.id.station_fax));
		// A station without a contact keeps the label with an empty value.
		assertEquals("Contact: ", text(detail, R.id.station_contact));
		assertEquals("Email: central@lakeview-pd.example", text(detail, R.id.station_email));
		WebView logo = (WebView) detail.findViewById(R.id.logo);
		assertTrue(shadowOf(logo).getLastLoadDataWithBaseURL().data.contains("/policestation/central.png"));
		WebView page = (WebView) detail.findViewById(R.id.web_view);
		// The map page's initialize call gets the device fix and the address with its postal code.
		// The longitude prints as -95.9, the double's own text.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("initialize('36.15,-95.9','600 Civic Center Plaza, Lakeview 74103')"));

		click(detail, R.id.callst);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses the bare phone number, without the "Phone: " label.
		assertEquals("tel:555-0110", call.getDataString());

		click(detail, R.id.directions);
		Intent directions = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		Uri url = directions.getData();
		assertEquals("maps.google.com", url.getHost());
		// saddr and daddr carry the same fix and address as the page's initialize call.
		assertEquals("36.15,-95.9", url.getQueryParameter("saddr"));
		assertEquals("600 Civic Center Plaza, Lakeview 74103", url.getQueryParameter("daddr"));
	}

	@Test
	public void theMapShowsEveryStationAndTheDeviceAndAMarkerLeadsToItsStation() {
		lastKnown(GPS, fix(GPS, 36.15, -95.90));
		PoliceStationList list = openList(startMain());

		click(list, R.id.map);
		PoliceStationMap map = next(list, PoliceStationMap.class);
		PoliceStationMapView view = (PoliceStationMapView) map.findViewById(R.id.map);
		// Waits for the map view to be laid out, because the projection and the fit need a size.
		DeviceHost.waitFor(() -> view.getHeight() > 0);

		// The device's location overlay comes first, then the stations.
		assertEquals(2, view.getOverlays().size());
		assertTrue(view.getOverlays().get(0) instanceof MyLocationOverlay);
		PoliceStationOverlay stations = (PoliceStationOverlay) view.getOverlays().get(1);
		assertEquals(4, stations.size());
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < stations.size(); i++) {
			points.add(stations.getItem(i).getPoint());
		}
		// The device fix in microdegrees, as GeoPoint takes them: 36.15 becomes 36150000.
		points.add(new GeoPoint(36150000, -95900000));
		// fitted: all of them on the map at the closest zoom the fit allows
		for (GeoPoint point : points) {
			Point pixel = view.getProjection().toPixels(point, null);
			assertTrue(pixel.toString(), pixel.x > 0 && pixel.x < view.getWidth() && pixel.y > 0 && pixel.y < view.getHeight());
		}
		// For the w480dp-h800dp screen set in AppTest's config, these five points fit at level 12.
		assertEquals(12, view.getZoomLevel());

		// Riverside is the third nearest; the marker's bottom edge is on its point
		Point riverside = view.getProjection().toPixels(stations.getItem(2).getPoint(), null);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same spot, 5 px above the point, make a tap on the marker.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, riverside.x, riverside.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, riverside.x, riverside.y - 5, 0));
		View popup = latestPopup().getContentView();
		assertEquals("Riverside Division", text(popup, R.id.sn));
		assertEquals("7515 Riverside Parkway, Lakeview", text(popup, R.id.addr));

		// The popup's arrow opens that station's detail from the map screen.
		click(popup, R.id.arrow);
		assertEquals("Riverside Division", text(next(map, PoliceStationDetail.class), R.id.station_name));
	}

	@Test
	public void mainStartsTheGpsServiceWhichKeepsTheLastFixUntilTheExitPopupStopsIt() {
		lastKnown(GPS, fix(GPS, 36.15, -95.90));
		ZennoLin main = startMain();

		// Creating the service takes the last known GPS fix into the static mLocation at once.
		ServiceController<GpsService> gps = host(shadowOf(app()).getNextStartedService());
		assertEquals(36.15, GpsService.mLocation.getLatitude(), 0);
		// A new fix from the provider replaces it once pending work has run.
		shadowOf(locations()).simulateLocation(fix(GPS, 36.06, -95.97));
		DeviceHost.waitFor(() -> true);
		assertEquals(36.06, GpsService.mLocation.getLatitude(), 0);

		// Back on main asks for confirmation; OK stops the GPS service, which the next
		// stopped-service intent shows.
		main.onBackPressed();
		click(latestPopup().getContentView(), R.id.ok);
		assertEquals(GpsService.class.getName(), resolve(shadowOf(app()).getNextStoppedService()));
		gps.destroy();
		// Ten seconds of looper time let any delayed location work run before the next fix
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		shadowOf(locations()).simulateLocation(fix(GPS, 36.23, -96.00));
		DeviceHost.waitFor(() -> true);
		// The fix sent after the service was destroyed is not taken: mLocation keeps 36.06.
		assertEquals(36.06, GpsService.mLocation.getLatitude(), 0);
	}
}
