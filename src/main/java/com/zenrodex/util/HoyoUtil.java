/*
 * Static helpers: a log writer that only writes when Game.test equals "dev", and a check of
 * whether the active network is connected Wi-Fi.
 */
package com.zenrodex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import game.Game;

public class HoyoUtil {

    /**
     * 调试版本输出日志, 发布版本不输出
     *
     * @param level 1 error, 2 info, 3 debug
     */
    public static void showLog(int level, String tag, String msg) {
        // Any other Game.test value returns before logging, null included, since equals is called
        // on the literal.
        if (!"dev".equals(Game.test)) {
            return;
        }
        switch (level) {
            case 1:
                Log.e(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                break;
            case 3:
                Log.d(tag, msg);
                break;
            // Levels outside 1 to 3 log nothing.
            default:
                break;
        }
    }

    /**
     * 当前网络是否为已连接的 wifi
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as not Wi-Fi; a Wi-Fi network that is not yet
        // connected also gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

}
