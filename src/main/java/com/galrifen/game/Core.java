/*
 * Android activity that links the Cocos2d-x native game to the platform. Lifecycle changes, photo
 * results, network changes and broadcast signals go to native functions as ints or strings, always
 * posted to the GL thread through Cocos2dxGLSurfaceView.queueEvent. Static getters let native code
 * read device, version, memory, network, volume and WiFi data. onCreate sets the shared statics
 * mSelf and mContext, so the static helpers need it to have run first. Network changes that arrive
 * while the activity is paused are buffered in mRNStates and replayed when window focus returns.
 */
package com.galrifen.game;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMODAudioDevice;

public class Core extends Cocos2dxActivity {
	private static String TAG = "CoreBase"; // log
	/**
	 * Stays empty until CreateHeadingCode finishes; it also stays empty if MD5 setup throws.
	 */
	private static String mHeadingCode = ""; // 当前唯一码,类似于MAC
	/**
	 * Set by OpenCamera or OpenAlbum and read when the crop result arrives; an empty value there
	 * makes onActivityResult report 1013.
	 */
	private static String mCameraSaveFile = ""; // 当前要保存的文件路径
	/**
	 * Static handle to the running activity, assigned in onCreate; static methods dereference it,
	 * so calling them earlier throws NullPointerException.
	 */
	private static Core mSelf; // 类本身
	private static Context mContext; // 当前上下文
	private Toast mToast = null;
	/**
	 * One receiver instance is registered for all four broadcast filters in onCreate and removed
	 * with a single unregister in onDestroy.
	 */
	private CoreReceiver mReceiver;
	// 当前运行状态,方便活动传递事件
	private static boolean mIsRun = false;
	// 当前渠道, 为空时在onCreate中设为"dev"
	private static String CHANNEL = "";

	// 当前设备号 由@GetDeviceID 获取
	private static String mDeviceID = "";

	// 退出事件
	public static final String EXITEVENT = "PLAT_EXIT_EVENT";

	// 提交支付事件
	public static final String PAYEVENT = "PLAT_PAY_EVENT";

	// 结束录音事件
	public static final String RECORD_FINISH_EVENT = "PLAT_RECORD_FINISH_EVENT";

	// SDK初始化成功事件
	public static final String INIT_SUCC_EVENT = "PLAT_INIT_SUCC_EVENT";

	// SDK初始化失败事件
	public static final String INIT_FAIL_EVENT = "PLAT_INIT_FAIL_EVENT";

	// 开始录音事件
	public static final String RECORD_START_EVENT = "PLAT_RECORD_START_EVENT";

	// 登录事件
	public static final String LOGINEVENT = "PLAT_LOGIN_EVENT";

	// 电池电量修改事件
	public static final String BETTERY_CHANGED = "BETTERY_CHANGED";

	// Network_RSSI修改事件
	public static final String NETWORK_RSSI_CHANGED = "NETWORK_RSSI_CHANGED";

	private AudioManager mAudioManager; // 声音对象
	private WifiManager mWifiManager; // 当前wifi管理对象
	/**
	 * Created with the activity, started in onStart and stopped in onStop, so audio output follows
	 * visibility.
	 */
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
    /**
     * Null when nothing is buffered; RunRefreshNetwork creates it lazily while mIsRun is false,
     * and onWindowFocusChanged empties and nulls it after replay.
     */
    private static ArrayList<Integer> mRNStates; // 非运行期间记录的网络状态
    // 调试模式下本机WIFI的IP地址
    static String hostIPAdress = "0.0.0.0";
    
    //是否横屏
    native private static boolean nativeIsLandScape();
    
    //是否调试
    native private static boolean nativeIsDebug();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w(TAG, "Core INIT ~~~~~~~~~~~~~~~~~~~~~~~~~~~");

		// 加载通道
		if (CHANNEL == "") {
			Core.SetChannel("dev");
		}

		super.onCreate(savedInstanceState);
		// One Toast is created here and reused by ShowTip, so a new tip replaces the old text
		// instead of stacking another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// mContext and mSelf must be set before CheckVersion, because its cleanFiles call reads
		// mContext.getFilesDir().
		mContext = getBaseContext();
		mSelf = this;
		mIsRun = true;

		// 检查更新
		CheckVersion();

		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// Warns when headroom above the low-memory threshold is under 100 MB, e.g. availMem 140 MB
		// minus threshold 50 MB gives 90 MB, so the tip shows.
		if(mi.lowMemory || (mi.availMem - mi.threshold) < 100 * 1024 * 1024) ShowTip("请注意，可用内存不足，程序可能无法启动或闪退");

