/*
 * Static Android helpers used across the SDK: dialogs and toasts, stream reading, a shell chmod,
 * device and screen queries, timestamps, version comparison, keyboard control, date handling,
 * layout sizing and dp/px conversion. Screen size flows through getScreenResolution, which builds
 * a "width*height" string that getScreenWidth and getScreenHeight split again. The two
 * layout-parameter builders call both of them, so each build queries the display twice, and all of
 * these screen methods need the context to be an Activity.
 */
package com.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
	public static final String TAG = "CommonUtil";
	public static final boolean DEBUG = true;

	/**
	 * 通用消息对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param positiveText
	 *            显示正向按钮的文字
	 * @param positiveClickListener
	 *            正向按钮点击事件
	 * @param cancelable
	 *            是否返回键可关闭
	 */
	public static void showSimpleDialog(Context context, String title,
	        String message, String positiveText,
	        DialogInterface.OnClickListener positiveClickListener, boolean cancelable) {
		// The dialog is shown at once with only a positive button; a null listener means a click
		// just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, positiveClickListener);
		builder.setCancelable(cancelable);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 通用确认提问对话框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param iconId
	 * @param positiveClickListener
	 * @param negativeClickListener
	 * @param cancelable
	 */
	public static void showConfirmDialog(Context context, String title, String msg,
	        Integer iconId,
	        DialogInterface.OnClickListener positiveClickListener, String okText,
	        DialogInterface.OnClickListener negativeClickListener, String cancelText, boolean cancelable) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (iconId != null) {
			builder.setIcon(iconId);
		}

		builder.setTitle(title);
		builder.setMessage(msg);
		// A null or empty okText falls back to "YES".
		builder.setPositiveButton(TextUtils.isEmpty(okText) ? "YES" : okText,
		        positiveClickListener);

		if (TextUtils.isEmpty(cancelText)) {
			cancelText = "NO";
		}
		
		// The negative button, and so the "NO" default above, is used only when a negative
		// listener is given.
		if(negativeClickListener != null) {
			builder.setNegativeButton(cancelText, negativeClickListener);
		}
		builder.setCancelable(cancelable);

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 显示一个通用提示弹窗
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            消息内容
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读取一个输入流到字符串 流关闭等等
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readStream(InputStream inputStream) {

		// readLine drops line terminators, so lines are joined with no separator; two lines "a"
		// and "b" yield "ab". On a read error the text read so far is returned, and the stream is
		// closed in every case.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

		StringBuilder sb = new StringBuilder();

		try {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 文件系统命令chmod
	 * 
	 * @param perm
	 * @param path
	 */
	public static void chmod(String perm, String path) {
		try {
			// perm and path are joined with single spaces; the call returns once chmod has ended.
			String cmd = "chmod " + perm + " " + path;
			Process process = Runtime.getRuntime().exec(cmd);
			// Closing the child's input first means chmod gets no stdin; waitFor then blocks until
			// the command ends, and any errors are only printed.
			process.getOutputStream().close();
			process.waitFor();
			process.getInputStream().close();
			process.getErrorStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context
	 * @return mac地址，获取不到时为空字符串
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
		        .getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// When no address is available, an empty string is returned rather than null.
		if (wifiInfo.getMacAddress() == null) {
			return "";
		}
		return wifiInfo.getMacAddress();
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @param context
	 * @return xxx*xxx
	 */
	private static String getScreenResolution(Context context) {
		int ver = Build.VERSION.SDK_INT;
		DisplayMetrics display = new DisplayMetrics();
		int width = 0, height = 0;
		Display d;
		try {
			// Any failure to get the display, including a context that is not an Activity, becomes
			// a RuntimeException.
			d = ((Activity) context).getWindowManager().getDefaultDisplay();
		} catch (Exception e) {
			throw new RuntimeException("Context 应该是activity");
		}

		d.getMetrics(display);
		width = display.widthPixels;
		height = display.heightPixels;

		Logger.debug(TAG, "Run1 first get resolution:" + width + " * " + height+", ver "+ver);

		// Below HONEYCOMB_MR2 the metrics height is kept. At that level getRealHeight is called by
		// reflection, and above it getRawHeight, each falling back to the metrics height on any
		// error. Width always comes from the metrics.
		if (ver < Build.VERSION_CODES.HONEYCOMB_MR2) {

			height = display.heightPixels;

		} else if (ver == Build.VERSION_CODES.HONEYCOMB_MR2) {
			try {
				Method mt = d.getClass().getMethod("getRealHeight");
				height = (Integer) mt.invoke(d);
			} catch (Exception e) {
				height = display.heightPixels;
				e.printStackTrace();
				return width + "*" + height;
			}
		} else if (ver > Build.VERSION_CODES.HONEYCOMB_MR2) {
			try {
				Method mt = d.getClass().getMethod("getRawHeight");
				height = (Integer) mt.invoke(d);
			} catch (Exception e) {
				height = display.heightPixels;
				e.printStackTrace();
				return width + "*" + height;
			}
		}
		
		Logger.debug(TAG, "Run2 Calibration  resolution:" + width + "*" + height);

		return width + "*" + height;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		String resolution = getScreenResolution(context);
		// The text before "*" is the width, so "1080*1920" gives 1080; getScreenHeight takes the
		// text after it and gives 1920.
		String width = resolution.substring(0, resolution.indexOf("*"));
		return Integer.valueOf(width);
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		String resolution = getScreenResolution(context);
		String height = resolution.substring(resolution.indexOf("*") + 1);
		return Integer.valueOf(height);
	}

	/**
	 * 获取时间戳
	 */
	public static int getTimestamp() {
		int timestamp = 0;

		// The value is seconds since the epoch, so the zone given to Time does not change it;
		// toMillis(true) ignores daylight saving, and the result is divided by 1000 and cast to
		// int.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		timestamp = (int) (t.toMillis(true) / 1000);

		return timestamp;
	}

	/**
	 * 获取机型
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 延时1秒后回到桌面并退出进程
	 * 
	 * @param context
	 */
	public static void restartApp(final Context context) {
		// The work runs on a new thread that first sleeps one second; any exception, including an
		// interrupt, is swallowed.
		new Thread() {
			@Override
			public void run() {
				int ver = Build.VERSION.SDK_INT;
				try {
					sleep(1000);
					// Above ECLAIR_MR1 it opens the home screen, with NEW_TASK so a non-Activity
					// context may start it, then ends the process. Otherwise it asks
					// ActivityManager to restart the package.
					if (ver > Build.VERSION_CODES.ECLAIR_MR1) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						System.exit(0);
					} else {
						ActivityManager am = (ActivityManager) context
						        .getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(context.getPackageName());
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * 当前版本是否比新版本旧
	 * 
	 * @param current
	 * @param latest
	 * @return
	 */
	public static boolean isVersionNewer(String current, String latest) {

		// Returns true when latest is ahead of current, comparing dot-separated parts left to
		// right. For example, "1.10" against "1.2" is true because 10 > 2 as numbers.
		String[] vals1 = latest.split("\\.");
		String[] vals2 = current.split("\\.");

		boolean isNewer = false;
		int minLength = vals1.length > vals2.length ? vals2.length : vals1.length;

		int i = 0;
		for (i = 0; i < minLength; i++) {

			try {
				// A part that is not a number makes valueOf throw, and that part is then compared
				// as a string, so "1.b" is ahead of "1.a".
				int iVal1 = Integer.valueOf(vals1[i]);
				int iVal2 = Integer.valueOf(vals2[i]);
				if (iVal1 > iVal2) {
					isNewer = true;
					break;
				}
				if (iVal1 < iVal2) {
					break;
				}
			} catch (Exception e) {
				// 可能版本号是字符串，按照字符串处理
				if (vals1[i].compareTo(vals2[i]) > 0) {
					isNewer = true;
					break;
				}
				if (vals1[i].compareTo(vals2[i]) < 0) {
					break;
				}
			}
		}

		// The loop only reaches minLength when all shared parts are equal, so a longer latest
		// wins: "1.2.1" against "1.2" is true, while equal versions give false.
		if (i == minLength && vals1.length > vals2.length) {
			isNewer = true;
		}

		return isNewer;
	}
	
	/**
	 * md5加密
	 */
	public static String getLowerMd5(String str) {
		// md5 yields an empty string when hashing fails, so the result is then empty too.
		return Md5Util.md5(str).toLowerCase(Locale.getDefault());
	}

	public static int getOrientation(Context context) {
		// Returns one of the Configuration ORIENTATION_ constants.
		return context.getResources().getConfiguration().orientation;
	}
	
	public static void showKeyboard(Context context, EditText editText) {
		// Focus is requested before the input method is asked to show the keyboard for this field.
		editText.requestFocus();
		InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(editText, 0);
		// 光标移到末尾
		editText.setSelection(editText.getText().toString().length());
	}
	
	public static void hideKeyboard(Activity activity) {
		// getCurrentFocus can be null, in which case the overload below does nothing.
		hideKeyboard(activity, activity.getCurrentFocus());
	}
	
	public static void hideKeyboard(Activity activity, View v) {
		if (v == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String format) {
		// A new formatter is built on each call from the given pattern, using the default locale.
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(date);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String dateStr, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			// A string that does not match the pattern gives null after the stack trace is
			// printed.
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}

	/**
	 * 获取一个全屏view的LayoutParams，
	 * 当横屏时leftRightMarginLand表示左右的至屏幕的dp位置 topBottomMarginLand表示上下距离屏幕的dp位置
	 * 当竖屏时leftRightMarginPor表示左右的至屏幕的dp位置 topBottomMarginPor表示上下距离屏幕的dp位置
	 * 
	 * @param context
	 *            上下文
	 * @return LayoutParams
	 */
	public static FrameLayout.LayoutParams createLayoutParams(Context context,
			int leftRightMarginLand, int topBottomMarginPor,
	        int topBottomMarginLand, int leftRightMarginPor, int gravity) {
		// Margins are given in dp and removed from both sides. For example, a 1080 px wide
		// portrait screen with leftRightMarginPor 20 at density 3 loses 60 px twice, leaving 960.
		// The argument order mixes landscape and portrait values, and any other orientation keeps
		// the full screen size.
		int screenWidth = getScreenWidth(context);
		int screenHeight = getScreenHeight(context);
		int orientation = getOrientation(context);

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenHeight -= dpToPx(context, topBottomMarginLand) * 2;
			screenWidth -= dpToPx(context, leftRightMarginLand) * 2;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenHeight -= dpToPx(context, topBottomMarginPor) * 2;
			screenWidth -= dpToPx(context, leftRightMarginPor) * 2;
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
		        screenHeight);
		lp.gravity = gravity;

		return lp;
	}

	/**
	 * 获取一个尺寸缩放后全屏view的LayoutParams，
	 * 
	 * @param context
	 *            上下文
	 * @param widthScaleLand
	 *            横屏时控件宽度与屏幕宽度比例
	 * @param widthScalePor
	 *            竖屏时控件宽度与屏幕宽度比例
	 * @param heightScaleLand
	 *            横屏时控件高度与屏幕高度比例
	 * @param heightScalePor
	 *            竖屏时控件高度与屏幕高度比例
	 * @param gravity
	 *            显示位置
	 * @return LayoutParams
	 */
	public static FrameLayout.LayoutParams createScaledLayoutParams(Context context,
			double widthScaleLand, double widthScalePor,
	        double heightScaleLand, double heightScalePor, int gravity) {
		// Each side is the screen size times the scale for the current orientation, truncated;
		// 1920 px wide in landscape at 0.8 gives 1536. Any other orientation keeps the full size.
		int screenWidth = getScreenWidth(context);
		int screenHeight = getScreenHeight(context);
		int orientation = getOrientation(context);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			screenHeight = (int) (screenHeight * heightScaleLand);
			screenWidth = (int) (screenWidth * widthScaleLand);

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenHeight = (int) (screenHeight * heightScalePor);
			screenWidth = (int) (screenWidth * widthScalePor);
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
		        screenHeight);
		lp.gravity = gravity;

		return lp;
	}

	/**
	 * 通过layoutName获取自定义控件view
	 * 
	 * @param context
	 *            上下文
	 * @param layoutName
	 *            布局文件名
	 * @return
	 */
	public static View inflateLayout(Context context, String layoutName) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// LayoutResolver turns the name into a layout id, and the view is inflated with no parent,
		// so the XML root's layout params are not applied.
		int layoutId = LayoutResolver.getLayoutId(context, layoutName);
		return inflater.inflate(layoutId, null);
	}

	/**
	 * 创建一个webview
	 * 
	 * @param activity
	 * @param loadUrl
	 * @return
	 */
	public static WebView createWebView(Activity activity, String loadUrl) {
		WebView webView = new WebView(activity);
		// Loading starts at once, before the view is attached to anything.
		webView.loadUrl(loadUrl);

		return webView;
	}

	/**
	 * Converts dp to px
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, float dp) {
		// The result is truncated, so 10 dp at density 2.625 is 26.25 and gives 26.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
		        context.getResources().getDisplayMetrics());
	}

	/**
	 * Converts px to dp
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context context, float px) {

		// Adding 0.5 before the cast rounds non-negative values to nearest. At density 3, 100 px
		// is 33.33 and gives 33; at density 1.5 it is 66.67 and gives 67.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 让webview可以滚动显示
	 * 
	 * @param activity
	 * @param webView
	 * @return
	 */
	public static ScrollView wrapInScrollView(Activity activity, WebView webView) {
		ScrollView scrollView = new ScrollView(activity);
		// The scroll view has a white background and holds the web view as its only child.
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.addView(webView);
		return scrollView;
	}


	/**
	 * Only the last character is checked. A digit, ASCII letter or underscore is always kept, and
	 * any other character is deleted only when the text is longer than maxLength. With maxLength
	 * 3, "abc!" loses the "!" while "ab!" is kept.
	 */
	public static void trimInvalidChars(Editable s,int maxLength) {
		try {
			String str = s.toString();
			int len = str.length();
			if(len > 0) {
				char c = str.charAt(len - 1);
				if (c >= '0' && c <= '9') {
					return;
				}
				if (c >= 'A' && c <= 'Z') {
					return;
				}
				if (c >= 'a'
						&& c <= 'z') {
					return;
				}
				if (c == '_') {
					return;
				}
				if(len <= maxLength) { // 不超过指定长度
					return;
				}
				s.delete(str.length() - 1, str.length());
			}
		}catch(Exception e) {
			Logger.error(TAG, "edittext error");
		}
	}
	
	/**
	 * 选择对话框
	 * @param activity
	 * @param title
	 * @param text
	 * @param buttons
	 * @param cancelable
	 * @param yesListener
	 */
	public static void showChoiceDialog(Activity activity, String title, String text, String[] buttons, boolean cancelable, DialogInterface.OnClickListener yesListener) {
		// buttons needs at least two entries: the first labels the positive button, the second a
		// negative one with no listener, which just dismisses. cancelable only controls closing by
		// a touch outside.
		AlertDialog dialog = new AlertDialog.Builder(activity).
				setTitle(title).
				setMessage(text).
				setPositiveButton(buttons[0], yesListener).
				setNegativeButton(buttons[1], null).create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

}
