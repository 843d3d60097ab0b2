/*
 * Static settings for this game build: a debug or release flag, the game id, internal and package
 * names, the main activity class, and a broadcast permission built from packageName.
 */
package game;

//游戏配置

public class Game {

    public static String test = "dev";//"dev"调试版本  "release" 发布版本
    public static String gid = "1006";//游戏id

    public static String intentStr = "game.sdk.com.hoyo.tddream.h.cw";//内部游戏名称
    public static String packageName = "com.zenrodex.tddream.h.cw";//游戏的包名
    public static String mainActivityName = "com.zenrodex.tddream.tddream";//游戏的mainActivity类名

    public static String customBroadcastPermisssion = "game.sdk.permission.broadcast."+packageName;
}
