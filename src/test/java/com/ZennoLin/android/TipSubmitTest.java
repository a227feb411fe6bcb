package com.ZennoLin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import stubs.DeviceHost;
import stubs.SftpService;

public class TipSubmitTest extends AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SftpService sftp;

	private View uploadPopup;

	/** Files the device's recorder wrote where the app told it to (under /sdcard). */
	private final List<File> recorded = new ArrayList<File>();

	@Before
	public void startSftp() throws Exception {
		sftp = SftpService.start(folder.newFolder("sftp"), "fileaccess", "SFTP_PASSWORD_PLACEHOLDER");
		Global.FTPHOST = "127.0.0.1";
		Global.FTPPORT = sftp.port();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void stopSftp() {
		sftp.stop();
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
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		View shutter = camera.findViewById(R.id.photo_button);
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		byte[] jpeg = jpeg();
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
		byte[] video = record(record);
		click(record, R.id.camera_record);

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertEquals("SUBMIT VIDEO TIP", text(submit, R.id.title));
		checkUploaded(submit, video, "Video");
	}

	@Test
	public void videoTipStoppedByTheCountdown() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.video);
		CameraRecord record = next(main, CameraRecord.class);
		click(record, R.id.camera_record);
		record(record);
		String output = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder")).getOutputPath();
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
		byte[] video = bytes(8000);
		pick(record, galleryFile(video, "picked.3gp"));

		SubmitMedia submit = next(record, SubmitMedia.class);
		assertEquals("SUBMIT VIDEO TIP", text(submit, R.id.title));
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
		assertEquals("PIC", text(submit, R.id.video_picture));

		checkUploaded(submit, jpeg, "Picture");
	}

	@Test
	public void textTipNeedsAComment() throws Exception {
		ZennoLin main = startMain();
		tap(main, R.id.emailtip);
		SubmitMedia submit = next(main, SubmitMedia.class);
		assertEquals("SUBMIT EMAIL TIP", text(submit, R.id.title));

		assertEquals("Please leave some comments to describe your Tip.", text(popupAfter(submit, R.id.submit), R.id.alert_text1));
		assertTrue(service.tips().isEmpty());

		((EditText) submit.findViewById(R.id.comment)).setText("A car without plates parks behind the school every night.");
		Map<String, String> tip = send(submit);
		assertEquals("A car without plates parks behind the school every night.", tip.get("content"));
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
		assertTrue(tip.get("src"), tip.get("src").contains("<crimeweekid>" + CrimeWeek.WeekVideoList.get(1).getId() + "</crimeweekid>"));
	}

	/** Submits, waits for the upload popup to show the tip's id, checks it against what arrived, and closes it. */
	private void checkUploaded(SubmitMedia submit, byte[] content, String type) throws Exception {
		Map<String, String> tip = send(submit);
		assertEquals("100%", text(uploadPopup, R.id.progrestext));
		File[] arrived = new File(sftp.root(), tip.get("uuid")).listFiles();
		assertEquals(1, arrived.length);
		assertArrayEquals(content, Files.readAllBytes(arrived[0].toPath()));
		TipStatus kept = Global.uploadmsgList.get(0);
		assertEquals(type, kept.getType());
		assertEquals("Processing", kept.getStatus());
	}

	/** Submits a tip and gives what the service stored, after the popup showed its id and password. */
	private Map<String, String> send(SubmitMedia submit) {
		View popup = uploadPopup = popupAfter(submit, R.id.submit);
		DeviceHost.waitFor(() -> text(popup, R.id.uniqueid).length() == 6);
		assertEquals(1, service.tips().size());
		Map<String, String> tip = service.tips().get(0);
		assertEquals(SubmitMedia.filepath, tip.get("uuid"));
		assertEquals(tip.get("id"), text(popup, R.id.uniqueid));
		assertEquals(tip.get("password"), text(popup, R.id.password));
		DeviceHost.waitFor(() -> popup.findViewById(R.id.ok).isEnabled());
		click(popup, R.id.ok);
		assertEquals(tip.get("id"), Global.uploadmsgList.get(0).getUniqueID());
		return tip;
	}

	private static void row(Activity screen, int list, int position) {
		ListView rows = (ListView) screen.findViewById(list);
		DeviceHost.waitFor(() -> rows.getChildCount() > position);
		click(rows.getChildAt(position), R.id.background);
	}

	/** The device's recorder writes the clip to the file the app gave it. */
	private byte[] record(CameraRecord record) throws Exception {
		File file = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder")).getOutputPath());
		file.getParentFile().mkdirs();
		recorded.add(file);
		byte[] video = bytes(6000);
		Files.write(file.toPath(), video);
		return video;
	}

	/** The device's gallery answers the pick the activity asked for with a content URI of the file. */
	private static void pick(Activity screen, Uri uri) {
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private Uri galleryFile(byte[] content, String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), content);
		Gallery.files.add(file);
		return Uri.parse("content://media/external/file/" + (Gallery.files.size() - 1));
	}

	private static byte[] jpeg() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillOval(8, 8, 40, 30);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static byte[] bytes(int size) {
		byte[] content = new byte[size];
		new Random(size).nextBytes(content);
		return content;
	}

	/** The device's media store: content://media/external/file/N is the test's file N. */
	public static class Gallery extends ContentProvider {
		static final List<File> files = new ArrayList<File>();

		private File file(Uri uri) {
			return files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { file(uri).getAbsolutePath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
