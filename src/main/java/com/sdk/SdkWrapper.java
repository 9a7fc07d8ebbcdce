/*
 * Drives UCGameSdk for the game through one process-wide object. init reads the SDK parameters
 * from JSON, or from config.properties in the assets, and initSdk posts the SDK's own init to the
 * main looper. Login, loginDefault and exitSdk run on the UI thread. pay queues its call on a
 * background thread and replaces any payment still waiting there. logout removes the cached
 * "loginRet" entry that getLoginInfoJson reads from ResultCache, while setSid and getSid hold the
 * token behind getLoginStatus. An activity must be stored first, because login, loginDefault,
 * logout, pay and exitSdk use it directly.
 */
package com.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.sdk.callbackinf.CallbackReceiver;
import com.sdk.util.PropertiesUtils;
import com.sdk.util.ResultCache;
import com.sdk.util.json.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps UCGameSdk for the whole process. The activity is static, so every call and queued task
 * uses whichever activity setActivity, init or initSdk last stored.
 */
public class SdkWrapper {
    private static final String LOG_TAG = "JNI_ZWUCGameSdk";
    private static Activity activity;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static SdkWrapper instance;


    /**
     * Kept so that unregisterCallbackReceiver passes the same object that was registered.
     */
    private CallbackReceiver callbackReceiver = null;

    /**
     * Created with handler on the first pay call and reused by every later payment.
     */
    private HandlerThread handlerThread = null;

    private Handler handler = null;

    /**
     * The payment runnable posted last, kept so the next pay can remove it if it has not run yet.
     */
    private Runnable payTask = null;

    /**
     * 认证令牌
     */
    private String sid = null;

    /**
     * 拉起信息
     */
    private String pullupInfo = null;

    private SdkWrapper() {

    }

    public static SdkWrapper getInstance() {
        if (instance == null)
            instance = new SdkWrapper();
        return instance;
    }


    /**
     * 设置activity对象
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        // The field is static, so this replaces the activity for every caller and for tasks
        // already queued.
        SdkWrapper.activity = activity;
    }

    /**
     * 注册回调事件
     */
    public void registerCallbackReceiver() {
        /**
         * 此方法目的为注册SDK的登录、支付等回调结果的接收器。
         */
        callbackReceiver = new CallbackReceiver();
        // The receiver is stored in the field first, so unregistering later passes this same
        // object.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(callbackReceiver);
        Log.d(LOG_TAG, "registerSdkEvent 注册回调事件.........");
    }

    /**
     * 反注册回调事件
     */
    public void unregisterCallbackReceiver() {
        /**
         * 此方法目的为反注册SDK的登录、支付等回调结果的接收器。
         */
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(callbackReceiver);
        // Passes the field as stored, which stays null until registerCallbackReceiver has run.
        Log.d(LOG_TAG, "unregisterSdkEvent 反注册回调事件.........");
    }

    /**
     * 设置拉起信息
     */
    public void setPullupInfo(String pullupInfo) {
        // initSdk reads this value when it builds its parameters, so set it before init for it to
        // reach the SDK.
        this.pullupInfo = pullupInfo;
    }


