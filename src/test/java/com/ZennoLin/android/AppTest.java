package com.ZennoLin.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZennoLin.android.util.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
		ZennoLin.SpecialEventList.clear();
		service = TipService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected ZennoLin startMain() {
		return DeviceHost.start(service);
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

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		DeviceHost.waitFor(() -> true);
	}
}
