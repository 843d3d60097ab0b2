// Stand-in for the CW channel SDK's sign-in and billing service: sign-in gives a guest account at once,
// billing always answers unpaid and never calls payFinish.
package wxd.util;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class Operate {

    private static OperateGame operateGame;

    public static void setOperateGame(OperateGame game) {
        operateGame = game;
    }

    public static void startMain(Activity activity, CallbackListener listener) {
        listener.loginReback("cw", UUID.randomUUID().toString(), "guest");
    }

    public static void payMoney(Activity activity, int serverid) {
        Log.i("Operate", "payMoney serverid=" + serverid + ": unpaid");
    }
}
