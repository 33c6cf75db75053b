/*
 * Looks up the package's launch intent, loads the activity class it names, and runs that activity
 * once through every lifecycle step from create to destroy.
 */
package com.galrifen.gamePro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start: runs the launcher activity that the manifest names under Robolectric, with its log on
// standard output. Its name keeps it out of `mvn test`; `mvn -q test -Dtest=Start` runs it.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's name, not from code; asSubclass fails if it isn't an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, intent).setup().pause().stop().destroy();
	}
}
