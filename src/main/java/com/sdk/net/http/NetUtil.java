/*
 * Sends HTTP requests with Apache HttpClient, either as form-encoded POSTs or as GETs with a URL
 * query string, and turns the UTF-8 body of a 200 response into an object through the request's
 * parser; it also reports network state from ConnectivityManager. The async entry points wrap a
 * request in RequestTask and run it on the shared TaskExecutor. The task posts its outcome as a
 * Message to a ResultHandler on the main looper, which maps it to the Callback. The sync methods
 * return null instead of throwing for every failure they catch.
 */
package com.sdk.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sdk.util.Logger;
import com.sdk.util.TaskExecutor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 网络工具类
 */
public class NetUtil {
	private static final String TAG = "NetUtil";
	/** handler通知异常 */
	public static final int MSG_ERROR = 1;
	/** handler通知成功 */
	public static final int MSG_SUCCESS = 2;

	/**
	 * 回掉接口
	 * 
	 * @param <T>
	 */
	public static interface Callback<T> {
		/**
		 * 请求成功，responseData为响应数据对象
		 * 
		 * @param responseData
		 */
		public void onSuccess(T responseData);

		/**
		 * 请求出错，给出错误提示
		 * 
		 * @param err
		 */
		public void onError(String err);
	}

	/**
	 * 异步请求接口,需要Context是因为判断网络连接时需要
	 * 
	 * @param context
	 * @param params
	 *            请求参数
	 * @param callback
	 *            完成后获得回调通知
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void requestAsync(final Context context, final RequestParams params,
			final Callback<?> callback) {
		// The handler is bound to the main looper, so Callback methods run on the UI thread while
		// the request itself runs on an executor thread.
		final ResultHandler handler = new ResultHandler(context.getMainLooper(), callback);
		// This constructor sets MODE_NORMAL, so the task checks connectivity with this context
		// before posting.
		RequestTask request = new RequestTask(context, params, handler);
		TaskExecutor.getInstance().execute(request);
	}

	/**
	 * 异步请求接口，用于不需要Context的情况，跳过网络连接判断环节
	 * 
	 * @param params
	 * @param callback
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void requestAsync(final RequestParams params, final Callback<?> callback) {
		// With no Context, Looper.getMainLooper() supplies the main thread for callbacks, and the
		// task is built in MODE_NOT_CHECKNET so it skips isNetworkAvailable.
		Handler handler = new ResultHandler(Looper.getMainLooper(), callback);
		RequestTask request = new RequestTask(params, handler);
		TaskExecutor.getInstance().execute(request);
	}

	/**
	 * 同步POST请求方式
	 * 
	 * @param params
	 * @return 解析后的响应数据，失败返回null
	 */
	public static Object postSync(RequestParams params) {
		// Declared outside the try so the finally block can shut down its connection manager; each
		// call builds and discards its own client.
		HttpClient httpClient = null;
		try {
			// A null or empty parameter map counts as invalid input, so a POST with no form fields
			// is never sent; the null returned here is the same value used for errors.
			if (params.getParams() == null || params.getParams().size() <= 0
					|| TextUtils.isEmpty(params.getUrl())) {
				return null;
			}
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			// Both the connect and read timeouts are 10 000 ms; a timeout surfaces as an
			// IOException and yields null.
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpPost post = new HttpPost(params.getUrl());
			// 设置参数
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(toNameValuePairs(params
					.getParams()), HTTP.UTF_8);
			// The body is application/x-www-form-urlencoded in UTF-8, built from the map by
			// toNameValuePairs.
			post.setEntity(entity);
			HttpResponse response = httpClient.execute(post);
			// Only status 200 counts as success; any other code, including 201 or 204, returns
			// null without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				// Parsing is delegated to the request's ResponseParser; a JSONException from it is
				// caught below, so malformed JSON also yields null.
				return params.getParser().parse(respStr);
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);

		} catch (JSONException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);

		} finally {
			if (httpClient != null) {
				// Releases the client's connections whether the call returned a result or failed
				// after the client was created.
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Reached only after one of the caught exceptions, since every path through the try
		// returns.
		return null;
	}

	/**
	 * 同步GET请求方式
	 * 
	 * @param params
	 * @return 解析后的响应数据，失败返回null
	 */
	public static Object getSync(RequestParams params) {
		// Same flow as postSync, except the parameters go into the URL query string through
		// buildUrl instead of a form body.
		DefaultHttpClient httpClient = null;
		try {
			if (params.getParams() == null || params.getParams().size() <= 0
					|| TextUtils.isEmpty(params.getUrl())) {
				return null;
			}
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(buildUrl(params.getParams(), params.getUrl()));
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				return params.getParser().parse(respStr);
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);

		} catch (JSONException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);

		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isAvailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 获取当前活动网络的类型，不可用返回null
	 * 
	 * @param context
	 * @return 网络类型
	 */
	public static Integer getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns a boxed Integer so null can signal no usable network; otherwise the value is a
		// ConnectivityManager type constant such as TYPE_WIFI.
		return info != null && info.isAvailable() ? info.getType() : null;
	}

	/**
	 * Runs off the main thread and reports every outcome to the handler as a Message instead of
	 * throwing.
	 */
	private static class RequestTask implements Runnable {
		private static final int MODE_NORMAL = 0;
		private static final int MODE_NOT_CHECKNET = 1;
		private RequestParams params;
		private Context context;
		private Handler handler;
		/**
		 * mode selects whether run() checks connectivity; context is set only in MODE_NORMAL.
		 */
		private int mode;

		@SuppressWarnings("unused")
		public RequestTask(Context context, RequestParams params, Handler handler) {
			this.context = context;
			this.params = params;
			this.handler = handler;
			mode = MODE_NORMAL;

		}

		@SuppressWarnings("unused")
		public RequestTask(RequestParams params, Handler handler) {
			// context stays null here; run() never reads it in this mode because the ||
			// short-circuits before isNetworkAvailable.
			mode = MODE_NOT_CHECKNET;
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Message.obtain takes a pooled Message; the handler reads only its what and obj
			// fields.
			Message msg = Message.obtain();
			try {
				if (mode == MODE_NOT_CHECKNET || isNetworkAvailable(context)) {
					// The request is always a POST, never getSync. A null result is still sent as
					// MSG_SUCCESS, and ResultHandler turns it into onError.
					Object responseData = postSync(params);
					msg.what = MSG_SUCCESS;
					msg.obj = responseData;
					handler.sendMessage(msg);
				} else {
					// No connectivity is reported as MSG_ERROR with a null payload.
					msg.what = MSG_ERROR;
					msg.obj = null;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any unchecked exception, such as a RuntimeException from the parser, is also
				// mapped to MSG_ERROR so the caller is still notified.
				msg.what = MSG_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs on the looper given at construction and turns each task Message into one Callback call;
	 * with a null callback the result is dropped.
	 */
	private static class ResultHandler extends Handler {
		@SuppressWarnings("unused")
		private NetUtil.Callback callback;

		@SuppressWarnings("unused")
		public ResultHandler(Looper looper, NetUtil.Callback callback) {
			super(looper);
			this.callback = callback;

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// MSG_SUCCESS with a null obj means postSync failed on bad input, a non-200 status or
			// a caught exception, so it becomes a generic request-error message instead of
			// onSuccess.
			if (msg.what == MSG_SUCCESS) {
				if (msg.obj == null) {
					if (callback != null) {
						callback.onError("请求出错或网络不佳");
					}
				} else {
					if (callback != null) {
						// obj is the parser's result, for example a JSONObject from
						// JsonResponseParser.
						callback.onSuccess(msg.obj);
					}
				}
			} else if (msg.what == MSG_ERROR) {
				// MSG_ERROR covers both lost connectivity and exceptions thrown in run(), and both
				// show the same network-unavailable text.
				if (callback != null) {
					callback.onError("当前网络不可用，请先连接Internet！");
				}
			} else {
				// Any unknown what value is reported the same way as MSG_ERROR.
				if (callback != null) {
					callback.onError("当前网络不可用，请先连接Internet！");
				}
			}
		}
	}

	/**
	 * 将map转换成列表
	 * 
	 * @param params
	 * @return 参数列表
	 */
	public static List<NameValuePair> toNameValuePairs(HashMap<String, Object> params) {
		// A null map gives an empty list, not null, so callers always get a list back.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params == null) {
			return pairs;
		}
		// 同步遍历所有参数
		synchronized (params) {
			// Holds the map's own monitor while iterating, which excludes only other code that
			// synchronizes on the same map. Each value is sent as its toString(), so Integer 5
			// becomes "5". The order follows HashMap iteration.
			for (String key : params.keySet()) {
				BasicNameValuePair pair = new BasicNameValuePair(key, params.get(key).toString());
				pairs.add(pair);

			}
		}
		return pairs;
	}

	/**
	 * 根据参数构建URL
	 * 
	 * @param params
	 * @param url
	 * @return 拼接参数后的URL
	 */
	public static String buildUrl(HashMap<String, Object> params, String url) {
		// A null map or empty URL yields null, and an empty map returns the URL unchanged.
		if (params == null || TextUtils.isEmpty(url)) {
			return null;
		}
		synchronized (params) {
			StringBuilder urlbuilder = new StringBuilder(url);
			if (params.size() <= 0) {
				return urlbuilder.toString();
			}
			urlbuilder.append("?");
			// Keys are appended raw and values are URL-encoded in UTF-8, with spaces as '+'; the
			// order follows HashMap iteration and is unspecified.
			for (String key : params.keySet()) {
				try {
					urlbuilder.append(key).append("=")
							// 对参数进行编码
							.append(URLEncoder.encode(params.get(key).toString(), HTTP.UTF_8))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					// A failed encoding is only logged at debug level, and the loop moves on to
					// the next key.
					Logger.debug(TAG, e.getLocalizedMessage());
				}
			}
			// For example, {a:1, b:2} builds u?a=1&b=2& and then u?a=1&b=2, though the key order
			// may differ.
			urlbuilder.deleteCharAt(urlbuilder.length() - 1);// 移除最后面的一个“&”
			return urlbuilder.toString();
		}
	}
}
