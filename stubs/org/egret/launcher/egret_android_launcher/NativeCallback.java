/*
 * Stand-in for the game engine's progress callback (not the engine): each loading step by name.
 */
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String status, int progress);
}
