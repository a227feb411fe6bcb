/*
 * Gathers static helpers whose shared state lives in Global and in two private fields. Network
 * calls go through open and close, which record each live HttpURLConnection in a synchronized
 * list, so shutdownNetwork can cut every pending request at once; getString and getImagePath both
 * follow that pattern. The tip list moves between Global.uploadmsgList and a private file through
 * savetip and readtip using Java serialization. The layout helpers walk the view tree recursively.
 * The location helper falls back from GpsService's static fix to the system's last known
 * locations, and then to Global's city coordinates.
 */
package com.ZennoLin.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.exception.ReturnException;
import com.ZennoLin.android.rpc.GpsService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: the saved tip list, scaling of the 480x800 design
 * layouts, fonts, network and GPS checks, calls, directions, images and map points.
 */
public class Helper
{
	static final String tag = "Helper";

	/** The HTTP connections getString and getImagePath have open; shutdownNetwork closes them. */
	private static final List<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();

	/** Date forms the service gives in addtime. */
	private static final String[] serviceDates = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "M/d/yyyy h:mm:ss a" };

	/** Reads the saved tips into Global.uploadmsgList; with no saved file the list stays as it is. */
	@SuppressWarnings("unchecked")
	public static void readtip(Context ctx)
	{
		// Any failure, such as a missing file, bad data or a class mismatch, is caught and logged.
		// The list is untouched in that case because it is cleared only after the read succeeds.
		try {
			ObjectInputStream in = new ObjectInputStream(ctx.openFileInput(Global.Tiphistory));
			List<TipStatus> saved = (List<TipStatus>) in.readObject();
			in.close();
			// The list is cleared and refilled in place, not replaced, so anything holding a
			// reference to Global.uploadmsgList sees the loaded tips.
			Global.uploadmsgList.clear();
			Global.uploadmsgList.addAll(saved);
		} catch (Exception e) {
			Log.d(tag, "no saved tips: " + e);
		}
	}

	/** Writes Global.uploadmsgList to the file Global.Tiphistory. */
	public static void savetip(Context ctx)
	{
		try {
			// MODE_PRIVATE overwrites any earlier file, so the file always holds just the latest
			// list.
			ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(Global.Tiphistory, Context.MODE_PRIVATE));
			// A fresh ArrayList is written, so the stored object is an ArrayList whatever list
			// class Global.uploadmsgList is.
			out.writeObject(new ArrayList<TipStatus>(Global.uploadmsgList));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales only the children; the layout's own size and margins are left unchanged.
	 */
	public static void ResizeRelativeLayout(RelativeLayout layout, double scaleW, double scaleH)
	{
		DoResize(layout, scaleW, scaleH);
	}

	/**
	 * Same as ResizeRelativeLayout: only the views inside the layout are scaled, not the layout
	 * itself.
	 */
	public static void ResizeLinearLayout(LinearLayout layout, double scaleW, double scaleH)
	{
		DoResize(layout, scaleW, scaleH);
	}

	/**
	 * Scales the sizes, margins and text of every view below group by the two factors. Sizes
	 * given as MATCH_PARENT or WRAP_CONTENT stay as they are.
	 */
	public static void DoResize(ViewGroup group, double scaleW, double scaleH)
	{
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params != null) {
				// Only positive sizes are scaled, since MATCH_PARENT is -1 and WRAP_CONTENT is -2;
				// a size of 0 stays 0. For example, width 240 with scaleW 1.5 becomes 360, while
				// -2 stays -2.
				if (params.width > 0) {
					// The cast truncates, e.g. 100 times 0.675 is 67.5 and becomes 67.
					params.width = (int) (params.width * scaleW);
				}
				if (params.height > 0) {
					params.height = (int) (params.height * scaleH);
				}
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
					// Horizontal margins follow scaleW and vertical margins follow scaleH,
					// matching how width and height are scaled.
					margins.setMargins((int) (margins.leftMargin * scaleW), (int) (margins.topMargin * scaleH),
							(int) (margins.rightMargin * scaleW), (int) (margins.bottomMargin * scaleH));
				}
				// Setting the params again makes the view request a new layout with the changed
				// values.
				child.setLayoutParams(params);
			}
			if (child instanceof TextView) {
				TextView text = (TextView) child;
				// getTextSize returns pixels, so the size must be set back in COMPLEX_UNIT_PX;
				// e.g. 20 px at scaleH 1.2 becomes 24 px. Text follows the vertical factor only.
				// Calling DoResize twice on the same tree scales everything twice.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * scaleH));
			}
			if (child instanceof ViewGroup) {
				// Recursion applies the same factors at every depth, so each view is scaled once
				// per call.
				DoResize((ViewGroup) child, scaleW, scaleH);
			}
		}
	}

	/** Gives every TextView below group (buttons included) the app's font, Global.normal. */
	public static void changeFonts(ViewGroup group)
	{
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Buttons and edit fields extend TextView, so they get the font as well. A TextView is
			// never a ViewGroup, so the else branch only recurses into containers.
			if (child instanceof TextView) {
				((TextView) child).setTypeface(Global.normal);
			} else if (child instanceof ViewGroup) {
				changeFonts((ViewGroup) child);
			}
		}
	}

	public static boolean isNetworkAvailable(Context ctx)
	{
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as unavailable, and no active network
		// gives null and therefore false.
		return info != null && info.isConnected();
	}

	/** Shows the GPS alert when the GPS provider is off. */
	public static boolean isGPSAvailable(Context ctx)
	{
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts; location from the network provider being on does not make
		// this true.
		boolean on = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!on) {
			Popup.popup_alert_gps(ctx);
		}
		return on;
	}

	public static void PhoneCall(Context ctx, String number)
	{
		// ACTION_CALL places the call directly without showing the dialer first, which requires
		// the CALL_PHONE permission.
		ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/** Opens driving directions from one address or "lat,lon" to another. */
	public static void doDirection(Context ctx, String from, String to)
	{
		// URLEncoder.encode declares UnsupportedEncodingException, a kind of IOException, which is
		// why the call sits inside this try.
		try {
			// Each end is URL-encoded so spaces and commas in an address or in a "lat,lon" pair
			// survive in the query string.
			String url = "http://maps.google.com/maps?saddr=" + URLEncoder.encode(from, "UTF-8")
					+ "&daddr=" + URLEncoder.encode(to, "UTF-8");
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Shows the image at url in the web view, sized width x height. */
	public static void WebViewImage(WebView view, String url, int width, int height)
	{
		// Margin and padding are zeroed, and the scroll bars are turned off below, so the image
		// fills the view at exactly the given size.
		String html = "<html><body style=\"margin:0;padding:0\"><img src=\"" + url + "\" width=\"" + width
				+ "\" height=\"" + height + "\"/></body></html>";
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 20000 ms, so a stalled connect or read fails with an IOException after
		// 20 seconds instead of blocking.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		// The list is locked because requests may run on several threads while shutdownNetwork
		// walks it.
		synchronized (connections) {
			connections.add(conn);
		}
		return conn;
	}

	private static void close(HttpURLConnection conn)
	{
		// Each caller runs this in a finally block, so a connection leaves the list whether the
		// request succeeded or threw.
		conn.disconnect();
		synchronized (connections) {
			connections.remove(conn);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream. It closes the
		// input but leaves closing the output to the caller.
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
	}

	/** The body of an HTTP GET, as it is; a status other than 200 raises ReturnException. */
	public static String getString(String url) throws IOException, ReturnException
	{
		HttpURLConnection conn = open(url);
		try {
			// getResponseCode sends the request. Any status other than 200 becomes a
			// ReturnException carrying the code and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ReturnException(conn.getResponseCode() + " " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			close(conn);
		}
	}

	/** Downloads the image at url into the app's cache and gives its path, or null when it can't be had. */
	public static String getImagePath(Context ctx, String url)
	{
		// The cache name comes from url.hashCode in hex, so the same URL always maps to the same
		// file; e.g. a hash of 255 gives the name "imgff".
		File file = new File(ctx.getCacheDir(), "img" + Integer.toHexString(url.hashCode()));
		// A cached file is returned without any network call, so it is never refreshed.
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		try {
			HttpURLConnection conn = open(url);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// A non-200 answer yields null without creating any file, and the finally
					// block still closes the connection.
					return null;
				}
				// The download goes to a .part file and is renamed only once complete. An
				// interrupted download therefore never leaves a truncated file under the final
				// name, which the exists check would accept.
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				copy(conn.getInputStream(), out);
				out.close();
				part.renameTo(file);
				return file.getAbsolutePath();
			} finally {
				close(conn);
			}
		} catch (IOException e) {
			Log.e(tag, "image " + url + ": " + e);
			return null;
		}
	}

	/** Closes the HTTP connections that are still open. */
	public static void shutdownNetwork()
	{
		synchronized (connections) {
			// Disconnecting from here makes a thread still reading one of these connections fail
			// with an IOException. getString passes that exception on, and getImagePath turns it
			// into null.
			for (HttpURLConnection conn : connections) {
				conn.disconnect();
			}
			// The list is emptied here as well, so a later close by the interrupted caller finds
			// nothing to remove.
			connections.clear();
		}
	}

	/** GpsService's fix, else the last known location, else the city's centre. */
	public static GeoPoint getMyCurrenLocation()
	{
		Location location = GpsService.mLocation;
		// The system lookup needs a Context, so it is skipped while Global.current_activity is
		// null.
		if (location == null && Global.current_activity != null) {
			LocationManager lm = (LocationManager) Global.current_activity.getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried before the network provider.
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		if (location == null) {
			// GeoPoint takes microdegrees, e.g. 43.653226 degrees becomes 43653226, and the cast
			// truncates toward zero.
			return new GeoPoint((int) (Global.citylat * 1E6), (int) (Global.citylon * 1E6));
		}
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	public static Point gePointToPixels(MapView mapView, GeoPoint point)
	{
		// Passing null makes the projection allocate a new Point for the result.
		return mapView.getProjection().toPixels(point, null);
	}

	public static BitmapDrawable getDrawable(Context ctx, int id)
	{
		// The bitmap is wrapped with the context's resources, so the drawable takes the display
		// density from them.
		return new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeResource(ctx.getResources(), id));
	}

	/** The service's addtime as English text, e.g. "Mar 05, 2012"; an unknown form is given back as it is. */
	public static String toEnglistFormat(String addtime)
	{
		// The forms are tried in order and the first that parses wins. For example, "3/5/2012
		// 2:30:00 PM" fails the first three and matches the fourth, giving "Mar 05, 2012".
		for (String form : serviceDates) {
			try {
				// Locale.US fixes the English month names and the AM/PM markers, whatever the
				// device language.
				return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new SimpleDateFormat(form, Locale.US).parse(addtime));
			} catch (ParseException e) {
				// try the next form
			}
		}
		// Reached only when every form fails; the text is then returned unchanged.
		return addtime;
	}
}
