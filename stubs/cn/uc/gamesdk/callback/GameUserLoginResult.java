/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): a game-account check's result. */
package cn.uc.gamesdk.callback;

public class GameUserLoginResult {
    private int loginResult;
    private String sid;

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
