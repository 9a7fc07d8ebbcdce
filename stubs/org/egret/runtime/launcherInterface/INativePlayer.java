/*
 * Stand-in for the game engine's player interface (not the engine): a native interface that the
 * game calls by name.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
