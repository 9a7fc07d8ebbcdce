/*
 * Mutable holder that bundles a request's URL, parameter map, Context and ResponseParser.
 * NetUtil's request methods read the URL, the map and the parser from it. Public fields and
 * setters both allow changes after construction.
 */
package com.sdk.net.http;

import android.content.Context;

import java.util.HashMap;

/**
 * 请求参数对象，包括请求URL、请求参数、Context、响应解析器
 */
public class RequestParams {
	public String url;
	public Context context;
	/**
	 * Values are sent through toString(), and a null or empty map makes postSync and getSync
	 * return null.
	 */
	public HashMap<String, Object> params;
	public ResponseParser<?> parser;

	public RequestParams(String url, Context context, HashMap<String, Object> params,
			ResponseParser<?> parser) {
		this.url = url;
		this.context = context;
		this.params = params;
		this.parser = parser;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public ResponseParser<?> getParser() {
		return parser;
	}

	public void setParser(ResponseParser<?> parser) {
		this.parser = parser;
	}

}
