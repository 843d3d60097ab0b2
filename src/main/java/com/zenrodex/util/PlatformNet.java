/*
 * Checks a CW login with the platform server on a new thread and hands the reply string to
 * HoyoSdk.toGetMessage. getInstance creates one shared instance lazily under the class lock.
 * requestCwLogin puts Game.gid and the three login fields into JSON and posts it through
 * FatherBiz.getString.
 */
package com.zenrodex.util;

import org.cocos2dx.lib.HoyoSdk;
import org.json.JSONObject;

import game.Game;
import wxd.biz.FatherBiz;

/**
 * 平台服务器验证, 请求在子线程内进行, 结果交给 HoyoSdk.toGetMessage
 */
public class PlatformNet {

    private static PlatformNet instance = null;

    public static synchronized PlatformNet getInstance() {
        if (instance == null) {
            instance = new PlatformNet();
        }
        return instance;
    }

    public void requestCwLogin(final String pid, final String session, final String user) {
        new Thread(new Runnable() {
            public void run() {
                // Any exception leaves "-1" as the reply, so toGetMessage is still called once per
                // request.
                String reply = "-1";
                try {
                    JSONObject info = new JSONObject();
                    info.put("gid", Game.gid);
                    info.put("pid", pid);
                    info.put("session", session);
                    info.put("user", user);
                    reply = FatherBiz.getString(info.toString(), true);
                } catch (Exception err) {
                    HoyoUtil.showLog(1, "PlatformNet", "requestCwLogin Exception " + err.toString());
                }
                HoyoSdk.toGetMessage(reply);
            }
        }).start();
    }

}
