/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): called before initSdk. */
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialised");
    }
}
