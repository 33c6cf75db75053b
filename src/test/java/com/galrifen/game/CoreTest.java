/*
 * Tests Core, the game's activity, under Robolectric: the launch settings, the one-time resource
 * cleanup after an update, lifecycle reporting, the camera and album photo flows, app install,
 * device facts, volume, Wi-Fi and debug mode. ShadowCore replaces the native library and records
 * each call Core makes into it. ShadowCore.launch starts com.galrifen.gamePro.Core, the launcher
 * subclass, and clears the calls made while starting. Each test resets the shadow first, so static
 * flags and recorded calls don't carry over from one test to the next.
 */
package com.galrifen.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCore.class)
public class CoreTest {
	private static final String LOW_MEMORY_TIP = "请注意，可用内存不足，程序可能无法启动或闪退";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowCore.reset();
	}

	/**
	 * Sets what ActivityManager.getMemoryInfo reports; the amounts are in bytes.
	 */
	private void setMemory(boolean lowMemory, long availMem, long threshold) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.lowMemory = lowMemory;
		mi.availMem = availMem;
		mi.threshold = threshold;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
	}

	/**
	 * Installs a fresh WifiInfo as the connection info and returns it, so the test can set its
	 * RSSI, speed or address.
	 */
	private WifiInfo setWifiInfo() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		return info;
	}

	@Test
	public void launchSetsChannelOrientationAndScreen() {
		// The shadowed nativeIsLandScape returns this, so the launch asks for sensor landscape.
		ShadowCore.landScape = true;
		Core pro = ShadowCore.launch().get();
		assertEquals("pro", Core.GetChannel());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, pro.getRequestedOrientation());
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Masks to these two flags, because the window may carry others.
		assertEquals(flags, pro.getWindow().getAttributes().flags & flags);
		// Robolectric's device reports no memory available.
		assertEquals(LOW_MEMORY_TIP, ShadowToast.getTextOfLatestToast());

		// The base Core started directly, with no channel set, on a device with memory to spare.
		ShadowCore.landScape = false;
		// The channel is static and stays set from the launch above; clearing it shows that dev is
		// set by the base activity itself.
		Core.SetChannel("");
		// 300 MiB available against a 100 MiB threshold with lowMemory false, so no tip is
		// expected and the toast count must stay the same.
		setMemory(false, 300 << 20, 100 << 20);
		int toasts = ShadowToast.shownToastCount();
		Core dev = Robolectric.buildActivity(Core.class).setup().get();
		assertEquals("dev", Core.GetChannel());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, dev.getRequestedOrientation());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void updateCleansTheResourcesOnce() throws Exception {
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
		// Core is expected to write this update time into recordTime after cleaning.
		info.lastUpdateTime = 1765000000000L;
		shadowOf(pm).installPackage(info);
		File files = app.getFilesDir();
		// Res, Script, Lib and tmp are expected to be deleted; Save and the loose e.txt are
		// expected to be kept.
		for (String name : asList("Res/ui/a.png", "Script/main.lua", "Lib/b.so", "tmp/c", "Save/d", "e.txt")) {
			File file = new File(files, name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		ShadowCore.launch();
		String[] left = files.list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "Save", "e.txt", "recordTime" }, left);
		assertEquals("1765000000000", new String(Files.readAllBytes(new File(files, "recordTime").toPath())));

		// On the second launch the update time matches recordTime, so a new Res folder survives.
		new File(files, "Res").mkdir();
		ShadowCore.launch();
		assertTrue(new File(files, "Res").exists());
	}

	@Test
	public void lifecycleReachesTheGame() {
		// Pause gives 10001, losing focus 10010 and regaining it 10011; stop and destroy together
		// add only 10003.
		ShadowCore.launch().pause().windowFocusChanged(false).windowFocusChanged(true).stop().destroy();
		assertEquals(asList("ChangeStart 10001", "ChangeStart 10010", "ChangeStart 10011", "ChangeStart 10003"), ShadowCore.calls);
		List<String> audio = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FMOD")) {
			audio.add(item.msg);
		}
		// The FMOD stub logs each call, so this shows the audio device started once and stopped
		// once.
		assertEquals(asList("start", "stop"), audio);
		// By destroy, the connectivity receiver must be unregistered.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
	}

	// Stand-in for the device's media provider: below target 30, Android hands a camera's file://
	// output to it to scan, and takes the content Uri that it gives for the file.
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(path).build());
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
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
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void cameraPhotoIsCroppedAndSavedAsPng() throws Exception {
		// External storage must be mounted for the camera to start; when it is removed, a toast is
		// shown instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Core core = ShadowCore.launch().get();
		ShadowActivity shadow = shadowOf(core);
		File save = new File(core.getFilesDir(), "head.png");
		Core.OpenCamera(save.getPath());
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera request uses request code 1 and writes to temp.jpg at the root of external
		// storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath(), output.getPath());

		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The crop works on the captured file as a file Uri, with request code 3, aspectX 1,
		// outputX 70 and the bitmap returned in the result.
		assertEquals(Uri.fromFile(new File(output.getPath())), crop.intent.getData());
		assertEquals(3, crop.requestCode);
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(70, crop.intent.getIntExtra("outputX", 0));
		assertTrue(crop.intent.getBooleanExtra("return-data", false));

		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)));
		byte[] png = Files.readAllBytes(save.toPath());
		// Bytes 1 to 3 of a PNG file read "PNG", so this checks that the cropped bitmap was
		// written as PNG to the save path.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		assertEquals(asList("TaskStart 1001"), ShadowCore.calls);
	}

	// Chooses a photo from the album for savePath and returns the crop that it starts.
	private static Intent chooseFromAlbum(ShadowActivity shadow, String savePath, Uri photo) {
		Core.OpenAlbum(savePath);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		return crop;
	}

	@Test
	public void photoErrorsReachTheGame() {
		Core core = ShadowCore.launch().get();
		ShadowActivity shadow = shadowOf(core);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888));
		String save = new File(core.getFilesDir(), "album.png").getPath();

		Core.OpenAlbum(save);
		// Cancelling the pick and cancelling the crop each report TaskStart 1011.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadow.receiveResult(chooseFromAlbum(shadow, save, photo), Activity.RESULT_CANCELED, null);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Core.OpenCamera(save);
		// The camera being unavailable also reports to the game, as 1012.
		assertEquals("摄像头不存在", ShadowToast.getTextOfLatestToast());

		// The game's native code hands in its own empty string, never the interned literal.
		shadow.receiveResult(chooseFromAlbum(shadow, new String(""), photo), Activity.RESULT_OK, cropped);
		// A save path inside folders that don't exist reports 1014.
		shadow.receiveResult(chooseFromAlbum(shadow, save + "/none/album.png", photo), Activity.RESULT_OK, cropped);
		assertEquals(asList("TaskStart 1011", "TaskStart 1011", "TaskStart 1012", "TaskStart 1013", "TaskStart 1014"), ShadowCore.calls);
	}

	@Test
	public void installAppViewsThePackageReadableByAll() throws Exception {
		Core core = ShadowCore.launch().get();
		File apk = new File(core.getFilesDir(), "update/game.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		Files.setPosixFilePermissions(apk.getParentFile().toPath(), PosixFilePermissions.fromString("rwx------"));
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
		Core.InstallApp(apk.getPath());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + apk.getPath()), view.getData());
		assertEquals("application/vnd.android.package-archive", view.getType());
		// Only NEW_TASK is set; no Uri grant flag is added.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags());
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.getParentFile().toPath())));
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
	}

	@Test
	public void deviceFactsComeFromTheManifestAndTheDevice() {
		// 500 MiB available and a 128 MiB threshold; Core joins them as
		// lowMemory|availMem|threshold.
		setMemory(false, 524288000L, 134217728L);
		ShadowCore.launch();
		assertEquals("com.galrifen.gamePro", Core.GetPackageName());
		assertEquals(1, Core.GetCoreVersion());
		assertEquals("1.0", Core.GetCoreVersionStr());
		assertEquals("false|524288000|134217728", Core.GetMemoryInfo());
		String heading = Core.GetHeadingCode();
		// Sixteen upper-case hex digits, and the same value again after a second launch.
		assertTrue(heading, heading.matches("[0-9A-F]{16}"));
		ShadowCore.launch();
		assertEquals(heading, Core.GetHeadingCode());
	}

	@Test
	public void volumeSetIsTheVolumeRead() {
		ShadowCore.launch();
		// One below the maximum, so a volume stuck at the maximum would fail.
		Core.CallSetVolume(Core.CallGetMaxVolume() - 1);
		assertEquals(Core.CallGetMaxVolume() - 1, Core.CallGetCurrentVolume());
	}

	@Test
	public void wifiFactsAreTheCurrentOnes() {
		// Robolectric's signal level is a share of the top level, whatever the RSSI: 0.5 of 4 is 2.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		shadowOf(setWifiInfo()).setRssi(-70);
		ShadowCore.launch();
		// A new WifiInfo set after launch shows that Core reads the current connection on each
		// call, not one kept from startup.
		WifiInfo info = setWifiInfo();
		shadowOf(info).setRssi(-40);
		shadowOf(info).setLinkSpeed(54);
		assertEquals(-40, Core.CallGetNetworkRSSI());
		assertEquals(54, Core.CallGetNetworkLinkSpeed());
		assertEquals(2, Core.CallGetCurrentRSSIStrength());
	}

	@Test
	public void debugModeWantsWifi() throws Exception {
		// Debug mode checks the network at launch: on Wi-Fi there is no dialog, and the local IP
		// comes from the Wi-Fi connection info.
		ShadowCore.debug = true;
		ShadowCore.setNetwork(ConnectivityManager.TYPE_WIFI);
		shadowOf(setWifiInfo()).setInetAddress(InetAddress.getByName("192.168.1.23"));
		ShadowCore.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("192.168.1.23", Core.getLocalIpAddress());

		ShadowCore.setNetwork(ConnectivityManager.TYPE_MOBILE);
		Core core = ShadowCore.launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要调试请开启 WIFI...", shadowOf(dialog).getMessage());
		// OK is never clicked: it ends the process.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel only closes the dialog; the activity keeps running.
		shadowOf(core.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(core.isFinishing());
	}

	@Test
	public void showTipToastsTheText() {
		ShadowCore.launch().get().ShowTip("准备就绪");
		assertEquals("准备就绪", ShadowToast.getTextOfLatestToast());
	}
}
