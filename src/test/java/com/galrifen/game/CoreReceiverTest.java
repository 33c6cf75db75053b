/*
 * Drives CoreReceiver with real broadcasts to a launched Core, while ShadowCore records each
 * native call, and checks what reaches the game. Each broadcast is sent and then the main looper
 * is idled, so the receiver has run before the assertion. Every test starts from ShadowCore.reset
 * and then launch, which drops the calls made during startup.
 */
package com.galrifen.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCore.class)
public class CoreReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowCore.reset();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void connect(int type) {
		ShadowCore.setNetwork(type);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void networkChangesReachTheGame() {
		ShadowCore.launch();
		connect(ConnectivityManager.TYPE_WIFI);
		connect(ConnectivityManager.TYPE_MOBILE);
		connect(-1);
		// The values are Core's own codes, not ConnectivityManager's types: Wi-Fi 1, mobile 2, no
		// network -2.
		assertEquals(asList("RefreshNetwork 1", "RefreshNetwork 2", "RefreshNetwork -2"), ShadowCore.calls);
	}

	@Test
	public void networkChangesWhilePausedWaitForFocusAfterResume() {
		ActivityController<?> controller = ShadowCore.launch().pause();
		connect(ConnectivityManager.TYPE_WIFI);
		connect(ConnectivityManager.TYPE_MOBILE);
		controller.resume();
		controller.windowFocusChanged(true);
		// While paused, network changes are held: resume reports 10002 and focus reports 10011,
		// and only then are both held refreshes delivered, in the order they arrived.
		assertEquals(asList("ChangeStart 10001", "ChangeStart 10002", "ChangeStart 10011", "RefreshNetwork 1", "RefreshNetwork 2"), ShadowCore.calls);
	}

	@Test
	public void batteryAndSignalReachRadio() {
		// Robolectric's signal level is a share of the top level, whatever the RSSI: 0.5 of 4 is 2.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		ShadowCore.launch();
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 114).putExtra(BatteryManager.EXTRA_SCALE, 200));
		send(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
		// Integer arithmetic: 114 * 100 / 200 is 57; the signal level is 2 from the shadow's
		// share, not from -70.
		assertEquals(asList("Radio BETTERY_CHANGED 57", "Radio NETWORK_RSSI_CHANGED 2"), ShadowCore.calls);
	}

	@Test
	public void storageLowShowsATip() {
		ShadowCore.launch();
		send(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
		assertEquals("请注意，存储空间不足，请清理后再试", ShadowToast.getTextOfLatestToast());
	}
}
