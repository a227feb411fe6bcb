/*
 * Stand-in for com.google.android.gcm.GCMRegistrar (the GCM client helper library), written for
 * this app's callers only. There is no push service here: register() makes up a random
 * registration id itself. The id and the on-server flag are kept in SharedPreferences "gcm".
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class GCMRegistrar {

	private static final String PREFERENCES = "gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private static final SecureRandom random = new SecureRandom();

	private GCMRegistrar() {
	}

	/** Nothing to check: the stand-in works on any device. */
	public static void checkDevice(Context context) {
	}

	/** Nothing to check: the stand-in needs no receiver in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Stores a new random registration id, as a push service would hand one out; the new id is not
	 * on the app server yet.
	 */
	public static void register(Context context, String... senderIds) {
		// senderIds are ignored and the id is stored before register returns; the real
		// GCMRegistrar sends a request to the push service, and the id arrives later through the
		// app's broadcast receiver.
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		StringBuilder id = new StringBuilder("standin-");
		for (byte b : bytes) {
			id.append(String.format("%02x", b & 0xff));
		}
		getPreferences(context).edit()
				.putString(PROPERTY_REG_ID, id.toString())
				.putBoolean(PROPERTY_ON_SERVER, false)
				.commit();
	}

	/** Drops the registration id and the on-server flag. */
	public static void unregister(Context context) {
		getPreferences(context).edit()
				.remove(PROPERTY_REG_ID)
				.remove(PROPERTY_ON_SERVER)
				.commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/** Nothing to release: the stand-in registers no receiver. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
