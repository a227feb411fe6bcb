/*
 * Checks push registration across repeated starts of the main activity. The first start only gets
 * a GCM registration ID, and the second posts it to the test service once. Later starts post
 * nothing more, and a service that refuses the post leaves the device with no registration.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.DeviceHost;

public class PushTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theSecondStartPostsTheRegistrationOnce() {
		// The device ID is set before any start, so the posted deviceid can be matched against it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		startMain();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertTrue(service.registrations().isEmpty());

		startMain();
		DeviceHost.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(1, service.registrations().size());
		Map<String, String> posted = service.registrations().get(0);
		assertEquals(regId, posted.get("regId"));
		assertEquals("Android", posted.get("platform"));
		assertEquals("device-7", posted.get("deviceid"));

		ZennoLin third = startMain();
		// Waiting for the activity's mRegisterTask field to become null means any post the third
		// start began has ended before the count is checked.
		DeviceHost.waitFor(() -> ReflectionHelpers.getField(third, "mRegisterTask") == null);
		assertEquals(1, service.registrations().size());
	}

	@Test
	public void aRefusedRegistrationIsDropped() {
		service.refuseRegistrations(true);
		startMain();
		startMain();
		DeviceHost.waitFor(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}
}
