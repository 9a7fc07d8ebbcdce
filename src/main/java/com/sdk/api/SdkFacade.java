/*
 * Gives the game static entry points that forward to the single SdkWrapper instance and add login
 * checks on top. Login state is read from the shared ResultCache entry "loginRet" without waiting
 * for it or consuming it. initSdk, pay and logout each branch on that check. registerActivity
 * should run before calls that need an activity, since it hands the activity to the wrapper and
 * registers the wrapper's callback receiver.
 */
package com.sdk.api;

import android.app.Activity;

import com.sdk.SdkWrapper;
import com.sdk.util.Logger;
import com.sdk.util.ResultCache;

import java.util.Map;

/** 
 * sdk方法 
 */
public class SdkFacade {
	private static final String TAG = "SdkFacade";

	/**
	 * 获取sdk对象
	 */
	public static SdkWrapper getSdk() {
		return SdkWrapper.getInstance();
	}
	
	/**
	 * 设置activity并注册回调
	 */
	public static void registerActivity(Activity activity) {
		SdkWrapper.getInstance().setActivity(activity);
		SdkWrapper.getInstance().registerCallbackReceiver();
	}

	/**
	 * 设置拉起信息
	 */
	public static void setPullupInfo(String pullupInfo) {
		SdkWrapper.getInstance().setPullupInfo(pullupInfo);
	}
	
	/**
	 * 界面登录
	 */
	public static void showAccountPrompt() {
		// The same login call is the fallback when pay finds no successful login.
		SdkWrapper.getInstance().login(false, "请输入账号");
	}
	

	/**
	 * 初始化sdk
	 */
	public static void initSdk(String json) {
		// 只在未登录情况下才初始化
		if(isLoggedIn()) return;
		SdkWrapper.getInstance().init(null, json);
	}

	/**
	 * session验证码
	 */
	public static String getSessionToken() {
		return SdkWrapper.getLoginInfoJson();
	}

	/**
	 * 已登录时支付，否则提示登录
	 */
	public static void pay(String json) {
		if(isLoggedIn()) {
			// Without a cached successful login no payment is made and the account
			// prompt is shown instead.
			SdkWrapper.getInstance().pay(json);
		} else {
			showAccountPrompt();
		}
	}
	
	/**
	 * 是否已经验证过
	 */
	public static boolean isLoggedIn() {
		Map<String, Object> loginRet = (Map<String, Object>) ResultCache.getInstance().peek("loginRet");
		if(loginRet==null) return false;
		
		// A cached result counts as logged in only when its "code" entry is an Integer equal to 0;
		// the map must hold that key, since a missing value fails on unboxing.
		return (Integer)loginRet.get("code")==0;
	}

	/**
	 * 登出接口
	 */
	public static void logout() {
		// 已经登录上 
		if(isLoggedIn()) {
			SdkWrapper.getInstance().logout();
		} else {
			// 登录不成功
			ResultCache.getInstance().remove("loginRet");
		}
	}

	/**
	 * 离开sdk界面
	 */
	public static void exit() {
		SdkWrapper.getInstance().finishActivity();
	}
	
	/**
	 * 状态为0时退出sdk
	 */
	public static void exitSdk(){
		// The wrapper only exits when its login status is exactly 0.
		if(getStatus() == 0) {
			SdkWrapper.getInstance().exitSdk();
		}
	}

	/**
	 * 获取当前status 
	 */
	public static int getStatus() {
		return SdkWrapper.getInstance().getLoginStatus();
	}

	/**
	 * 角色数据提交
	 */
	public static String submitRoleData(String json) {
		return SdkWrapper.submitRoleData(json);
	}

	/**
	 * 错误log回传
	 */
	public static void onLogError(String json){
		Logger.error(TAG, json);
	}

	/**
	 * 分析log回传
	 */
	public static void onLogEvent(String json){
		Logger.debug(TAG, json);
	}

}
