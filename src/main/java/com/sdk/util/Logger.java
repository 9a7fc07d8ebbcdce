package com.sdk.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class Logger {
	
	/**
	 * 冗长日志级别
	 */
	public static final int VERBOSE = Log.VERBOSE;

	/**
	 * 记录一条VERBOSE日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @see Log#v(String, String)
	 */
	public static void verbose(String tag, String msg) {
		// Passes straight to android.util.Log; no level check is done in this class.
		Log.v(tag, msg);
	}

	/**
	 * 记录一条VERBOSE日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @param tr 这个是Throwable对象，用来打印异常信息
	 * @see Log#v(String, String, Throwable)
	 */
	public static void verbose(String tag, String msg, Throwable tr) {
		Log.v(tag, msg, tr);
	}

	/**
	 * Records a DEBUG log with no level check.
	 */
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}


	/**
	 * 记录一条DEBUG日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @param tr 这个是Throwable对象，用来打印异常信息
	 * @see Log#d(String, String, Throwable)
	 */
	public static void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}
	
	/**
	 * Same as debug; the arguments are forwarded unchanged.
	 */
	public static void debugAlias(String tag, String msg) {
		debug(tag, msg);
	}
	
	/**
	 * 记录一条DEBUG日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @param tr 这个是Throwable对象，用来打印异常信息
	 * @see Log#d(String, String, Throwable)
	 */
	public static void debugAlias(String tag, String msg, Throwable tr) {
		debug(tag, msg, tr);
	}

	
	/**
	 * 记录一条WARN日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @see Log#w(String, String)
	 */
	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * 记录一条WARN日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @param tr 这个是Throwable对象，用来打印异常信息
	 * @see Log#w(String, String, Throwable)
	 */
	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
	
	/**
	 * Uses the throwable's message as the log text, so tr must not be null.
	 */
	public static void warn(String tag, Throwable tr) {
		Log.w(tag, tr.getMessage(), tr);
	}
	
	/**
	 * 记录一条ERROE日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @see Log#e(String, String)
	 */
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
	
	/**
	 * 记录一条ERROE日志
	 * 
	 * @param tag TAG
	 * @param msg 日志信息
	 * @param tr 这个是Throwable对象，用来打印异常信息
	 * @see Log#e(String, String, Throwable)
	 */
	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
	
	/**
	 * Uses the throwable's message as the log text, so tr must not be null.
	 */
	public static void error(String tag, Throwable tr) {
		Log.e(tag, tr.getMessage(), tr);
	}
}
