/*
 * Part of the device stand-in (Robolectric is the Android host here): a device lets an app whose
 * targetSdkVersion is below 21 (Lollipop) start and stop services by an implicit intent, as
 * ZennoLin and the exit popup do; Robolectric refuses those for every app. Registered for every
 * run in robolectric.properties.
 */
package stubs;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Below 21 nothing is checked, not even the warning a device logs for an implicit service
		// intent.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
