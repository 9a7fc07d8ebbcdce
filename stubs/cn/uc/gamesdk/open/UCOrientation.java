/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): the screen orientation. */
package cn.uc.gamesdk.open;

public enum UCOrientation {
    PORTRAIT
}
