/*
 * Stand-in for the device: starts the app the way the launcher would, inside Robolectric (the
 * Android host here), against the tip service replacement on loopback. `mvn test-compile
 * exec:exec@start` runs main(); the tests use start() to reach the main screen the same way.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ZennoLin.android.CommonUtilities;
import com.ZennoLin.android.R;
import com.ZennoLin.android.ZennoLin;
import com.ZennoLin.android.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(DeviceHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Points the app's settings at the service, launches ZennoLin and lets its load finish. */
	public static ZennoLin start(TipService service) {
		Global.URL = service.soapUrl();
		Global.URL2 = service.baseUrl();
		Global.URL3 = service.baseUrl().replaceFirst("/$", ""); // as its default: the data's paths begin with "/"
		CommonUtilities.SERVER_URL = service.pushUrl();
		// setup() runs create, start, postCreate, resume and visible at once on this thread, with
		// no launcher or system process between them.
		ZennoLin main = Robolectric.buildActivity(ZennoLin.class).setup().get();
		waitForLoad();
		// the start-up popups (language, network) come 300 ms after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return main;
	}

	/** Waits until the screen's progress dialog has gone, i.e. its load has finished. */
	public static void waitForLoad() {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Runs the main looper until done holds (the app's worker threads post back to it), 30 s at
	 * most; the looper's clock moves on with the real one, so delayed posts come due.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		do {
			// Unlike on a device, posted work runs only inside these idle calls on this thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() throws Exception {
		TipService service = TipService.start();
		try {
			ZennoLin main = start(service);
			System.out.println("Main screen:");
			if (main.findViewById(R.id.special_button_bar).getVisibility() == View.VISIBLE) {
				System.out.println("  special events: " + ((TextView) main.findViewById(R.id.text)).getText().toString().trim());
			} else if (main.findViewById(R.id.advertisement_bar).getVisibility() == View.VISIBLE) {
				System.out.println("  advertisement: " + Global.AdvertisementList.getList().get(Global.rNum).getTitle());
			} else {
				System.out.println("  no special events and no advertisement");
			}
			// the badge sits on the third page of the upper pager, which may not be attached yet
			TextView tip = ReflectionHelpers.getField(main, "tip");
			View money = ReflectionHelpers.getField(main, "money_icon");
			System.out.println("  tip badge: " + (tip.getVisibility() == View.VISIBLE ? tip.getText() : "none")
					+ (money.getVisibility() == View.VISIBLE ? ", reward icon" : ""));
			View screen = main.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			// The picture is drawn by the native graphics mode set on the class, not taken from a
			// device's screen.
			screen.draw(new Canvas(picture));
			File file = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  picture: " + file.getAbsolutePath());
		} finally {
			service.stop();
		}
	}
}
