/*
 * Plain holder for one game's id, name, package and last-modified timestamp; toString prints the
 * id, timestamp and name but leaves out the package.
 */
package app.game.record;

public class GameRecord {
	public int gameId;//游戏id
	public String gameName;//游戏名
	public String gamePackage;
	public long modifyTime; //游戏更新时间戳

public GameRecord(int gameId, String gameName, String gamePackage, long modifyTime) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.gamePackage = gamePackage;
		this.modifyTime = modifyTime;
	}

	public String toString() {
		return "{id='" + this.gameId + '\'' + ", modifyTime=" + this.modifyTime + ", gameName=" + this.gameName + "}";
	}
}
