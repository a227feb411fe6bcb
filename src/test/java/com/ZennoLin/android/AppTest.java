/*
 * Base class for the Robolectric screen tests: before each test it resets the app's static state
 * and starts the tip service, and after each test it stops the service. Its helpers follow the
 * screen that a screen started, click views, list rows and main-screen tiles, and read texts and
 * popups. After each action they wait through DeviceHost, so the result can be checked on the next
 * line.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZennoLin.android.rpc.GpsService;
import com.ZennoLin.android.util.Global;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.DeviceHost;
import stubs.TipService;

/** Each test gets a fresh tip service replacement and starts from the main screen as the device would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class AppTest {

	protected TipService service;

	@Before
	public void startService() throws Exception {
		// the app keeps its state in statics, which outlive one test in the same sandbox
		Global.uploadmsgList.clear();
		Global.isneedPassword = true;
		Global.password_wrong = false;
		Global.password_unmatch = false;
		Global.newreward = false;
		ZennoLin.SpecialEventList.clear();
		GpsService.mLocation = null;
		// The default region for every test; tests that need other data from the service set
		// another value before startMain().
		Global.ccode = "Oklahoma";
		service = TipService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected ZennoLin startMain() {
		// The main screen is launched against this test's service.
		return DeviceHost.start(service);
	}

	/** Opens the screen that from started last, as the device would, and lets its load finish. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		T screen = opening(from, type);
		DeviceHost.waitForLoad();
		return screen;
	}

	/** Opens that screen while its load is still running. */
	protected static <T extends Activity> T opening(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent out of the queue, so each started screen can be
		// opened only once. The assertion fails the test if from started a different screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist when it
		// is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Lays the list out, lets the held service answer the screen's worker thread, and lays the
	 * list out again, as a redraw would, once the worker has handed its result to the main thread
	 * and before the main thread has taken it.
	 */
	protected void releaseAndRelayout(ListView list) throws InterruptedException {
		// The rows are built from the adapter's current data before the held answer is let go.
		shadowOf(list).populateItems();
		// Pending main-thread work is drained first, so the idle check below can only end because
		// of the worker's message.
		shadowOf(Looper.getMainLooper()).idle();
		service.release();
		// Polls for up to 30 seconds until the worker posts its result. The main looper stops
		// being idle when that message is queued, and the loop ends without running it.
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// This layout runs while the worker's message is still queued, which is the moment the
		// method exists for.
		list.layout(0, 0, 100, 5000);
	}

	/** Clicks the view and gives the content of the popup that the click opens. */
	protected static View popupAfter(Activity screen, int id) {
		PopupWindow before = latestPopup();
		click(screen, id);
		// Popups are compared by identity, so only a popup opened after the click counts.
		DeviceHost.waitFor(() -> latestPopup() != before);
		return latestPopup().getContentView();
	}

	/** The intent of the activity started last (by any screen), or null. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a row of the screen's list as a finger would, once the list has laid out its rows. */
	protected static void clickRow(Activity screen, int listId, int position) {
		clickRow(screen.getWindow().getDecorView(), listId, position);
	}

	protected static void clickRow(View root, int listId, int position) {
		ListView list = root.findViewById(listId);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		// The always-true condition means only the waiting that waitFor does is wanted here, not a
		// real condition.
		DeviceHost.waitFor(() -> true);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	/** Taps a main-screen tile; the tiles sit on pager pages that need not be attached. */
	protected static void tap(ZennoLin main, int id) {
		tile(main, id).performClick();
		DeviceHost.waitFor(() -> true);
	}

	protected static View tile(ZennoLin main, int id) {
		// pageViews is searched before pageViews2, and the first page that holds the id wins.
		for (String pages : new String[] { "pageViews", "pageViews2" }) {
			// The page lists are read by reflection because the pages need not be attached, so a
			// search from the activity's window could miss their tiles.
			for (View page : ReflectionHelpers.<List<View>>getField(main, pages)) {
				if (page.findViewById(id) != null) {
					return page.findViewById(id);
				}
			}
		}
		throw new AssertionError("no tile " + id);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		DeviceHost.waitFor(() -> true);
	}

	/** Lets ms of the main looper's time pass, so that what the app posted with a delay runs. */
	protected static void later(long ms) {
		// idleFor advances the looper's clock and runs what falls due. For example, later(200)
		// runs a message posted with a 150 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
