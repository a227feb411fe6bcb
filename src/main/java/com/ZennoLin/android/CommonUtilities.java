package com.ZennoLin.android;

/**
 * Process-wide registration state kept in public static fields, so every reader and writer shares
 * one copy; isneedregist starts true.
 */
public final class CommonUtilities {

	public static String SERVER_URL = "http://push-service.example/PushBridgeService/RegisterPushToServer";
	public static String msg = "";
	public static String osversion = "";
	public static String registID = "";
	public static String deviceid = "";
	public static boolean isneedregist = true;
	public static String username = "";
	public static String platform = "Android";
	public static String model = "phone";
	public static String language = "En";
	public static String version = "";
	public static String appid = "YOUR_APP_ID";
	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	/**
	 * Intent used to display a message in the screen.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.example.gcmtest.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	static final String EXTRA_MESSAGE = "message";
}