    /**
     * The activity argument reaches initSdk. The config.properties branch reads the activity
     * stored earlier, so setActivity must run first when SDKParam is empty.
     */
    public void init(Activity activity, String json) {

        String sdkParamJson = "";
        // Must end up with cpId and gameId as decimal strings. Otherwise Integer.valueOf throws
        // NumberFormatException out of init. A missing flag turns into false through
        // Boolean.valueOf.
        HashMap<String, String> sdkParams = null;
        try {
            /**
             * 解析客户端传递的SDK服务参数
             */
            JSONObject jsonData = new JSONObject(json);
            // A missing "SDKParam" key makes getString throw, and init returns without
            // initializing. An empty value falls back to config.properties in the assets instead,
            // and init returns as well if that file cannot be read.
            sdkParamJson = jsonData.getString("SDKParam");
        } catch (JSONException e) {
            // Input that is not JSON also returns here without logging or initializing.
            return;
        }
        try {

            if (sdkParamJson == null || "".equals(sdkParamJson)) {

                Properties prop = PropertiesUtils.load(SdkWrapper.activity.getAssets().open("config.properties"));
                // The raw Map cast copies the Properties entries into a plain HashMap of strings.
                sdkParams = new HashMap<String, String>((Map) prop);
            } else
                sdkParams = JsonUtils.fromJson(sdkParamJson);

        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable config.properties ends init before initSdk runs.
            return;
        }

        /**
         * 初始化sdk
         */
        initSdk(Boolean.valueOf(sdkParams.get("debugMode")),
                activity,
                Integer.valueOf(sdkParams.get("cpId")),
                Integer.valueOf(sdkParams.get("gameId")),
                0, "",
                Boolean.valueOf(sdkParams.get("enablePayHistory")),
                Boolean.valueOf(sdkParams.get("enableLogout")));
    }

