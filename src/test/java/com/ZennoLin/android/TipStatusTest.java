/*
 * Covers the tip-status side of the app through the PIN pad, the tip list and the tip detail. Tips
 * are first sent through SubmitMedia by textTip or attachedTip. The test service then adds notes,
 * rewards or a closed conversation to them before the list loads. The PIN must be created and
 * confirmed before the list opens; it is saved in the "hadpin" preferences and asked for on later
 * taps. Back from the list followed by a resume of the main activity makes the main screen reload
 * and show the unread counts.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.activity.TipStatusDetail;
import com.ZennoLin.android.activity.TipStatusList;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.DeviceHost;

public class TipStatusTest extends TipTest {

	@Test
	public void aPinIsCreatedOnceAndAskedForAfterwards() {
		ZennoLin main = startMain();
		View pad = padAfterTap(main);
		assertEquals("Create Your Password", text(pad, R.id.password_text));
		// Entering the first PIN swaps in a new pad that asks for confirmation, so the returned
		// view replaces pad.
		pad = enter(pad, "2580");
		assertEquals("Confirm Your Password", text(pad, R.id.password_text));
		enter(pad, "2580");
		next(main, TipStatusList.class);
		// The chosen PIN and a flag that one exists are stored in their own preferences file.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("hadpin", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("hadpin", false));
		assertEquals("2580", saved.getString("PIN", ""));

		pad = padAfterTap(main);
		assertEquals("Enter Your Password", text(pad, R.id.password_text));
		enter(pad, "2580");
		next(main, TipStatusList.class);
	}

	@Test
	public void aMismatchOrAWrongPinAsksAgainWithItsWarning() {
		ZennoLin main = startMain();
		// A confirmation that differs from the first entry returns to the create step and shows
		// the mismatch warning.
		View pad = enter(enter(padAfterTap(main), "1111"), "2222");
		assertEquals("Create Your Password", text(pad, R.id.password_text));
		assertEquals("Password do not match. Please try again.", text(pad, R.id.password_warn));

		pad = enter(enter(pad, "1234"), "1234");
		next(main, TipStatusList.class);
		Global.isneedPassword = true;
		pad = enter(padAfterTap(main), "4321");
		assertEquals("Enter Your Password", text(pad, R.id.password_text));
		assertEquals("Wrong Password. Please try again.", text(pad, R.id.password_warn));
		// A wrong PIN starts no activity, so the list stays closed.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theListShowsNewNotesAndRewardsAndDeletesATip() throws Exception {
		ZennoLin main = startMain();
		Map<String, String> tip = textTip(main, "Blue van", "A blue van circles the block at night.");
		// Notes and rewards are set on the service side before the list opens, so its first load
		// already has them.
		service.addNote(tip.get("uuid"), "cs", "Thank you. Which street?");
		service.setReward(tip.get("uuid"), 150, "RC-7731");

		TipStatusList list = openTipStatus(main);
		View row = row(list, 0);
		assertEquals("Blue van", text(row, R.id.subject));
		assertEquals(Global.uploadmsgList.get(0).getCreateDate(), text(row, R.id.create_date));
		assertEquals("Type:Text", text(row, R.id.type));
		// One note from the service shows as "1"; an earned reward shows its own label.
		assertEquals("1", text(row, R.id.txt_note_num));
		assertEquals("Reward Earned", text(row, R.id.reward));

		// Edit mode shows a delete button on each row, so the row is looked up again after the
		// click.
		click(list, R.id.edit);
		row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.e_delete_button).getVisibility());
		// The service is held while the delete click runs, then released together with a relayout
		// of the list before the load is awaited.
		service.hold();
		row.findViewById(R.id.e_delete_button).performClick();
		releaseAndRelayout((ListView) list.findViewById(R.id.list));
		DeviceHost.waitForLoad();
		assertTrue(service.tips().isEmpty());
		assertTrue(Global.uploadmsgList.isEmpty());
		// An entry added by hand is gone after readtip, so the list is rebuilt from the service,
		// which now holds no tips.
		Global.uploadmsgList.add(new TipStatus());
		Helper.readtip(list);
		assertTrue(Global.uploadmsgList.isEmpty());
	}

	@Test
	public void theDetailShowsTheTipItsNotesAndRewardAndSendsANote() throws Exception {
		ZennoLin main = startMain();
		// Item 1 of the attachment dialog is video, so this tip carries 5000 bytes as a video
		// file.
		Map<String, String> tip = attachedTip(main, 1, bytes(5000));
		service.addNote(tip.get("uuid"), "cs", "Thank you. Can you describe the car?");
		service.setReward(tip.get("uuid"), 250, "RC-1207");

		TipStatusList list = openTipStatus(main);
		clickRow(list, R.id.list, 0);
		TipStatusDetail detail = next(list, TipStatusDetail.class);
		TipStatus kept = Global.uploadmsgList.get(0);
		assertEquals("Attached video", text(detail, R.id.detail_subject));
		assertEquals("Type: Video", text(detail, R.id.txt1));
		assertEquals("Unique ID: " + tip.get("id"), text(detail, R.id.txt3));
		assertEquals("Password: " + tip.get("password"), text(detail, R.id.txt4));
		assertEquals("Status: Processing", text(detail, R.id.txt6));
		LinearLayout notes = (LinearLayout) detail.findViewById(R.id.layout_notes);
		assertEquals(1, notes.getChildCount());
		assertEquals("Thank you. Can you describe the car?", text(notes.getChildAt(0), R.id.note_content));
		String reward = text(detail, R.id.reward_detail);
		assertTrue(reward, reward.contains("$ 250.0") && reward.contains("RC-1207"));
		// Opening the detail marks the tip's reward as read.
		assertFalse(kept.getrewardunread());

		click(detail, R.id.playbutton);
		// The play button passes the tip's file URL as the videoUrl extra of the activity it
		// starts.
		assertEquals(kept.getFileUrl(), shadowOf(detail).getNextStartedActivity().getStringExtra("videoUrl"));

		((EditText) detail.findViewById(R.id.send_text)).setText("A grey sedan, no plates.");
		click(detail, R.id.send_button);
		DeviceHost.waitForLoad();
		assertEquals(2, notes.getChildCount());
		// The service's own note is at index 0, so the note sent from the detail is at index 1; it
		// is sent under a user other than "cs".
		Map<String, String> sent = service.notes(tip.get("uuid")).get(1);
		assertEquals("A grey sedan, no plates.", sent.get("note"));
		assertFalse("cs".equals(sent.get("user")));

		// With the service stopped, the send fails with the unstable-network alert and the note
		// list keeps its two entries.
		service.stop(); // the next note does not get through
		((EditText) detail.findViewById(R.id.send_text)).setText("It was parked at the gym.");
		assertTrue(text(popupAfter(detail, R.id.send_button), R.id.alert_text1).startsWith("Network is not stable"));
		assertEquals(2, notes.getChildCount());
	}

	@Test
	public void aClosedConversationTakesNoNote() throws Exception {
		ZennoLin main = startMain();
		byte[] jpeg = jpeg();
		Map<String, String> tip = attachedTip(main, 0, jpeg);
		// Turning notes off for this tip on the service makes the detail refuse a new note.
		service.setEnableNote(tip.get("uuid"), false);

		TipStatusList list = openTipStatus(main);
		clickRow(list, R.id.list, 0);
		TipStatusDetail detail = next(list, TipStatusDetail.class);
		// Item 0 attaches a JPEG, and the detail shows it as a picture.
		assertNotNull(((ImageView) detail.findViewById(R.id.detail_pic)).getDrawable());
		((EditText) detail.findViewById(R.id.send_text)).setText("More details.");
		assertEquals("Sorry, The conversation has been closed.", text(popupAfter(detail, R.id.send_button), R.id.alert_text1));
		// The refused note never reaches the service.
		assertTrue(service.notes(tip.get("uuid")).isEmpty());
	}

	@Test
	public void backFromTheListShowsTheNewNotesOnTheMainScreen() {
		ZennoLin main = startMain();
		Map<String, String> tip = textTip(main, "Graffiti", "Fresh tags on the bridge.");
		TipStatusList list = openTipStatus(main);
		// The notes are added after the list has loaded, so they are still new when the main
		// screen reloads.
		service.addNote(tip.get("uuid"), "cs", "Thanks.");
		service.addNote(tip.get("uuid"), "cs", "Any photos?");

		// Back is sent as a key event so the list's own back handling runs and closes it.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		DeviceHost.waitForLoad();
		TextView badge = (TextView) tile(main, R.id.tip);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The tip tile shows the number of new notes, two here.
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void backFromTheListShowsAnUnreadRewardOnTheMainScreen() {
		ZennoLin main = startMain();
		Map<String, String> tip = textTip(main, "Stolen bikes", "Bikes are sold from a garage on Pine Street.");
		service.setReward(tip.get("uuid"), 100, "RC-5510");
		TipStatusList list = openTipStatus(main);

		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		DeviceHost.waitForLoad();
		// With a reward but no new notes, the tip badge stays hidden and the money icon is shown
		// instead.
		assertEquals(View.GONE, tile(main, R.id.tip).getVisibility());
		assertEquals(View.VISIBLE, tile(main, R.id.money_icon).getVisibility());
	}

	/** A text tip sent from the main screen through SubmitMedia; gives what the service stored. */
	private Map<String, String> textTip(ZennoLin main, String subject, String comment) {
		tap(main, R.id.emailtip);
		SubmitMedia submit = next(main, SubmitMedia.class);
		((EditText) submit.findViewById(R.id.subject)).setText(subject);
		((EditText) submit.findViewById(R.id.comment)).setText(comment);
		Map<String, String> tip = send(submit);
		// The main activity is resumed afterwards, as if the user came back from SubmitMedia, so
		// it reloads before the next step.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		return tip;
	}

	/** A tip with a picture (item 0) or video (item 1) attached in SubmitMedia from the gallery. */
	private Map<String, String> attachedTip(ZennoLin main, int item, byte[] content) throws Exception {
		tap(main, R.id.emailtip);
		SubmitMedia submit = next(main, SubmitMedia.class);
		((EditText) submit.findViewById(R.id.subject)).setText(item == 0 ? "Attached picture" : "Attached video");
		// The attachment button opens a list dialog; its item decides whether the gallery file is
		// treated as a picture or a video.
		click(submit, R.id.attachment);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		pick(submit, galleryFile(content, item == 0 ? "tip.jpg" : "tip.3gp"));
		Map<String, String> tip = send(submit);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		return tip;
	}

	/** Creates the PIN 1357 and opens the tip list. */
	private TipStatusList openTipStatus(ZennoLin main) {
		// The PIN is entered twice, once to create it and once to confirm it; the helper is meant
		// for tests where no PIN exists yet.
		enter(enter(padAfterTap(main), "1357"), "1357");
		return next(main, TipStatusList.class);
	}

	private View padAfterTap(ZennoLin main) {
		// The PIN pad appears as a popup window, so its content view is what the other helpers
		// work on.
		tap(main, R.id.tipstatus);
		return latestPopup().getContentView();
	}

	/** Types the digits on the PIN pad; gives the pad shown next, if any. */
	private View enter(View pad, String digits) {
		GridView keys = (GridView) pad.findViewById(R.id.gridview);
		for (char digit : digits.toCharArray()) {
			// Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at position 10; for example
			// "2580" clicks positions 1, 4, 7 and 10.
			int position = digit == '0' ? 10 : digit - '1';
			keys.performItemClick(null, position, position);
		}
		DeviceHost.waitFor(() -> true);
		// Returns the latest popup, which is a new pad whenever the entry moved to another step.
		return latestPopup().getContentView();
	}

	private static View row(TipStatusList list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Rows exist only once the list has laid out its children, so the call waits until there
		// are more rows than the position asked for.
		DeviceHost.waitFor(() -> rows.getChildCount() > position);
		return rows.getChildAt(position);
	}
}
