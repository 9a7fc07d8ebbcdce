/*
 * Stand-in for the game platform SDK (sign-in and billing, not rebuilt): the results that the SDK
 * reports to a registered receiver, on the main thread.
 */
package cn.uc.gamesdk.callback;

public interface SDKEventListener {
    void onInitSucceeded();

    void onLoginSucceeded(String sid);

    void onLoginFailed(String reason);

    void onLogoutSucceeded();

    void onExitConfirmed();

    void onPayResult(boolean paid, String cpOrderId, String amount);
}