    /**
     * 初始化SDK
     *
     * @param debugMode
     * @param gameActivity
     * @param cpId
     * @param gameId
     * @param serverId
     * @param serverName
     * @param enablePayHistory
     * @param enableLogout
     */
    private void initSdk(boolean debugMode, Activity gameActivity,
                          int cpId, int gameId,
                          final int serverId,
                          final String serverName,
                          boolean enablePayHistory,
                          boolean enableLogout) {
        // serverId and serverName are only logged here, and init passes 0 and an empty name.
        Log.d(LOG_TAG, "initSDK calling...");
        try {
            Log.d(LOG_TAG, "initSDK parameters: debugMode=" + debugMode
                    + ", gameId=" + gameId
                    + ", cpId=" + cpId
                    + ", serverId=" + serverId
                    + ", serverName=" + serverName
                    + ", enablePayHistory=" + enablePayHistory
                    + ", enableLogout=" + enableLogout);

            // A non-null activity replaces the stored one. With both null the method returns
            // before anything is posted.
            if (gameActivity != null)
                SdkWrapper.activity = gameActivity;
            else if (SdkWrapper.activity == null)
                return;

            final GameParamInfo gp = new GameParamInfo();
            /**
             *  横版/竖版
             *  设置液晶屏方向:UCOrientation.LANDSCAPE为横版, UCOrientation.PORTRAIT为竖版;
             */
            gp.setOrientation(UCOrientation.PORTRAIT);

            gp.setGameId(gameId);


            Log.d(LOG_TAG, "初始化 after gp values set");
            final SDKParams params = new SDKParams();
            params.put("gameParams", gp);

            // Holds whatever setPullupInfo stored before this call, or null if it was never
            // called.
            params.put("pullup_info", pullupInfo);

            // The SDK init runs later on the main thread, so initSdk returns before the SDK is
            // initialized. The posted task reads the static activity when it runs, so a
            // setActivity call in between changes which activity is used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        UCGameSdk.defaultSdk().initSdk(
                                activity, params);

                        // getDataString can be null, and string concatenation then logs the word
                        // null.
                        Log.d(LOG_TAG, "初始化  init SDK ........."
                                + "_pullupInfo:" + pullupInfo
                                + "   " + activity.getIntent().getDataString());

                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Logged once the task is posted, not once the SDK has finished initializing.
            Log.d(LOG_TAG, "after init SDK invoked");
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(LOG_TAG, e1.getMessage(), e1);
        }
    }

    /**
     * 调用登录
     *
     * @param callbackFunc
     * @param para
     */
    public void login(boolean callbackFunc, String para) {
        // Reads the static activity on the calling thread, so it must be set before the call, or
        // this line throws NullPointerException.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKParams param = new SDKParams();
                try {
                    // An empty SDKParams is passed, and the SDK's not-initialized exception is
                    // only logged.
                    UCGameSdk.defaultSdk().login(activity, param);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    // 未初始化
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 获取登录结果json字符串
     *
     * @return
     */
    public static String getLoginInfoJson() {
        Map<String, Object> loginRetMap = new HashMap<String, Object>();
        // Reads the entry under "loginRet", the same key that logout removes.
        Map<String, Object> tempLoginMap = (Map<String, Object>) ResultCache.getInstance().peek("loginRet");
        if (tempLoginMap == null) {
            // Code -2 means no login result is cached, for example after logout removed it.
            loginRetMap.put("code", -2);
            loginRetMap.put("msg", "获取数据失败");
            return JsonUtils.toJson(loginRetMap);
        }
        // The cached map is serialized as it is, with whatever keys it holds.
        return JsonUtils.toJson(tempLoginMap);
    }


    public void loginDefault() {
        // Starts the same empty-parameter login as login, with no arguments.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SDKParams param = new SDKParams();
                try {
                    UCGameSdk.defaultSdk().login(activity, param);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    // 未初始化
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * 调用登出
     */
    public void logout() {
        Log.d(LOG_TAG, "logout calling...");
        // The cache entry is removed before the SDK call, so getLoginInfoJson reports -2 even if
        // logout then throws. Only this entry is cleared, and sid keeps its value.
        ResultCache.getInstance().remove("loginRet");
        SDKParams param = new SDKParams();
        try {
            // Unlike login, this runs on the calling thread.
            UCGameSdk.defaultSdk().logout(activity, param);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage(), e);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 调用支付
     *
     * @param jsonStr
     *            支付参数json字符串
     */
    public void pay(String jsonStr) {
        // The first payment starts a looper thread named payHandlerLooper. Every later payment
        // posts to that same thread.
        if (handler == null) {
            handlerThread = new HandlerThread("payHandlerLooper");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        if (payTask != null) {
            // Removes the earlier payment only while it is still queued. One that is already
            // running carries on.
            handler.removeCallbacks(payTask);
            payTask = null;
        }
        final SDKParams params = new SDKParams();
        String amount = "0";
        String callbackInfo = "";
        String notifyUrl = "";
        String cpOrderId = "";
        String accountId = "";
        String sign = "";
        JSONObject data;
        try {
            // Input that is not JSON returns without posting, even though the earlier pending
            // payment has already been removed.
            data = new JSONObject(jsonStr);
        } catch (JSONException ex) {
            return;
        }
        // Reading stops at the first missing key. For example, a missing "notifyurl" leaves
        // notifyUrl, cpOrderId and sign empty, while amount, accountId and callbackInfo keep the
        // values read.
        try {
            amount = data.getString("amount");
            accountId = data.getString("accountid");
            callbackInfo = data.getString("callbackinfo");
            notifyUrl = data.getString("notifyurl");
            cpOrderId = data.getString("cporderid");
            sign = data.getString("sign");
        } catch (JSONException ex) {
            // 缺少的字段保持默认值
        }
        params.put("callbackInfo", callbackInfo);
        params.put("notifyUrl", notifyUrl);
        params.put("amount", amount);
        params.put("cpOrderId", cpOrderId);
        params.put("accountId", accountId);
        // The sign type is always sent as MD5, whatever the input holds.
        params.put("signType", "MD5");
        params.put("sign", sign);
        // Runs on the pay thread, not the UI thread, and reads the static activity when it runs.
        payTask = new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().pay(activity, params);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                    //传入参数错误异常处理
                    Log.e(LOG_TAG, "传入参数错误异常处理" + e.getMessage(), e);
                } catch (AliNotInitException e) {
                    e.printStackTrace();

                    Log.e(LOG_TAG, "未初始化或正在初始化时，异常处理" + e.getMessage(), e);
                } catch (AliLackActivityException e) {

                    e.printStackTrace();

                    Log.e(LOG_TAG, "activity为空，异常处理" + e.getMessage(), e);
                }
            }
        };

        // Posting returns at once, so pay reports nothing about the payment's outcome.
        handler.post(payTask);
    }


    /**
     * 关闭activity
     */
    public void finishActivity() {
        // The null check makes this a no-op before any activity is stored.
        if (activity != null)
            activity.finish();
    }

    //结束整个游戏
    public void exitSdk() {
        Log.d(LOG_TAG, "exitSDK calling...");
        // Reads the static activity on the calling thread, so it must be set first.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Passes null instead of an SDKParams. The not-initialized exception is
                    // swallowed without logging.
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (AliNotInitException e) {
                    //您未初始化
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 获取认证令牌
     *
     * @return
     */
    public String getSid() {
        Log.d(LOG_TAG, "getSid calling...");
        // Returns what setSid stored last, or null if setSid was never called.
        return sid;
    }

    /**
     * 设置认证令牌
     *
     * @param sid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 返回登录状态说明
     *
     * @return 返回 0 标识登录成功，返回-1标识登录失败
     */
    public int getLoginStatus() {

        // Returns 0 only for a non-null, non-empty sid. For example, null and "" both give -1.
        if (getSid() != null) {
            if (!"".equals(getSid())) {
                return 0;
            } else return -1;
        } else return -1;
    }


    /**
     * 提交游戏角色数据
     *
     * @param json 角色数据json字符串
     */
    public static String submitRoleData(String json) {
        // Static, so it runs on the caller's thread and uses the activity stored in the static
        // field.
        Map<String, Object> retMap = new HashMap<String, Object>();
        JSONObject data = null;

        // Defaults used for any key after the first one missing from the input.
        long roleId = 0;//游戏角色ID
        String roleName = "";//游戏角色名称
        int level = 1;// 游戏角色等级
        String createTime = "0";// 角色创建时间(时间戳)
        int zoneId = 0; //游戏区服ID
        String zoneName = ""; //游戏区服名称

        try {
            data = new JSONObject(json);
        } catch (JSONException ex) {
            // Code -2 marks input that is not JSON, and nothing is sent to the SDK.
            retMap.put("code", -2);
            retMap.put("msg", "err");
            return JsonUtils.toJson(retMap);
        }
        try {
            // Reading stops at the first missing key, as in pay. For example, a missing "servid"
            // leaves servname, level and createtime at their defaults.
            roleId = data.getLong("roleid");//游戏角色ID
            roleName = data.getString("rolename");
            zoneId = data.getInt("servid");
            zoneName = data.getString("servname");
            level = data.getInt("level");
            createTime = data.getString("createtime");
        } catch (JSONException ex) {
            // 缺少的字段保持默认值
        }

        try {
            // A non-numeric createtime throws NumberFormatException, which none of these catches
            // handles, so it leaves the method. The default "0" gives 0.
            long roleCTime = Long.valueOf(createTime);

            SDKParams params = new SDKParams();
            // The ids are sent as strings and the level as a long, for example level 5 becomes 5L.
            params.put("roleId", String.valueOf(roleId));  //游戏角色ID
            params.put("roleName", roleName); //游戏角色昵称
            params.put("roleLevel", (long) level);  //游戏角色等级
            params.put("roleCTime", roleCTime);   //角色创建时间
            params.put("zoneId", String.valueOf(zoneId));                  //游戏区服ID
            params.put("zoneName", zoneName);              //游戏区服名称

            UCGameSdk.defaultSdk().submitRoleData(activity, params);
            Log.e("UCGameSdk", "提交游戏扩展数据功能调用成功");
            // Code 0 is set only after submitRoleData returns without throwing.
            retMap.put("code", 0);
            retMap.put("msg", "账号有效");
        } catch (AliNotInitException e) {
            e.printStackTrace();
            // Code -1 covers both an uninitialized SDK and a missing activity.
            retMap.put("code", -1);
            retMap.put("msg", "err");
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            retMap.put("code", -1);
            retMap.put("msg", "err");
        }
        return JsonUtils.toJson(retMap);
    }

}
