/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): no activity was given. */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
