package com.sdk.net.http;

import org.json.JSONException;

/**
 * 响应解析器，默认为JSON解析，若需要其他解析方式，继承此类即可
 */
public abstract class ResponseParser<T> {
	/**
	 * 解析响应信息
	 * 
	 * @param data
	 *            响应字符串
	 * @return 解析后的响应数据对象
	 * @throws JSONException
	 */
	public abstract T parse(String data) throws JSONException;

}
