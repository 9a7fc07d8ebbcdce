/*
 * Stand-in for the HTML5 game engine's launcher activity, which is not rebuilt here: an Activity
 * that holds the launcher and the progress callback that the launcher reports to.
 */
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    public final NativeLauncher launcher = new NativeLauncher(this);
    public NativeCallback progressCallback;
}
