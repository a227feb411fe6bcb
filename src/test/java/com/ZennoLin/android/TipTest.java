/*
 * Base for Robolectric tests that submit a tip. Before each test it starts an SFTP server on a
 * fresh folder, appends the server's key to the known_hosts file the app reads, points Global's
 * FTP host and port at the server, and registers Gallery for the "media" authority. After each
 * test it stops the server. A test makes file bytes with jpeg() or bytes(n), puts them in the
 * gallery with galleryFile(), answers the activity's pick request with pick(), then calls send(),
 * which checks the one stored tip against the ids the upload popup shows.
 */
package com.ZennoLin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.util.Global;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubs.DeviceHost;
import stubs.SftpService;

/** Tests that send tips: the SFTP server replacement and the device's gallery beside the tip service. */
public abstract class TipTest extends AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected SftpService sftp;

	protected View uploadPopup;

	@Before
	public void startSftp() throws Exception {
		// newFolder gives an empty folder in each test, so a test sees only the uploads it made
		// itself.
		sftp = SftpService.start(folder.newFolder("sftp"), "fileaccess", "SFTP_PASSWORD_PLACEHOLDER");
		// the device knows the server's key, in the known_hosts file the app reads
		Path knownHosts = Paths.get("/root/.ssh/known_hosts");
		Files.createDirectories(knownHosts.getParent());
		Files.write(knownHosts, (sftp.knownHostsLine() + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		Global.FTPHOST = "127.0.0.1";
		// The server's own port, whatever it was started on; the app reads host and port from
		// these Global fields when it connects.
		Global.FTPPORT = sftp.port();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void stopSftp() {
		sftp.stop();
	}

	/** Submits a tip and gives what the service stored, after the popup showed its id and password. */
	protected Map<String, String> send(SubmitMedia submit) {
		// uploadPopup keeps the popup so subclasses can read it after send() returns.
		View popup = uploadPopup = popupAfter(submit, R.id.submit);
		DeviceHost.waitFor(() -> text(popup, R.id.uniqueid).length() == 6);
		// Exactly one tip must be stored; get(0) below depends on it.
		assertEquals(1, service.tips().size());
		Map<String, String> tip = service.tips().get(0);
		assertEquals(SubmitMedia.tipUuid, tip.get("uuid"));
		assertEquals(tip.get("id"), text(popup, R.id.uniqueid));
		assertEquals(tip.get("password"), text(popup, R.id.password));
		// The test waits for OK to be enabled rather than assuming that the id's appearance
		// enables it.
		DeviceHost.waitFor(() -> popup.findViewById(R.id.ok).isEnabled());
		click(popup, R.id.ok);
		assertEquals(tip.get("id"), Global.uploadmsgList.get(0).getUniqueID());
		return tip;
	}

	/** The device's gallery answers the pick the activity asked for with a content URI of the file. */
	protected static void pick(Activity screen, Uri uri) {
		answer(screen, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/**
	 * Answers the activity's last startActivityForResult. If nothing was started for a result,
	 * request is null and the test fails with a NullPointerException at request.intent.
	 */
	protected static void answer(Activity screen, int result, Intent data) {
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// Also takes the same launch off the plain started-activities queue, so later checks of
		// the next started activity do not see the pick.
		shadow.getNextStartedActivity();
		shadow.receiveResult(request.intent, result, data);
	}

	protected Uri galleryFile(byte[] content, String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), content);
		Gallery.files.add(file);
		return Uri.parse("content://media/external/file/" + (Gallery.files.size() - 1));
	}

	/**
	 * Real JPEG bytes from ImageIO, 64 by 48 pixels, for code that must decode the picked file as
	 * an image.
	 */
	protected static byte[] jpeg() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillOval(8, 8, 40, 30);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	protected static byte[] bytes(int size) {
		byte[] content = new byte[size];
		// Seeded with size, so the same size gives the same bytes in every run: bytes(1024) always
		// repeats, and a failure can be replayed.
		new Random(size).nextBytes(content);
		return content;
	}

	/** The device's media store: content://media/external/file/N is the test's file N; any other query gets no cursor. */
	public static class Gallery extends ReadOnlyProvider {
		/**
		 * Static, so galleryFile() can fill it while Robolectric makes the provider instance.
		 */
		static final List<File> files = new ArrayList<File>();

		private File file(Uri uri) {
			// A last segment that is not a number throws NumberFormatException; an index past the
			// end of the list throws IndexOutOfBoundsException.
			return files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!uri.getPath().startsWith("/external/file/")) {
				return null;
			}
			// The path goes in the first column of whatever projection was asked for. The row has
			// one value, so MatrixCursor.addRow throws IllegalArgumentException when the
			// projection has more than one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { file(uri).getAbsolutePath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Always read-only, whatever mode the caller asked for.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}
}
