/*
 * Robolectric tests drive MainActivity from both sides: game events go in through the launcher's
 * callFromGame, and calls go straight to SdkFacade. UCGameSdk.defaultSdk() is driven through
 * setAccount, reset and getRoleData, which choose who logs in and expose the submitted role data.
 * Messages to the game are found as "event: message" log lines under tag "EgretGame". The SDK,
 * ResultCache and SdkWrapper are process-wide, so each test must be undone in stop, or its login
 * state would leak into the next test.
 */
package com.fenterex.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.sdk.GameUserLoginOperation;
import com.sdk.SdkWrapper;
import com.sdk.api.SdkFacade;
import com.sdk.util.ResultCache;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * SDKParam is a nested object. getString yields its JSON text, and fromJson maps it to
     * strings, so init logs debugMode=true, gameId=300, cpId=7. enablePayHistory is absent and
     * becomes false.
     */
    private static final String SDK_PARAM =
            "{\"SDKParam\":{\"debugMode\":true,\"cpId\":7,\"gameId\":300,\"enableLogout\":true}}";
    /**
     * The keys follow the order in which pay reads them, so renaming one key leaves that field and
     * every later one at its default.
     */
    private static final String PAY = "{\"amount\":\"6.00\",\"accountid\":\"acc\",\"callbackinfo\":\"cb\","
            + "\"notifyurl\":\"http://localhost/n\",\"cporderid\":\"order-1\",\"sign\":\"s\"}";
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // A test that already destroyed the activity must not destroy it a second time.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        sdk.reset();
        ResultCache.getInstance().remove("loginRet");
        SdkWrapper.getInstance().setSid(null);
    }

    /**
     * Draining the main looper runs the UI work that the event posted before the test checks
     * anything.
     */
    private void game(String name, String message) {
        activity.launcher.callFromGame(name, message);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the game got for the event, waiting up to 2 s for it; null if none. */
    private static String heard(String event) throws InterruptedException {
        // The loop makes 40 passes with a 50 ms sleep each, so it waits about 2 s. Each pass
        // drains the main looper, because results may be posted there.
        for (int i = 0; i < 40; i++) {
            idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EgretGame");
            // Scans newest first and strips the event name and ": ", so the latest message wins.
            for (int j = logs.size() - 1; j >= 0; j--) {
                if (logs.get(j).msg.startsWith(event + ": ")) {
                    return logs.get(j).msg.substring(event.length() + 2);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static long logCount(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }

    private void logIn() throws Exception {
        // The account must be set before init. Init success triggers loginDefault at once, and
        // with no account that login fails.
        sdk.setAccount("player");
        SdkFacade.initSdk(SDK_PARAM);
        idle();
    }

    @Test
    public void initWithJsonParamsBringsUpLoginAndTellsGame() throws Exception {
        logIn();
        assertTrue(logCount("JNI_ZWUCGameSdk", "debugMode=true, gameId=300, cpId=7") == 1);
        assertTrue(SdkFacade.isLoggedIn());
        assertEquals(0, SdkFacade.getStatus());
        JSONObject token = new JSONObject(SdkFacade.getSessionToken());
        assertEquals(0, token.getInt("code"));
        assertTrue(token.getString("sid").startsWith("player-"));
        assertEquals(token.toString(), new JSONObject(heard("SDKLoginResult")).toString());

        // The second init with the same parameters is expected to log "initSDK calling" no more
        // times, so the count stays at 1.
        SdkFacade.initSdk(SDK_PARAM);
        idle();
        assertEquals(1, logCount("JNI_ZWUCGameSdk", "initSDK calling"));
    }

    @Test
    public void initReadsConfigPropertiesForEmptyParamAndNothingWithoutIt() throws Exception {
        // "{}" has no SDKParam key, so init returns before initSdk and nothing is logged.
        SdkFacade.initSdk("{}");
        idle();
        assertEquals(0, logCount("JNI_ZWUCGameSdk", "initSDK calling"));

        // An empty SDKParam makes init read config.properties from the assets, which is expected
        // to supply gameId 200 and cpId 100.
        SdkFacade.initSdk("{\"SDKParam\":\"\"}");
        idle();
        assertEquals(1, logCount("JNI_ZWUCGameSdk", "gameId=200, cpId=100"));
    }

    @Test
    public void loginWithoutAccountFailsAndTellsGame() throws Exception {
        // No account is set, so the automatic login fails. The cached result then has code -1 and
        // the reason as msg.
        SdkFacade.initSdk(SDK_PARAM);
        idle();
        assertFalse(SdkFacade.isLoggedIn());
        assertEquals(-1, SdkFacade.getStatus());
        JSONObject token = new JSONObject(heard("SDKLoginResult"));
        assertEquals(-1, token.getInt("code"));
        assertTrue(token.has("msg"));
    }

    @Test
    public void payWhenLoggedInReachesSdkAndGameHearsUnpaid() throws Exception {
        logIn();
        // An empty event name with the pay JSON starts a payment. The answer code -1 is what
        // onPayResult sends for an unpaid order.
        game("", PAY);
        JSONObject answer = new JSONObject(heard("SDKPayResult"));
        assertEquals(-1, answer.getInt("code"));
        assertEquals("order-1", answer.getString("cpOrderId"));
        assertEquals("6.00", answer.getString("amount"));
    }

    @Test
    public void payWithMissingKeyKeepsLaterFieldsDefaultAndSdkRejectsIt() throws Exception {
        logIn();
        // Renaming notifyurl stops pay from reading at that key, so notifyUrl, cpOrderId and sign
        // stay empty. The SDK logs the empty order id, and no result reaches the game.
        game("", PAY.replace("\"notifyurl\"", "\"other\""));
        Thread.sleep(300);
        assertNull(heard("SDKPayResult"));
        assertEquals(1, logCount("JNI_ZWUCGameSdk", "cpOrderId is empty"));
    }

    @Test
    public void newerPayCancelsOneNotYetStarted() throws Exception {
        logIn();
        game("", PAY);
        // The first payment creates the "payHandlerLooper" thread that the loop below searches for
        // by name.
        assertNotNull(heard("SDKPayResult"));
        Looper payLooper = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("payHandlerLooper")) {
                payLooper = ((android.os.HandlerThread) thread).getLooper();
            }
        }
        // With the pay looper paused, order-2 is still queued when order-3 arrives, so
        // removeCallbacks drops it, and only order-3 is paid after unPause.
        shadowOf(payLooper).pause();
        game("", PAY.replace("order-1", "order-2"));
        game("", PAY.replace("order-1", "order-3"));
        shadowOf(payLooper).unPause();
        Thread.sleep(300);
        assertEquals("order-3", new JSONObject(heard("SDKPayResult")).getString("cpOrderId"));
        assertEquals(0, logCount("EgretGame", "order-2"));
    }

    @Test
    public void payWhenNotLoggedInBringsUpLogin() throws Exception {
        // Init runs before the account is set, so the first login fails. The test then expects the
        // payment event to bring up a login that succeeds, with no pay result sent to the game.
        SdkFacade.initSdk(SDK_PARAM);
        idle();
        sdk.setAccount("player");
        game("", PAY);
        assertTrue(SdkFacade.isLoggedIn());
        assertNull(heard("SDKPayResult"));
    }

    @Test
    public void logoutDropsLoginAndDialogBringsLoginBack() throws Exception {
        logIn();
        // Logout removes loginRet, so the session token reports -2. The logout callback then shows
        // the dialog, and its positive button is expected to start a new login.
        game("SDKLogout", "");
        assertFalse(SdkFacade.isLoggedIn());
        assertEquals(-2, new JSONObject(SdkFacade.getSessionToken()).getInt("code"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SdkFacade.isLoggedIn());
    }

    @Test
    public void logoutWhenNotLoggedInClearsFailedLogin() throws Exception {
        // Init without an account caches a failed login with -1. Logging out still drops that
        // result to -2, but the test expects no dialog.
        SdkFacade.initSdk(SDK_PARAM);
        idle();
        assertEquals(-1, new JSONObject(SdkFacade.getSessionToken()).getInt("code"));
        game("SDKLogout", "");
        assertEquals(-2, new JSONObject(SdkFacade.getSessionToken()).getInt("code"));
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void roleDataReachesSdkWithCodesForBadJsonAndBeforeInit() throws Exception {
        String role = "{\"roleid\":42,\"rolename\":\"hero\",\"servid\":3,\"servname\":\"s3\","
                + "\"level\":9,\"createtime\":\"1700000000\"}";
        // Before init, the SDK throws AliNotInitException, which submitRoleData reports as -1.
        // After init, text that is not JSON gives -2.
        assertEquals(-1, new JSONObject(SdkFacade.submitRoleData(role)).getInt("code"));
        logIn();
        assertEquals(-2, new JSONObject(SdkFacade.submitRoleData("not json")).getInt("code"));
        game("SDKPostInfo", role);
        SDKParams sent = sdk.getRoleData();
        // submitRoleData sends the role and zone ids as strings, and the level and creation time
        // as long values, so 42 arrives as "42" and 9 as 9L.
        assertEquals("42", sent.get("roleId"));
        assertEquals("hero", sent.get("roleName"));
        assertEquals(9L, sent.get("roleLevel"));
        assertEquals(1700000000L, sent.get("roleCTime"));
        assertEquals("3", sent.get("zoneId"));
        assertEquals("s3", sent.get("zoneName"));
        assertEquals(0, new JSONObject(SdkFacade.submitRoleData(role)).getInt("code"));
    }

    @Test
    public void exitFinishesOnlyWithLoginStatusZero() throws Exception {
        // Before login, the exit event is expected to leave the activity running. After login, the
        // back key is expected to finish it.
        game("SDKExitGame", "");
        assertFalse(activity.isFinishing());
        logIn();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitGameInterfaceFinishesWhenLoggedIn() throws Exception {
        logIn();
        game("SDKExitGame", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameCallsForPlatformSplashAndNative() throws Exception {
        // The platform query is expected to answer "android". callNative is expected to reply
        // "message from native" and to log its message under "Egret Launcher". After LoginLoaded,
        // rootLayout is expected to have no children.
        game("SDKGetPlatform", "");
        assertEquals("android", heard("SDKGetPlatformResult"));
        game("callNative", "hello");
        assertEquals("message from native", heard("callJS"));
        assertEquals(1, logCount("Egret Launcher", "hello"));
        FrameLayout root = activity.findViewById(R.id.rootLayout);
        game("LoginLoaded", "");
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void logReportsGoToLoggerAsEventAndError() {
        // Role creation reports are expected at debug level and charge status reports at error
        // level, both under tag "SdkFacade", in the order they were sent.
        game("SDKPostInfoCreateRole", "{\"role\":1}");
        game("SDKLogChargeStatus", "{\"charge\":2}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SdkFacade");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("{\"role\":1}", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("{\"charge\":2}", logs.get(1).msg);
    }

    @Test
    public void destroyedActivityNoLongerHearsSdkResults() throws Exception {
        SdkFacade.initSdk(SDK_PARAM);
        idle();
        // The failed login's cached result is cleared before the activity is destroyed. A login
        // made directly through the SDK is then expected to leave the facade logged out.
        ResultCache.getInstance().remove("loginRet");
        controller.destroy();
        sdk.setAccount("player");
        sdk.login(activity, new SDKParams());
        idle();
        assertFalse(SdkFacade.isLoggedIn());
    }

    @Test
    public void gameAccountCheckFailsWithEmptyReply() {
        // With an empty reply, the account check is expected to give -203.
        assertEquals(-203, GameUserLoginOperation.getInstance().process("user", "pw").getLoginResult());
    }
}
