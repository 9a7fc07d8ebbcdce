/*
 * Hosts a script game inside the launcher's NativeActivity. onCreate lays out the root view, shows
 * a splash image and registers named bridge callbacks. It then configures the launcher, installs a
 * progress callback, passes the launch intent's data to SdkFacade and starts loading the runtime.
 * Calls from the script are routed to SdkFacade methods. The static instance lets callJs and
 * showExitDialog reach the activity from static code. The splash image stays until the script
 * calls LoginLoaded.
 */
package com.fenterex.aligames;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.api.SdkFacade;
import com.sdk.util.CommonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity {
    private final String text = "";
    private final boolean flag = false;
    private FrameLayout rootLayout = null;
    /**
     * Created during activity construction, so it posts to the main thread. It is used only for
     * the delayed runtime retry.
     */
    private Handler handler = new Handler();
    private ImageView splashImage = null;
    /**
     * Set in onCreate and read by callJs, showExitDialog and the SDKGetPlatform callback.
     */
    private static MainActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.rootLayout);
        // Launcher views are added to rootLayout before showSplashImage adds the splash. The
        // FrameLayout draws later children on top, so the splash covers the game.
        launcher.initViews(rootLayout);
        instance = this;

        showSplashImage();
        // Handlers must be registered before loadRuntime at the end of onCreate so the script
        // finds them when it starts.
        registerNativeCallbacks();
        launcher.closeLoadingViewAutomatically = 1;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;

        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String status, int progress) {
                // Only two statuses act: a retry reloads the runtime after 1000 ms, and
                // loadingGame starts the runtime with false. The other statuses are ignored.
                switch (status) {

                    case "requestingRuntime":
                        break;
                    case "loadingRuntime":
                        break;
                    case "retryRequestingRuntime":
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launcher.loadRuntime("");
                            }
                        }, 1000);
                        break;
                    case "loadingGame":
                        launcher.startRuntime(false);
                        break;
                    case "gameStarted":
                        break;
                    case "loadRuntimeFailed":
                        break;
                }
            }
        };

        SdkFacade.registerActivity(this);
        String data = null;
        Intent intent = getIntent();
        try {
            // The data URI is used first, falling back to the "data" extra when it is empty. If
            // either lookup throws, data may stay null and is still passed on.
            data = intent.getDataString();
            if (TextUtils.isEmpty(data)) {
                data = intent.getStringExtra("data");
            }
        } catch (Exception e) {
        }
        SdkFacade.setPullupInfo(data);
        // Runs last, after progressCallback is set, so the status updates are delivered to it.
        launcher.loadRuntime("");

    }

    private void registerNativeCallbacks() {
        launcher.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("Egret Launcher", message);
                // Replies to any callNative message with a fixed text through callJS.
                launcher.callExternalInterface("callJS", "message from native");
            }
        });

        launcher.setExternalInterface("", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.initSdk(message);
            }
        });

        launcher.setExternalInterface("SDKLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.logout();
            }
        });

        launcher.setExternalInterface("SDKPostInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.submitRoleData(message);
            }
        });

        launcher.setExternalInterface("SDKPostInfoCreateRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.onLogEvent(message);
            }
        });

        launcher.setExternalInterface("SDKLogChargeStatus", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.onLogError(message);
            }
        });

        launcher.setExternalInterface("SDKExitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.exitSdk();
            }
        });

        launcher.setExternalInterface("", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SdkFacade.pay(message);
            }
        });

        launcher.setExternalInterface("LoginLoaded", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // Removal is posted to the main looper because the callback's thread is not
                // guaranteed. Clearing splashImage makes later LoginLoaded calls skip.
                if (splashImage != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // 移除启动图，释放内存
                            rootLayout.removeView(splashImage);
                            splashImage = null;
                        }
                    });
                }
            }
        });

        launcher.setExternalInterface("SDKGetPlatform", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // Answers through SDKGetPlatformResult with the contents of config.txt, or "" if
                // it cannot be read.
                String platform = instance.readConfigText();
                instance.launcher.callExternalInterface("SDKGetPlatformResult", platform);
            }
        });

    }

    public static void callJs(String eventName, String message) {
        // Does nothing until some activity has run onCreate.
        if (instance != null) {
            instance.launcher.callExternalInterface(eventName, message);
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK callback receiver is unregistered before the activity is torn down.
        SdkFacade.getSdk().unregisterCallbackReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key asks the SDK to exit and never reaches super.onKeyDown.
            SdkFacade.exitSdk();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 读取assets/background.png图片并显示
     */
    private void showSplashImage() {
        AssetManager am = getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open("background.png");

            bitmap = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error no splash is added, so splashImage stays null and LoginLoaded has
            // nothing to remove.
            return;
        }
        splashImage = new ImageView(this);
        splashImage.setImageBitmap(bitmap);
        rootLayout.addView(splashImage);
    }

    /**
     * 读取assets/config.txt
     */
    private String readConfigText() {
        String res = "";
        AssetManager am = getAssets();

        try {
            InputStream is = am.open("config.txt");
            // The buffer is sized from available() and filled by one read. Any I/O error leaves
            // the result as "".
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            res = new String(buffer, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static void showExitDialog() {
        // Needs instance to be set: unlike callJs, there is no null check. Clicking the button
        // shows the account prompt on the UI thread.
        CommonUtils.showSimpleDialog(instance, "", "",
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkFacade.showAccountPrompt();
                            }
                        });
                    }
                }, false);
    }

}
