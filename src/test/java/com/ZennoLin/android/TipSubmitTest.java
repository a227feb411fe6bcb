/*
 * Sends tips from each entry point of the app: the camera, the recorder, the galleries, the email
 * form, and the wanted and crime-of-the-week details. It then checks what reached the SFTP root
 * and the test service. checkUploaded sends the form and compares the single arrived file, stored
 * under the tip's uuid, with the bytes given. It also checks the type and status of the tip kept
 * in Global.uploadmsgList. Clips written at the recorder's output path are tracked in a list and
 * deleted after each test.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ZennoLin.android.activity.CameraRecord;
import com.ZennoLin.android.activity.CameraTakePicture;
import com.ZennoLin.android.activity.CrimeWeek;
import com.ZennoLin.android.activity.CrimeWeekDetail;
import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.activity.WantedDetail;
import com.ZennoLin.android.activity.WantedList;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.widget.PicturePreview;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.DeviceHost;
import stubs.SftpService;

public class TipSubmitTest extends TipTest {

	/** Files the device's recorder wrote where the app told it to (under /sdcard). */
	private final List<File> recorded = new ArrayList<File>();

	@After
	public void deleteRecorded() {
		for (File file : recorded) {
			file.delete();
		}
	}

	@Test
	public void photoTipFromTheCamera() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.phototip);
		CameraTakePicture camera = next(main, CameraTakePicture.class);
		PicturePreview preview = (PicturePreview) camera.findViewById(R.id.camera);
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
		// surfaceCreated is fired on every registered callback by hand, so the preview's camera
		// setup has run before the shutter is pressed.
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		View shutter = camera.findViewById(R.id.photo_button);
		// A full press, down then up, is dispatched, followed by two seconds of looper time for
		// what the shutter scheduled.
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		byte[] jpeg = jpeg();
		// The JPEG bytes go straight to the preview's picture callback, which moves on to
		// SubmitMedia with them.
		preview.pictureCallback.onPictureTaken(jpeg, PicturePreview.mCamera);

		SubmitMedia submit = next(camera, SubmitMedia.class);
		assertEquals("SUBMIT PHOTO TIP", text(submit, R.id.title));
		checkUploaded(submit, jpeg, "Picture");
	}

	@Test
	public void videoTipStoppedWithTheButton() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_record);
		// record() writes 6000 bytes at the recorder's output path; that file is what the upload
		// must deliver.
		byte[] video = record(record);
		// The recorder is read from the activity's field after recording starts, so the second
		// click can be checked to release it.
		MediaRecorder recorder = ReflectionHelpers.getField(record, "recorder");
		click(record, R.id.camera_record);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertEquals("SUBMIT VIDEO TIP", text(submit, R.id.title));
		checkUploaded(submit, video, "Video");
	}

	@Test
	public void withoutAFolderForTheVideoNoRecordingStarts() throws Exception {
		// The external storage directory is a plain file, so the app cannot make a folder for the
		// video there.
		ShadowEnvironment.setExternalStorageDirectory(folder.newFile("not-a-folder").toPath());
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_record);
		assertEquals("Can't create directory to save video.", ShadowToast.getTextOfLatestToast());
		// The second click finds no recording to stop and opens no screen.
		click(record, R.id.camera_record); // tries again, nothing to stop
		assertNull(shadowOf(record).getNextStartedActivity());
	}

	@Test
	public void videoTipStoppedByTheCountdown() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_record);
		record(record);
		String output = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder")).getOutputPath();
		// Sixty-one seconds of main-looper time let the countdown end the recording, which then
		// moves on to SubmitMedia with the same output path.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertEquals("SUBMIT VIDEO TIP", text(submit, R.id.title));
		assertEquals(output, submit.videopath);
	}

	@Test
	public void pictureFromTheCameraLibrary() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.phototip);
		CameraTakePicture camera = next(main, CameraTakePicture.class);
		click(camera, R.id.library_icon);
		byte[] jpeg = jpeg();
		pick(camera, galleryFile(jpeg, "picked.jpg"));

		SubmitMedia submit = next(camera, SubmitMedia.class);
		assertEquals("SUBMIT PHOTO TIP", text(submit, R.id.title));
		checkUploaded(submit, jpeg, "Picture");
	}

	@Test
	public void videoFromTheRecorderLibrary() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_photolibrary);
		byte[] video = bytes(60); // under 100 bytes: the progress steps by single bytes
		pick(record, galleryFile(video, "picked.3gp"));

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertEquals("SUBMIT VIDEO TIP", text(submit, R.id.title));
		checkUploaded(submit, video, "Video");
	}

	@Test
	public void videoRecordedAfterACancelledGalleryPick() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_photolibrary);
		// After a cancelled pick the recorder screen still works, so recording follows as usual.
		answer(record, Activity.RESULT_CANCELED, null);
		click(record, R.id.camera_record);
		byte[] video = record(record);
		click(record, R.id.camera_record);

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertTrue(submit.videopath, submit.videopath.endsWith(".3gp"));
		checkUploaded(submit, video, "Video");
	}

	@Test
	public void pictureAttachedToAnEmailTip() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.emailtip);
		SubmitMedia submit = next(main, SubmitMedia.class);
		click(submit, R.id.attachment);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		byte[] jpeg = jpeg();
		pick(submit, galleryFile(jpeg, "attached.jpg"));
		// A picture attachment labels the form "PIC".
		assertEquals("PIC", text(submit, R.id.video_picture));

		checkUploaded(submit, jpeg, "Picture");
	}

	@Test
	public void aServerWhoseKeyTheDeviceDoesNotKnowGetsNoFile() throws Exception {
		// This server's key is not one the device knows, and Global.FTPPORT points the app at it.
		SftpService unknown = SftpService.start(folder.newFolder("unknown"), "fileaccess", "SFTP_PASSWORD_PLACEHOLDER");
		try {
			Global.FTPPORT = unknown.port();
			ZennoLin main = startMain();
			tap(main, R.id.emailtip);
			SubmitMedia submit = next(main, SubmitMedia.class);
			click(submit, R.id.attachment);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			pick(submit, galleryFile(jpeg(), "attached.jpg"));
			View popup = popupAfter(submit, R.id.submit);
			// The upload popup shows its retry button only after the transfer has failed.
			DeviceHost.waitFor(() -> popup.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
			assertEquals("Failed", text(popup, R.id.progrestext));
			// Neither a file on the server nor a tip on the service may result from the failed
			// upload.
			assertEquals(0, unknown.root().list().length);
			assertTrue(service.tips().isEmpty());
		} finally {
			// Stopped in finally, so the server ends even when an assertion fails.
			unknown.stop();
		}
	}

	@Test
	public void textTipNeedsAComment() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.emailtip);
		SubmitMedia submit = next(main, SubmitMedia.class);
		assertEquals("SUBMIT EMAIL TIP", text(submit, R.id.title));

		// With an empty comment, the submit shows an alert and sends nothing.
		assertEquals("Please leave some comments to describe your Tip.", text(popupAfter(submit, R.id.submit), R.id.alert_text1));
		assertTrue(service.tips().isEmpty());

		((EditText) submit.findViewById(R.id.comment)).setText("A car without plates parks behind the school every night.");
		Map<String, String> tip = send(submit);
		assertEquals("A car without plates parks behind the school every night.", tip.get("content"));
		// A text tip is sent with type "0" and is kept locally as "Text".
		assertEquals("0", tip.get("type"));
		assertEquals("Text", Global.uploadmsgList.get(0).getType());
	}

	@Test
	public void tipAboutAWantedPersonCarriesItsId() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.mostwanted);
		WantedList wanted = next(main, WantedList.class);
		row(wanted, R.id.wanted_list, 0);
		WantedDetail person = next(wanted, WantedDetail.class);
		click(person, R.id.submit_button);
		SubmitMedia submit = next(person, SubmitMedia.class);

		((EditText) submit.findViewById(R.id.comment)).setText("Seen at the bus station.");
		Map<String, String> tip = send(submit);
		// The wanted person's id travels inside the src field, wrapped in wantsid tags.
		assertTrue(tip.get("src"), tip.get("src").contains("<wantsid>" + WantedDetail.mPoliceWant.getId() + "</wantsid>"));
	}

	@Test
	public void tipAboutACrimeOfTheWeekCarriesItsId() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.crimeofweek);
		CrimeWeek week = next(main, CrimeWeek.class);
		row(week, R.id.list, 1);
		CrimeWeekDetail crime = next(week, CrimeWeekDetail.class);
		click(crime, R.id.submit_button);
		SubmitMedia submit = next(crime, SubmitMedia.class);

		Map<String, String> tip = send(submit);
		// Row 1 of the crime-of-the-week list is picked, so its id must appear in the src field
		// inside crimeweekid tags.
		assertTrue(tip.get("src"), tip.get("src").contains("<crimeweekid>" + CrimeWeek.WeekVideoList.get(1).getId() + "</crimeweekid>"));
	}

	/** Submits, waits for the upload popup to show the tip's id, checks it against what arrived, and closes it. */
	private void checkUploaded(SubmitMedia submit, byte[] content, String type) throws Exception {
		Map<String, String> tip = send(submit);
		// The upload popup reads "100%" once the transfer has completed.
		assertEquals("100%", text(uploadPopup, R.id.progrestext));
		// The server stores each tip's files in a folder named after its uuid; exactly one file
		// with the given bytes must be there.
		File[] arrived = new File(sftp.root(), tip.get("uuid")).listFiles();
		assertEquals(1, arrived.length);
		assertArrayEquals(content, Files.readAllBytes(arrived[0].toPath()));
		TipStatus kept = Global.uploadmsgList.get(0);
		assertEquals(type, kept.getType());
		// The tip kept at the head of the local list has the expected type and the status
		// "Processing".
		assertEquals("Processing", kept.getStatus());
	}

	private static void row(Activity screen, int list, int position) {
		ListView rows = (ListView) screen.findViewById(list);
		DeviceHost.waitFor(() -> rows.getChildCount() > position);
		// A row is opened by clicking its background view, not through the list's item click.
		click(rows.getChildAt(position), R.id.background);
	}

	/** The device's recorder writes the clip to the file the app gave it. */
	private byte[] record(CameraRecord record) throws Exception {
		// The file is placed at the path the app gave the recorder; its parent folders are made
		// first, since they may not exist yet.
		File file = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder")).getOutputPath());
		file.getParentFile().mkdirs();
		recorded.add(file);
		byte[] video = bytes(6000);
		Files.write(file.toPath(), video);
		return video;
	}
}
