/*
 * Sends the device's push registration to the app server as one URL-encoded form POST. register
 * gathers the id and the device details from CommonUtilities into an ordered map. post turns that
 * map into the request body, sends it and treats any status but 200 as an IOException. register
 * logs that exception and turns it into false, and only a clean post marks the device as
 * registered through GCMRegistrar.
 */
package com.ZennoLin.android;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Registers the device's push id with the app server at CommonUtilities.SERVER_URL. */
public final class ServerUtilities {

	/**
	 * Posts the registration id with the CommonUtilities fields; on success marks the device
	 * registered on the server.
	 */
	public static boolean register(Context context, String regId) {
		// The id is stored in CommonUtilities before the post is tried, so it stays there even
		// when the registration fails.
		CommonUtilities.registID = regId;
		// A LinkedHashMap keeps insertion order, so the body lists the fields in the order they
		// are put here, regId first.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("deviceid", CommonUtilities.deviceid);
		params.put("platform", CommonUtilities.platform);
		params.put("model", CommonUtilities.model);
		params.put("osversion", CommonUtilities.osversion);
		params.put("version", CommonUtilities.version);
		params.put("language", CommonUtilities.language);
		params.put("username", CommonUtilities.username);
		params.put("appid", CommonUtilities.appid);
		try {
			post(CommonUtilities.SERVER_URL, params);
			// Reached only when post returned without throwing, meaning the server answered 200.
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "registration failed: " + e);
			return false;
		}
	}

	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty field, e.g. a null username gives "username=",
			// instead of reaching URLEncoder.encode with null.
			String value = param.getValue() == null ? "" : param.getValue();
			body.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		// The body is turned into bytes before connecting so its exact length is known for
		// fixed-length streaming.
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			// Declaring the length up front lets the connection send a Content-Length header and
			// stream the body without buffering it.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			// Only 200 counts as success; any other code, including other 2xx codes, becomes an
			// IOException.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs on both the success path and the failure path, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
