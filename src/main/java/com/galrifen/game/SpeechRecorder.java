/*
 * Keeps one lazily made recorder per process; later getInstance calls ignore their context and
 * return the first one.
 */
package com.galrifen.game;

import android.content.Context;

// 录音机单例
public class SpeechRecorder {
	private static SpeechRecorder mInstance;
	private Context mContext; // 创建时的上下文

	private SpeechRecorder(Context context) {
		mContext = context;
	}

	public static SpeechRecorder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SpeechRecorder(context);
		}
		return mInstance;
	}
}
