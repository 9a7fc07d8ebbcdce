/*
 * Parses a response string into an org.json JSONObject; malformed or non-object text throws
 * JSONException, which NetUtil's sync methods catch and turn into null.
 */
package com.sdk.net.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser extends ResponseParser {

	@Override
	public Object parse(String data) throws JSONException {

		return parseJson(data);
	}

	public JSONObject parseJson(String data) throws JSONException {

		return new JSONObject(data);
	}

}
