/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): the game-account check. */
package cn.uc.gamesdk.callback;

public interface IGameUserLogin {
    GameUserLoginResult process(String username, String password);
}
