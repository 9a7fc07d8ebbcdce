/*
 * Stand-in for the HTML5 game engine's launcher, which is not rebuilt here. It reports the loading
 * steps to the activity's progress callback, keeps the native interfaces by name and logs the
 * messages that the host sends to the game. callFromGame is the game's side calling a native
 * interface.
 */
package org.egret.launcher.egret_android_launcher;

import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class NativeLauncher {
    public static final String TAG = "EgretGame";

    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private String status;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public void loadRuntime(String token) {
        report("requestingRuntime", 0);
        report("loadingRuntime", 50);
        report("loadingGame", 100);
    }

    public void startRuntime(boolean showLoadingView) {
        report("gameStarted", 100);
    }

    public String getStatus() {
        return status;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
    }

    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    private void report(String step, int progress) {
        status = step;
        Log.d(TAG, "progress " + step + " " + progress);
        if (activity.progressCallback != null) {
            activity.progressCallback.onCallback(step, progress);
        }
    }
}
