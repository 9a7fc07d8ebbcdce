/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): the game's parameters. */
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private UCOrientation orientation;
    private int gameId;

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
