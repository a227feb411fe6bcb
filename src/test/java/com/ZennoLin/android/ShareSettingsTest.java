/*
 * Drives the main screen through Robolectric into the share, settings, first-run language, exit,
 * call and offline paths. Each test checks the intents started, the "settings" preferences, Global
 * fields and the drawables behind the tiles. The fake contacts provider must be registered before
 * the main activity starts, so the contact list reads its rows. Settings are written on Back or on
 * the exit popup's OK, and a resume of the main activity makes the tiles follow the language.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ZennoLin.android.activity.Contactlist;
import com.ZennoLin.android.activity.Settings;
import com.ZennoLin.android.util.Global;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Share, settings and language, exit, call, and a start without network. */
public class ShareSettingsTest extends AppTest {

	/** The device's contacts: Bob has no email, Adam two. */
	public static class Contacts extends ReadOnlyProvider {
		/**
		 * Email lookups get the contact id as the first selection argument; id "1" has one
		 * address, "2" has two, and any other id gets an empty cursor. Every other URI gets the
		 * three-row contact table.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(Email.CONTENT_URI)) {
				MatrixCursor emails = new MatrixCursor(new String[] { Email.DATA });
				// Selection arguments arrive as strings, so the id is compared as text; contact 3
				// falls through to the empty cursor.
				if (args[0].equals("1")) {
					emails.addRow(new Object[] { "zoe@example.com" });
				} else if (args[0].equals("2")) {
					emails.addRow(new Object[] { "adam@example.com" });
					emails.addRow(new Object[] { "adam.lee@example.org" });
				}
				return emails;
			}
			// HAS_PHONE_NUMBER is set for contacts 1 and 3 but not for contact 2, which still has
			// addresses.
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { 1, "Zoe Park", 1 });
			contacts.addRow(new Object[] { 2, "adam Lee", 0 });
			contacts.addRow(new Object[] { 3, "Bob Stone", 1 });
			return contacts;
		}
	}

	/**
	 * The preferences file that Settings and the exit popup write to, read back here to check what
	 * was saved.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * A tile is identified by the drawable resource its background was made from, so a language
	 * change shows up as a different resource id.
	 */
	private static int tileImage(ZennoLin main, int id) {
		return shadowOf(tile(main, id).getBackground()).getCreatedFromResId();
	}

	/** Main screen, share, email: the contact list. */
	private Contactlist openContacts() {
		// Registered before startMain, so every contact and email query the app makes reaches the
		// Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ZennoLin main = startMain();
		click(main, R.id.share);
		click(latestPopup().getContentView(), R.id.email);
		return next(main, Contactlist.class);
	}

	/**
	 * Unwraps the chooser the app started, checks that it wraps a send intent and returns that
	 * intent's recipient array.
	 */
	private static String[] sentTo() {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		return email.getStringArrayExtra(Intent.EXTRA_EMAIL);
	}

	@Test
	public void shareSendsAnEmailToTheContactsAndOpensFacebookAndTwitter() {
		Contactlist contacts = openContacts();
		View popup = latestPopup().getContentView(); // the share popup stays open
		// a header for each initial and a row for each address; Bob has none
		assertEquals(5, ((ListView) contacts.findViewById(R.id.listview)).getAdapter().getCount());
		((CheckBox) contacts.findViewById(R.id.cbox)).setChecked(true);
		// With the select-all box checked, the expected value is one array element holding all
		// three addresses in string order, each followed by a comma.
		click(contacts, R.id.send);
		assertArrayEquals(new String[] { "adam.lee@example.org,adam@example.com,zoe@example.com," }, sentTo());

		// The popup from openContacts is still usable after the email send; only the start of each
		// share link is checked, with the share URL and the message URL-encoded.
		click(popup, R.id.facebook);
		assertTrue(started().getDataString().startsWith(
				"http://m.facebook.com/sharer.php?u=" + Uri.encode(Global.ShareUrl) + "&t=" + Uri.encode("Hey guys, I just downloaded")));
		click(popup, R.id.twitter);
		assertTrue(started().getDataString().startsWith(
				"http://twitter.com/share?url=" + Uri.encode(Global.ShareUrl) + "&via=AddThis&text=" + Uri.encode("Hey guys, I just downloaded")));
	}

