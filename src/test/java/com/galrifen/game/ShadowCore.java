/*
 * A Robolectric shadow of Core that replaces its native methods. nativeIsLandScape and
 * nativeIsDebug return flags the test sets, while ChangeStart, RefreshNetwork, TaskStart and Radio
 * each append one line of text to calls. Tests call reset first, launch to start the gamePro
 * activity, and setNetwork to choose what the connectivity service reports. The state is static
 * and kept between tests until reset clears it.
 */
package com.galrifen.game;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

// Stands in for the game's native library: records each call that Core makes into it.
@Implements(Core.class)
public class ShadowCore extends ShadowActivity {
	static boolean landScape;
	static boolean debug;
	static final List<String> calls = new ArrayList<String>();

	static void reset() {
		landScape = false;
		debug = false;
		calls.clear();
	}

	// Starts the launcher activity through its resume; the calls are recorded from there on.
	static ActivityController<com.galrifen.gamePro.Core> launch() {
		ActivityController<com.galrifen.gamePro.Core> controller = Robolectric.buildActivity(com.galrifen.gamePro.Core.class).setup();
		// Clearing here drops the ChangeStart and other calls made while starting, so each test
		// sees only its own calls.
		calls.clear();
		return controller;
	}

	// Connects the device to a network of the type given, or to none for -1.
	static void setNetwork(int type) {
		// For a negative type there is no active network, and Core reads that as no connection.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Implementation
	protected static boolean nativeIsLandScape() {
		return landScape;
	}

	@Implementation
	protected static boolean nativeIsDebug() {
		return debug;
	}

	@Implementation
	protected static void ChangeStart(int start) {
		calls.add("ChangeStart " + start);
	}

	@Implementation
	protected static void RefreshNetwork(int state) {
		calls.add("RefreshNetwork " + state);
	}

	@Implementation
	protected static void TaskStart(int start) {
		calls.add("TaskStart " + start);
	}

	@Implementation
	protected static void Radio(String signal, String content) {
		calls.add("Radio " + signal + " " + content);
	}
}
