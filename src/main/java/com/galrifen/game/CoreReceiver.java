/*
 * Turns system broadcasts into calls on Core: a connectivity change refreshes the game's network
 * state, battery and Wi-Fi signal changes go to Core.CallRadio as text, and low storage shows a
 * toast.
 */
package com.galrifen.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.Toast;

// 广播接收: 网络, 磁盘空间, 电池电量, 网络信号强度
public class CoreReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 网络状态改变
			Core.RunRefreshNetwork(Core.GetNetworkType());
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// 电池电量百分比
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// Scale defaults to 100, so a missing scale reads the level as a percent; level 114 of
			// scale 200 gives 114 * 100 / 200 = 57.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			Core.CallRadio(Core.BETTERY_CHANGED, String.valueOf(level * 100 / scale));
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
			// 信号等级 0-4级, 同CallGetCurrentRSSIStrength
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
			// Five levels map the RSSI to 0 through 4; a missing RSSI defaults to -200, which
			// gives level 0.
			Core.CallRadio(Core.NETWORK_RSSI_CHANGED, String.valueOf(WifiManager.calculateSignalLevel(rssi, 5)));
		} else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {
			// 磁盘空间不足
			Toast.makeText(context, "请注意，存储空间不足，请清理后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