	@Test
	public void tappedContactsAreSelectedAndTappingAgainDropsThem() {
		Contactlist contacts = openContacts();
		// Rows 2 and 4 are address rows; tapping row 2 a second time deselects it, so only the
		// address in row 4, under the second header, is sent.
		clickRow(contacts, R.id.listview, 2);
		clickRow(contacts, R.id.listview, 4);
		clickRow(contacts, R.id.listview, 2);
		click(contacts, R.id.send);
		assertArrayEquals(new String[] { "zoe@example.com," }, sentTo());
	}

	@Test
	public void settingsChangeLanguageAndUnitsSaveThemOnBackAndTheTilesFollow() {
		ZennoLin main = startMain();
		tap(main, R.id.setting);
		Settings settings = next(main, Settings.class);
		// Choosing a language relabels the unit buttons at once, before anything is saved.
		click(settings, R.id.language_ch);
		assertEquals("英制", text(settings, R.id.imperial).trim());
		assertEquals("公制", text(settings, R.id.metric).trim());
		click(settings, R.id.language_sp);
		click(settings, R.id.metric);
		// Settings are saved only when Back is pressed; the two checks below depend on that.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals("Spanish", saved().getString("Language", null));
		// The default passed is true, so this only passes if the metric choice was actually stored
		// as false.
		assertFalse(saved().getBoolean("isMile", true));

		// The main activity picks up the saved language when resumed, so the news tile switches to
		// the Spanish drawable.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main); // back from Settings
		assertEquals(R.drawable.s_news, tileImage(main, R.id.news));
	}

	@Test
	public void theFirstRunLanguagePopupSetsTheLanguage() {
		ZennoLin main = startMain();
		// The first-run language popup is shown after a delay; 300 ms of main-looper time is
		// enough for it to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View popup = latestPopup().getContentView();
		// Row 2 of the language list is the one the assertions expect to give French.
		clickRow(popup, R.id.list, 2);
		click(popup, R.id.ok);
		assertEquals("French", Global.Language);
		assertTrue(Global.LanguageChoosed);
		assertEquals("French", saved().getString("Language", null));
		assertTrue(saved().getBoolean("choosed", false));
		assertEquals(R.drawable.f_news, tileImage(main, R.id.news));
	}

	@Test
	public void savedSettingsAreUsedAtTheNextStartWithoutTheLanguagePopup() {
		// commit writes the preferences before the activity reads them during its start.
		saved().edit().putString("Language", "Chinese").putBoolean("isMile", true).putBoolean("choosed", true).commit();
		ZennoLin main = startMain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Because "choosed" is saved as true, no first-run popup is shown, even after the delay.
		assertNull(latestPopup());
		assertEquals(R.drawable.c_news, tileImage(main, R.id.news));
		assertTrue(Global.ismile);
		tap(main, R.id.setting);
		Settings settings = next(main, Settings.class);
		assertEquals("英制", text(settings, R.id.imperial).trim());
		assertEquals("公制", text(settings, R.id.metric).trim());
	}

	@Test
	public void backOnTheMainScreenAsksAndOkSavesTheSettingsAndStopsGps() {
		ZennoLin main = startMain();
		tap(main, R.id.setting);
		Settings settings = next(main, Settings.class);
		click(settings, R.id.language_ch);
		click(settings, R.id.imperial);
		// Nothing is saved on this path, yet the exit OK below still writes the Chinese and
		// imperial choices.
		settings.finish(); // left without Back: nothing saved yet

		main.onBackPressed();
		View popup = latestPopup().getContentView();
		assertEquals("確定要退出?", text(popup, R.id.alert_text1));
		click(popup, R.id.ok);
		assertEquals("Chinese", saved().getString("Language", null));
		assertTrue(saved().getBoolean("isMile", false));
		// The default here is true, so the check requires the exit path to store "choosed" as
		// false.
		assertFalse(saved().getBoolean("choosed", true));
		// The exit OK also stops the GPS service, which is identified by this intent action.
		assertEquals("com.ZennoLin.intent.action.IGpsService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void callDialsTheTipLine() {
		ZennoLin main = startMain();
		tap(main, R.id.callcs);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Global.emegencyNO, call.getDataString());
	}

	@Test
	public void withoutNetworkTheMainScreenShowsTheNetworkAlertInsteadOfLoading() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network and GPS on, the only alert expected is the network one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ZennoLin main = startMain();
		// No progress dialog means the main screen started no load.
		assertNull(ShadowDialog.getLatestDialog()); // no load started
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(text(latestPopup().getContentView(), R.id.alert_text1).startsWith("No network avaliable"));
		// Without a network, the special button bar is also hidden.
		assertEquals(View.GONE, main.findViewById(R.id.special_button_bar).getVisibility());
	}
}