		// 横屏处理
		if (nativeIsLandScape())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// 屏幕一直开启
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 全屏显示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 虚拟按键处理
		HiddenVirtualMenu();

        if(Core.nativeIsDebug()){
            // isNetworkConnected is true only for WiFi or Ethernet, so a device on mobile data
            // alone still gets this dialog.
            if (!isNetworkConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("需要调试请开启 WIFI...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK opens WiFi settings, then ends this activity and the whole process,
                        // so the user must relaunch after enabling WiFi.
                        startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                        Core.this.finish();
                        System.exit(0);
                    }
                });
                // Cancel only closes the dialog; startup continues and the host IP is still read
                // below.
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
            // Read from the current WifiInfo even when the dialog was shown, and kept for
            // getLocalIpAddress.
            hostIPAdress = getHostIpAddress();
        }
		// 注册广播消息
		registerReceiver();

		// 设置当前唯一码,类似于MAC地址
		CreateHeadingCode();

		// 获取当前设备号,类似于mac地址
		mDeviceID = CreateDeviceID();

		// 声音对象
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// WIFI对象
		mWifiManager = (WifiManager) mSelf.getSystemService(Context.WIFI_SERVICE);

		// 录音机单例
		SpeechRecorder.getInstance(this);
	}

	/**
	 * Posts the state code to the native ChangeStart on the GL thread; codes used are 10001 pause,
	 * 10002 resume, 10003 destroy, 10010 focus lost and 10011 focus gained.
	 */
	private void CoreChangeStart(final int start) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Core.ChangeStart(start);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		mFMODAudioDevice.start();
	}

	@Override
	protected void onStop() {
		mFMODAudioDevice.stop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Native code hears about the resume before super.onResume runs.
		CoreChangeStart(10002);

		// 虚拟按键处理
		HiddenVirtualMenu();

		// 设置当前状态
		mIsRun = true;

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CoreChangeStart(10003);

		// 虚拟按键处理
		HiddenVirtualMenu();

		// 销毁广播接收
		unregisterReceiver();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cleared first so that network changes arriving from here on are buffered instead of sent
		// to native while paused.
		mIsRun = false;

		CoreChangeStart(10001);

		super.onPause();

		// 虚拟按键处理
		HiddenVirtualMenu();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		CoreChangeStart(hasFocus ? 10011 : 10010);

		super.onWindowFocusChanged(hasFocus);
		// 虚拟按键处理
		HiddenVirtualMenu();

		// 处理网络状态更改操作
		if (hasFocus && mRNStates != null && mRNStates.size() > 0) {
			try {
				for (int state : mRNStates) {
					Log.w(TAG, "激活网络状态改变: " + state);
					RunRefreshNetwork(state);
				}
				mRNStates.clear();
				mRNStates = null;
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		Log.w(TAG, "onWindowAttributesChanged()" + this.getWindow().getAttributes().flags);
		// 当前是全屏
		if (WindowManager.LayoutParams.FLAG_FULLSCREEN == this.getWindow().getAttributes().flags) {
			Log.e(TAG, "onWindowAttributesChanged() FLAG_FULLSCREEN");
		}

	}

	// 拍照或相册返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 comes from OpenCamera, 2 from OpenAlbum and 3 from startPhotoZoom.
		// resultCode is checked only for the camera.
		switch (requestCode) {
		case 1: // 拍照
			// 当用户没拍照时
			if (resultCode != RESULT_OK) {
				// 1011 tells native code the user backed out of the camera.
				TaskStartCall(1011);
				break;
			}
			// The camera wrote its picture to temp.jpg on external storage through the
			// EXTRA_OUTPUT set in OpenCamera; that file is then sent to the crop step.
			File tempFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case 2: // 相册
			// 当用户没选择时
			if (data == null) {
				TaskStartCall(1011);
			} else {
				startPhotoZoom(data.getData());
			}
			break;
		case 3: { // 再处理
			if (data == null) {
				TaskStartCall(1011);
			} else {
				// Because startPhotoZoom asks for return-data, the cropped bitmap comes back
				// inline under the "data" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// 没有设置保存路径
					if (mCameraSaveFile.equals("")) {
						TaskStartCall(1013);
					} else {
						Log.d(TAG, "保存图片:" + mCameraSaveFile);
						File f = new File(mCameraSaveFile);
						if (f.exists()) {
							// Any old file at the save path is removed before it is written again.
							f.delete();
						}
						try {
							FileOutputStream out = new FileOutputStream(f);
							// PNG is lossless, so the quality argument of 90 has no effect on the
							// output.
							photo.compress(Bitmap.CompressFormat.PNG, 90, out); // 转换成png格式
							out.flush();
							out.close();
							// 1001 reports a saved picture; this break skips the 1014 failure
							// report below.
							TaskStartCall(1001);
							break;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Reached only when opening or writing the file threw, and reports 1014.
						TaskStartCall(1014);
					}
				} else {
					// With no extras, nothing is reported to native code; only this log line is
					// written.
					Log.d(TAG, "未知信号返回：" + requestCode);
				}
			}
		}
			break;
		default: {
			Log.d(TAG, "未知信号返回：" + requestCode);
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Posts a photo-flow result to native TaskStart on the GL thread; codes used are 1001 saved,
	 * 1011 cancelled, 1012 no external storage, 1013 no save path and 1014 write failed.
	 */
	public static void TaskStartCall(final int start) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				TaskStart(start);
			}
		});
	}

	public static void SetChannel(String channel) {
		if (CHANNEL != channel) {
			CHANNEL = channel;
		}
	}

	// 获取当前渠道
	public static String GetChannel() {
		return CHANNEL;
	}

	// 获取包名
	public static String GetPackageName() {
		return mSelf.getPackageName();
	}

	// 获取版本号
	public static int GetCoreVersion() {
		int ver = 0;
		try {
			// versionCode from the package manager; 0 is returned if the lookup throws.
			ver = mSelf.getPackageManager().getPackageInfo(mSelf.getPackageName(), 0).versionCode;
		} catch (Exception exp) {
		}
		return ver;
	}

	// 获取版本号字串
	public static String GetCoreVersionStr() {
		String ver = "0.0.1";
		try {
			// versionName from the package manager; "0.0.1" is returned if the lookup throws.
			ver = mSelf.getPackageManager().getPackageInfo(mSelf.getPackageName(), 0).versionName;
		} catch (Exception exp) {
		}
		return ver;
	}

	/**
	 * Starts the crop activity with request code 3 for a 1:1 crop scaled to 70x70, returned as an
	 * inline bitmap.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 裁剪圖片
		// crop為「true」呼叫裁剪功能
		intent.putExtra("crop", "true");
		// aspectX和aspectY表示裁剪比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX和outputY為輸出結果的寬和高
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);
		// return-data為「true」時，會直接以bitmap物件格式回傳資料
		intent.putExtra("return-data", true);
		// 開始裁剪
		startActivityForResult(intent, 3);
	}

	/**
	 * Goes ahead only when external storage is mounted, because the capture goes through temp.jpg
	 * there; otherwise it shows a toast and reports 1012.
	 */
	public static void OpenCamera(String saveFile) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The save path is stored only on this branch, so a failed call leaves any earlier
			// path in place.
			mCameraSaveFile = saveFile;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			mSelf.startActivityForResult(intent, 1);
		} else {
			Log.w(TAG, "摄像头不存在");
			Toast.makeText(mSelf, "摄像头不存在", Toast.LENGTH_SHORT).show();
			TaskStartCall(1012);
		}
	}

	// 打开相册
	public static void OpenAlbum(String saveFile) {
		// The save path is stored before picking; unlike OpenCamera, no storage check is made.
		mCameraSaveFile = saveFile;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mSelf.startActivityForResult(intent, 2);
	}

	// 添加广播接收
	private void registerReceiver() {
		// 网络事件
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new CoreReceiver();
		registerReceiver(mReceiver, filter);

		// 磁盘空间事件
		IntentFilter deviceStorage = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
		registerReceiver(mReceiver, deviceStorage);

		// 电池电量
		IntentFilter battery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mReceiver, battery);

		// 网络信号强度
		IntentFilter wificonnected = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(mReceiver, wificonnected);

	}

	// 销毁广播接收
	private void unregisterReceiver() {
		this.unregisterReceiver(mReceiver);
	}

	// 检查更新
	private void CheckVersion() {
		// Compares the package's lastUpdateTime with the value kept in the private file
		// "recordTime". On the first run, after an update, or when the file can't be read
		// (recordTime stays 0), the new time is written and the extracted resource folders are
		// deleted.
		long lastUpdateTime = 0;
		long recordTime = 0;
		try {
			lastUpdateTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
			FileInputStream fin = openFileInput("recordTime");
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			fin.close();
			// Any failure in reading or parsing lands in the empty catch and leaves recordTime at
			// 0, which forces a cleanup.
			recordTime = Long.valueOf(new String(buffer));
		} catch (Exception exp) {
		}
		Log.d(TAG, "更新时间：" + lastUpdateTime);
		Log.d(TAG, "记录时间：" + recordTime);
		if (recordTime != lastUpdateTime) {
			Log.d(TAG, "删除外部数据");
			try {
				byte[] bytes = Long.toString(lastUpdateTime).getBytes();
				FileOutputStream fout = openFileOutput("recordTime", MODE_WORLD_READABLE);
				fout.write(bytes);
				fout.close();
			} catch (Exception exp) {
			}
			// Runs even if writing recordTime failed, in which case the next launch cleans again.
			cleanFiles();
		}
	}

	// 隐藏虚拟菜单
	public int HiddenVirtualMenu() {
		return 0;
	}

	// 安装APK
	public static void InstallApp(String apkPath) {
		// 获取安装包路径
		try {
			// Makes the APK world-readable and its parent folder world-readable and traversable,
			// so the installer can open it from app storage; failures are only logged.
			File apkFile = new File(apkPath);
			File apkDir = apkFile.getParentFile();
			if (apkDir != null) {
				apkDir.setReadable(true, false);
				apkDir.setExecutable(true, false);
			}
			apkFile.setReadable(true, false);
		} catch (Exception exp) { Log.w(TAG, "安装包授权失败:" + apkPath); }
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		// NEW_TASK is set because the activity is started from mContext rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	// 创建唯一ID码
	private void CreateHeadingCode() {
		// "" + value turns a null IMEI, SIM serial or ANDROID_ID into the string "null", so
		// hashing never meets null.
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// 硬件获取方式
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// High half is the ANDROID_ID hash; low half is the IMEI hash in the top 32 bits OR the
		// serial hash, which is sign-extended, so a negative serial hash sets all top 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(deviceUuid.toString().getBytes("UTF-8"));
		} catch (Exception exp) {
			exp.printStackTrace();
			return;
		}
		// The 16-byte digest becomes 32 hex chars; substring(8, 24) keeps chars 8 to 23, giving a
		// 16-char uppercase code.
		byte[] m = md5.digest();// 加密
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < m.length; i++) {
			// Bytes below 0x10 get a leading zero so each byte adds exactly two hex chars.
			if (Integer.toHexString(0xFF & m[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & m[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & m[i]));
		}
		// 取当中第8~24位
		mHeadingCode = md5StrBuff.substring(8, 24).toUpperCase();
	}

	// 获取设备号
	private String CreateDeviceID() {
		// Returns the telephony device ID as is, which can be null on devices that don't report
		// one.
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// 硬件获取方式
		return tm.getDeviceId();
	}

	// 写入文件
	private void WriteFile(String fileName, String writestr, int mode) {
		try {
			FileOutputStream fout = openFileOutput(fileName, mode);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			// Write failures are only logged; callers can't tell that the write failed.
			Log.d(TAG, e.getMessage());
		}
	}

	// 显示TIP
	public void ShowTip(final String str) {
		Log.d(TAG, str);
		// Toast updates run on the UI thread through runOnUiThread, so ShowTip can be called from
		// any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	// 获取当前设备号,类似于mac地址
	public static String GetDeviceID() {
		return mDeviceID;
	}

	// 获取当前SD卡路径
	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	// 此处返回当前设备唯一码
	public static String GetHeadingCode() {
		return mHeadingCode;
	}

	// 获取安卓版本号
	public static String GetAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	// 获取剩余内存
	public static String GetMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// Format is "lowMemory|availMem|threshold" with byte counts, e.g.
		// "false|524288000|100663296".
		return mi.lowMemory + "|" + mi.availMem + "|" + mi.threshold;
	}

	// 获取设备名称
	public static String GetDeviceModel() {
		return Build.MODEL;
	}

	public static String GetDeviceBrand() {
		return Build.BRAND;
	}

	public static String GetOSVersion() {
		return Build.VERSION.RELEASE;
	}

	// 获取设备CPU指令集
	public static String GetCPUABI() {
		return Build.CPU_ABI;
	}

	// 获取系统构建显示标识
	public static String GetDisplay() {
		return Build.DISPLAY;
	}

	// 清除资源
	public static void cleanFiles() {
		File directory = mContext.getFilesDir();
		// Only top-level entries named Res, Script, Lib or tmp are removed, and
		// deleteFilesByDirectory ignores any of them that are plain files.
		for (File item : directory.listFiles()) {
			String fileName = item.getName();
			if (fileName.equals("Res") || fileName.equals("Script") || fileName.equals("Lib") || fileName.equals("tmp")) {
				Log.d(TAG, "删除目录：" + fileName);
				deleteFilesByDirectory(item);
			}
		}
	}

	// 获取网络类型
	// 1.wifi 2.移动网络
	// 0.其他网络类型
	// -1.网络连接管理对象不存在
	// -2.当前无网络连接
	// -3.当前网络尚未连接
	public static int GetNetworkType() {
		int type = 0;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			type = -1;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				type = -2;
			} else {
				if (info.getState() != NetworkInfo.State.CONNECTED) {
					type = -3;
				} else {
					// [WIFI|MOBILE]
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						type = 1;
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						type = 2;
					}
				}
			}
		}
		return type;
	}

	// 通过文件夹删除文件
	private static void deleteFilesByDirectory(File directory) {
		// Depth-first: children go before their folder, since File.delete fails on a non-empty
		// folder.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				} else {
					item.delete();
				}
			}
			directory.delete();
		}
	}

	private boolean isNetworkConnected() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			ArrayList<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);
			// Reads the static field by reflection; if it is missing, only WiFi counts, while an
			// access error is rethrown unchecked.
			try {
				// TYPE_ETHERNET 在部分系统版本中不存在, 通过反射获取
				networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
			} catch (NoSuchFieldException nfe) {
			} catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}
			// True only when there is an active network and its type is WiFi or Ethernet.
			result = (networkInfo != null) && (networkTypes.contains(networkInfo.getType()));
		}
		return result;
	}
    
    public String getHostIpAddress(){
        WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // IP地址以小端序存放
        int ip = wifiInfo.getIpAddress();
        int first = ip & 0xFF;
        // Shift binds tighter than &, so this is 0xFF & (ip >> 8); the mask also drops sign bits
        // from the arithmetic shift in the fourth octet.
        int second = 0xFF & ip >> 8;
        int third = 0xFF & ip >> 16;
        int fourth = 0xFF & ip >> 24;
        return first + "." + second + "." + third + "." + fourth;
    }
    
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }
    
    public static void RunRefreshNetwork(final int state) {
    	// While paused, each state is appended in order, duplicates included, for later replay;
    	// while running it is sent to native RefreshNetwork on the GL thread.
    	if(!mIsRun){
    		if(mRNStates == null) 
    			mRNStates = new ArrayList<Integer>();
    		mRNStates.add(state);
    		Log.w(TAG, "记录网络状态改变: " + state);
    	}else
    		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    			@Override
    			public void run() {
    				Log.w(TAG, "网络状态改变: " + state);
    				RefreshNetwork(state);
    			}
    		});
    }
    
    /**
     * Implemented in native code; the Java wrappers call them only from Runnables queued on the GL
     * thread.
     */
    private static native void ChangeStart(int start);
    public static native void RefreshNetwork(int state);
    private static native void TaskStart(int start);
    private static native void Radio(final String signal, final String content);
    
    /**
     * Sends a signal and content string pair to native Radio on the GL thread, logging both first.
     */
    public static void CallRadio(final String signal, final String content) {
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.w(TAG, "广播信号: " + signal + " " + content);
				Radio(signal, content);
			}
		});
    }
    
    // 获取当前音量最大值
    public static int CallGetMaxVolume() {
    	// Music stream values need onCreate to have set mAudioManager; valid volumes run from 0 to
    	// this maximum.
    	return mSelf.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    // 获取当前音量
    public static int CallGetCurrentVolume() {
    	return mSelf.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    // 设置音量
    public static void CallSetVolume(int volume) {
    	// Flags 0 sets the volume without showing the system volume panel or playing a sound.
    	mSelf.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
    
    // 获取当前wifi连接速度
    public static int CallGetNetworkLinkSpeed() {
    	return mSelf.mWifiManager.getConnectionInfo().getLinkSpeed();
    }

    // 获取当前wifi信号强度
    public static int CallGetNetworkRSSI() {
    	return mSelf.mWifiManager.getConnectionInfo().getRssi();
    }
    
    // 获取当前wifi信号等级 0-4级
    public static int CallGetCurrentRSSIStrength(){
    	// Maps the current RSSI onto 5 buckets, so the result is 0 to 4.
    	return WifiManager.calculateSignalLevel(mSelf.mWifiManager.getConnectionInfo().getRssi(), 5);
    }
}
