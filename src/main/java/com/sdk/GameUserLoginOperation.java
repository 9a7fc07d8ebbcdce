/*
 * Builds the result the SDK asks for through its game-user login callback. When idRet holds JSON,
 * its loginResultCode and sid fill the result. Otherwise the result keeps the -203 failure code
 * and an empty sid. Any exception also resets it to that failure pair.
 */
package com.sdk;

import android.util.Log;

import cn.uc.gamesdk.callback.GameUserLoginResult;
import cn.uc.gamesdk.callback.IGameUserLogin;

import org.json.JSONObject;

/**
 * @description 游戏用户登录操作实现。
 */
public class GameUserLoginOperation implements IGameUserLogin {
	/**
	 * The tag carries the JNI_ prefix that SdkWrapper also uses for its log tag.
	 */
	private static final String TAG = "JNI_GameUserLoginOperation";

	/**
	 * Created lazily by getInstance, and every later call returns the same object.
	 */
	private static GameUserLoginOperation instance;

	public static GameUserLoginOperation getInstance() {
		if (instance == null) {
			instance = new GameUserLoginOperation();
		}
		return instance;
	}

	/**
	 * 
	 * @param username
	 *            游戏账号名
	 * @param password
	 *            游戏账号密码
	 * @return <code>GameUserLoginResult</code>对象，如果进行游戏用户账号校验<br/>
	 *         通过，将<code>GameUserLoginResult</code>的<code>loginResult</code>
	 *         属性值设置为0，并设置<code>sid</code>属性为用户的SESSID。<br/>
	 *         如果进行游戏用户的账号校验不通过，将<code>GameUserLoginResult</code>的
	 *         <code>loginResult</code>属性值设置为-203。<br/>
	 * 
	 * ***<b>注意：</b>登录不成功,请返回-203***
	 */
	@Override
	public GameUserLoginResult process(String username, String password) {
		GameUserLoginResult result = new GameUserLoginResult();
		try {
			// Only a mask of the password reaches the log.
			Log.d(TAG, "invoke game user login operation to C++, " + "username="
					+ username + ", password=***");
			String idRet = "";
			// Starts at -203, the failure code the callback contract asks for, so it stands unless
			// a parsed reply replaces it.
			int rc = -203;
			{
				String sid = "";
				if (idRet != null && idRet.length() > 0) {
					JSONObject retJsonObj = new JSONObject(idRet);
					// A missing key throws JSONException, which the catch below turns into -203
					// with an empty sid.
					rc = retJsonObj.getInt("loginResultCode");
					sid = retJsonObj.getString("sid");
				}
				Log.d(TAG, "got game user authentication result: "
						+ "gameUserLoginResultCode=" + rc + ", " + "sid="
						+ (sid.length() > 0 ? "***" : ""));
				result.setLoginResult(rc);
				result.setSid(sid);
			}
		} catch (Throwable t) {
			Log.e(TAG, t.getMessage(), t);
			result.setLoginResult(-203);
			result.setSid("");
		}

		return result;
	}
}
