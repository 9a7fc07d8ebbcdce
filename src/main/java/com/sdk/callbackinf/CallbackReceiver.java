/*
 * Receives the SDK's event callbacks and passes them on. A successful init starts a login through
 * SdkWrapper.loginDefault. Login success or failure is stored under "loginRet" in ResultCache and
 * then sent to the game through MainActivity.callJs. A logout shows the exit dialog, a confirmed
 * exit goes to SdkFacade.exit, and pay results reach the game as JSON without being cached.
 */
package com.sdk.callbackinf;

import cn.uc.gamesdk.callback.SDKEventListener;

import com.fenterex.aligames.MainActivity;
import com.sdk.SdkWrapper;
import com.sdk.api.SdkFacade;
import com.sdk.constants.ErrorCodes;
import com.sdk.util.ResultCache;
import com.sdk.util.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK登录、支付等回调结果的接收器，结果通知给游戏
 */
public class CallbackReceiver implements SDKEventListener {

	/**
	 * 初始化成功后调起登录
	 */
	@Override
	public void onInitSucceeded() {
		SdkWrapper.getInstance().loginDefault();
	}

	/**
	 * 登录成功：保存sid并缓存登录结果
	 */
	@Override
	public void onLoginSucceeded(String sid) {
		// The sid is stored before the result is cached and the game is told, so getLoginStatus
		// already returns 0 when the game hears of the login. A failed login does not clear a sid
		// stored earlier.
		SdkWrapper.getInstance().setSid(sid);
		Map<String, Object> loginRet = new HashMap<String, Object>();
		loginRet.put("code", 0);
		loginRet.put("sid", sid);
		cacheLoginResult(loginRet);
	}

	/**
	 * 登录失败：缓存失败结果
	 */
	@Override
	public void onLoginFailed(String reason) {
		Map<String, Object> loginRet = new HashMap<String, Object>();
		loginRet.put("code", ErrorCodes.CODE_MINUS_1);
		loginRet.put("msg", reason);
		cacheLoginResult(loginRet);
	}

	/**
	 * 缓存登录结果并通知游戏
	 */
	private static void cacheLoginResult(Map<String, Object> loginRet) {
		// The cache must be filled first, because the message sent on the next line is read back
		// through SdkFacade.getSessionToken rather than taken from loginRet.
		ResultCache.getInstance().put("loginRet", loginRet);
		MainActivity.callJs("SDKLoginResult", SdkFacade.getSessionToken());
	}

	/**
	 * 登出成功，提示重新登录
	 */
	@Override
	public void onLogoutSucceeded() {
		MainActivity.showExitDialog();
	}

	/**
	 * 确认退出游戏
	 */
	@Override
	public void onExitConfirmed() {
		SdkFacade.exit();
	}

	/**
	 * 支付结果通知游戏
	 */
	@Override
	public void onPayResult(boolean paid, String cpOrderId, String amount) {
		Map<String, Object> payRet = new HashMap<String, Object>();
		// Unpaid results use the same -1 code as a failed login, and the order id and amount are
		// passed back unchanged.
		payRet.put("code", paid ? 0 : ErrorCodes.CODE_MINUS_1);
		payRet.put("cpOrderId", cpOrderId);
		payRet.put("amount", amount);
		MainActivity.callJs("SDKPayResult", JsonUtils.toJson(payRet));
	}
}
