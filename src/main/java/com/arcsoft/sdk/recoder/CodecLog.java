/*
 * Static switch that lets the encoder classes' debug, info and error logs through to
 * android.util.Log only after enableLog(true).
 */
package com.arcsoft.sdk.recoder;

import android.util.Log;

/**
 * log 输出开关类
 */
public class CodecLog {
	/**
	 * Off by default, so all output is dropped until enableLog is called.
	 */
	private static boolean mEnableLog = false;
	/**
	 * debug 输出开关
	 */
	public static void d(String tag, String msg) {
		if (mEnableLog) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * error 输出开关
	 */
	public static void e(String tag, String msg) {
		if (mEnableLog) {
			Log.e(tag, msg);
		}
	}
	/**
	 * 输出开关控制函数
	 */
	public static void enableLog(boolean enable){
		mEnableLog = enable;
	}
	/**
	 * info 输出开关
	 */
	public static void i(String tag, String msg) {
		if (mEnableLog) {
			Log.i(tag, msg);
		}
	}


}
