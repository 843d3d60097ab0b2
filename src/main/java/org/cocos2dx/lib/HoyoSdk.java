/*
 * Connects script calls to the tddream activity. Static entry points take JSON strings, read the
 * fields they need and forward them to the activity stored by init. handleMessage routes a message
 * to one of those entry points by its "head" value, 1000 to 1006. sendMessage handles "head$body"
 * network replies. For heads 2001 to 2011 it checks a pipe-separated login reply and passes it to
 * toCallBackLoginInfo, which builds a login JSON and hands it to native callBackLogin. Errors are
 * reported through showInfos, and on login and reply paths toStop is also called.
 */
package org.cocos2dx.lib;

import android.os.Environment;

import com.zenrodex.tddream.tddream;
import com.zenrodex.util.HoyoString;
import com.zenrodex.util.HoyoUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 *方法内应该处理异常，转让相应的提示和处理
 *供java调用的方法 均做主线程异常处理
 *供js调用方., 存在一定 js 异常, 因为js 是在子线程内掉用,与ui线程不在一个线程内
 * 本类屏蔽了部分不必要的异常
 */
public class HoyoSdk {

    /**
     * Platform ids that sendMessage passes for reply heads 2001 and 2003 to 2005. Heads 2006 to
     * 2011 pass the plain numbers 5 to 10 instead.
     */
    public static final int PLATFORMID_UC = 1;
    public static final int PLATFORMID_DJ = 2;
    public static final int PLATFORMID_CW = 3;
    public static final int PLATFORMID_WDJ = 4;

    /**
     * handleMessage dispatches on heads 1000 to 1006. toCallBackLoginInfo also writes 1000 as the
     * head of the login JSON it sends to native code.
     */
    private static final int PLATFORM_HEAD_LOGIN = 1000;//登陆
    private static final int PLATFORM_HEAD_PAY = 1001;//支付
    private static final int PLATFORM_HEAD_CENTER = 1002;//用户中心
    private static final int PLATFORM_HEAD_SETUP_VERSION = 1003;//游戏跟新
    private static final int PLATFORM_HEAD_CALL_URL = 1004;//调用url
    private static final int PLATFORM_HEAD_OPEN_WEBVIEW = 1005;//打开webview
    private static final int PLATFROM_HEAD_JOIN_GAME = 1006;//玩家成功进入游戏
    /**
     * The activity that every forwarding call targets. It stays null until init runs, and the
     * methods that test it do nothing while it is null.
     */
    private static tddream game=null;


    /**
     * Must be called with the running activity before any message is handled; until then the null
     * checks turn most calls into no-ops.
     */
    public static void init(tddream curActive)
    {
        game=curActive;
    }

    //导入libcocos2djs

    public static native void callBackLogin(String result);//调用jni libcocos2djs 内的 callbackLogin,登陆分配

    /**
     * Both native methods need their library loaded before the first call, or the JVM throws
     * UnsatisfiedLinkError. callBackLogin receives the JSON built in toCallBackLoginInfo.
     */
    public static native void callBackPay(String result);//调用jni libcocos2djs 内的 callBackPay,充值回调

    /**
     * 登陆函数
     * 三方的回调 要做 try...catch 异常处理
     *
     * @param info 必须包含 platform
     */
    public static void toLogin(String info) {//调用sdk的登陆 info 是 json

        HoyoUtil.showLog(2, "HoyoSdk- toLogin", "recieve toLogin info .." + info);
        if(game!=null)
        {

            // Left at 0 when the JSON or its platform field cannot be read, and game.toLogin is
            // still called with 0 in that case.
            int platformid=0;
            try
            {
                JSONObject json=new JSONObject(info);
                platformid=json.getInt("platform");
            }catch (Exception err)
            {
                game.showInfos("HoyoSdk.toLogin init json Exception" + err.toString());
            }

                game.toLogin(platformid);

        }
    }

    /**
     * 退出函数
     */
    public static void toExit() {
        // Only logs; no exit work is done here.
        HoyoUtil.showLog(2, "HoyoSdk", "recieve toExit info ..");
    }

    /**
     * 主线程停止，弹框退出 调用js 具体处理逻辑
     */
    public static void toStop() {
        if (game != null){
                game.toStop();
        }
    }

    /**
     * 获得系统时间的秒值。
     */
    public static int toGetSystemSecondTime() {
        // Returns only the seconds field of the current minute, 0 to 59, not a time since an
        // epoch.
        Calendar ca = Calendar.getInstance();
        return ca.get(Calendar.SECOND);
    }


    /**
     * 当前是否获取的wify.
     * 1 是标识是
     *
     * @return 0 else
     */
    public static int toGetWify() {
        boolean isWify = false;
        int result = 0;
        if (game != null) {
            // Reads connectivity through Cocos2dxActivity's context rather than through game. game
            // only gates the check, so before init this returns 0 even on Wi-Fi.
            isWify = HoyoUtil.isWifi(Cocos2dxActivity.getContext());
            if (isWify) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * 获得系统时间的毫秒值。
     *
     * @return the long
     */
    public static long toGetSystemMillisecond() {
        Calendar ca = Calendar.getInstance();
        // Seconds of the current minute times 1000, plus the milliseconds field, giving 0 to
        // 59999. At 12 s 345 ms it returns 12*1000+345 = 12345, and it wraps back to 0 each
        // minute.
        return ca.get(Calendar.SECOND) * 1000 + ca.get(Calendar.MILLISECOND);
    }

    /**
     * 调用sdk的平台中心，进入用户中心
     *
     * @param info -初始化sdk所需要的json 样式
     */
    public static void toEnterCenter(String info) {

        HoyoUtil.showLog(2, "HoyoSdk", "recieve toEnterCenter info .." + info);
        if(game!=null)
        {

            // Unlike toLogin, platform is read as a string and converted with Integer.parseInt.
            // Any failure leaves 0, and toUserCenter still runs with it.
            int platformid=0;
            try
            {
                JSONObject json=new JSONObject(info);
                platformid=Integer.parseInt(json.getString("platform"));
            }catch (Exception err)
            {
                game.showInfos("HoyoSdk.toEnterCenter init json Exception" + err.toString());
            }
            game.toUserCenter(platformid);
        }
    }

    /**
     * 玩家完成新使用用户名，密码，登陆，之后调用进入游戏界面
     *
     * @param info 初始化json 内应该有 playerid serverid
     */
    public static void playerJoinGame(String info)
    {
        HoyoUtil.showLog(3,"HoyoSdk-joinGame",info);

        if(game!=null)
        {
                try
                {
                    JSONObject json=new JSONObject(info);
                    int playerid=json.getInt("playerid");
                    int serverid=json.getInt("serverid");

                    // Runs only after both playerid and serverid read as ints. A missing field
                    // skips it and the error goes to showInfos.
                    game.loginGames(playerid,serverid);
                }catch(Exception err)
                {
                    game.showInfos("HoyoSdk.roleToPay init json Exception" + err.toString());
                }

        }

    }

    /**
     * 打开webview
     *
     * @param info 初始化json 内应该有 url
     */
    public static void toOpenWebView(String info) {
        HoyoUtil.showLog(2, "HoyoSdk", "recieve toOpenWebView info .." + info);
        if (game != null) {
            try {
                JSONObject json = new JSONObject(info);
                // A missing url throws JSONException, which is reported instead of opening
                // anything.
                String path = json.getString("url");
                game.addWebView(path);
            } catch (Exception err) {
                game.showInfos("HoyoSdk.toEnterCenter init json Exception" + err.toString());
            }
        }
    }

    /**
     * 调用url
     *
     * @param info 初始化json 内应该有 url
     */
    public static void toCallUrl(String info) {
        HoyoUtil.showLog(2, "HoyoSdk", "recieve toSetupNewVersion info .." + info);
        if (game != null) {
            try {
                JSONObject json = new JSONObject(info);
                String path = json.getString("url");
                game.toCallUrl(path);
            } catch (Exception err) {
                game.showInfos("HoyoSdk.toEnterCenter init json Exception" + err.toString());
            }
        }
    }

    /**
     * 调用sdk更新游戏版本
     *
     * @param info 更新参数, 内应该有 path
     */
    public static void toSetupNewVersion(String info) {
        HoyoUtil.showLog(2, "HoyoSdk", "recieve toSetupNewVersion info .." + info);
        if (game != null) {
            try {
                JSONObject json = new JSONObject(info);
                // The update takes its location from the "path" key, not "url" as the two handlers
                // above do.
                String path = json.getString("path");
                game.toSetupNewVersion(path);
            } catch (Exception err) {
                game.showInfos("HoyoSdk.toEnterCenter init json Exception" + err.toString());
            }
        }
    }

    /**
     * 调用sdk的充值
     *
     * @param roleInfo 代表角色，初始化json 内应该有
     *                 platform
     *                 amount
     *                 username
     *                 playerid
     *                 serverid
     *                 level
     *                 products
     *                 type
     *                 servername
     */
    public static void roleToPay(String roleInfo) {
        HoyoUtil.showLog(2, "HoyoSdk-roleToPay", roleInfo);
        if (game != null) {
            try {
                JSONObject json = new JSONObject(roleInfo);

                // platform is converted from its string form. Every listed field must be present
                // and readable, or the whole payment is skipped and the error reported.
                int platform = Integer.parseInt(json.getString("platform"));
                String username = json.getString("username");
                int playerid = json.getInt("playerid");
                int level = json.getInt("level");
                int serverid = json.getInt("serverid");
                String productName = json.getString("products");
                int money = json.getInt("amount");
                int type = json.getInt("type");
                String servername=json.getString("servername");

                // Argument order differs from the JSON order: playerid comes before username, and
                // money and type come before productName.
                game.toPayByInfo(platform, playerid, username, level, serverid, money, type, productName,servername);

            } catch (Exception err) {
                game.showInfos("HoyoSdk.roleToPay init json Exception" + err.toString());
            }
        }

    }

    /**
     * 中心接受三方登陆回调后 调用的方法 会分配调用
     * 登陆成功后还需要调用 角色登陆
     */
    public static void toCallBackLoginInfo(String username, String pwd, int platformid) {
        try {
            // Only empty strings stop the login here. On that path toStop passes control to the
            // activity and nothing reaches native code.
            if ("".equals(username) || "".equals(pwd)) {
                HoyoUtil.showLog(2, "uc login info  :", "no infos ....");
                //异常处理 包含token 和用户名
                game.showInfos("toCallBackLoginInfo Exception ");
                toStop();
                return;
            }

            // The JSON sent to native code has the form {head:1000, name, id, pwd}.
            JSONObject json = new JSONObject();
            json.put("head", PLATFORM_HEAD_LOGIN);//发送登陆信息头
            json.put("name", username);//用户名
            // The platform id is sent as a string, for example "3" for PLATFORMID_CW.
            json.put("id", Integer.toString(platformid));//平台id

            json.put("pwd", pwd);

            HoyoUtil.showLog(2, "HoyoSdk - toCallBackLoginInfo uc login info  :", "name:" + username + " id:" + platformid);
            //网络连接 中心来分配
            callBackLogin(json.toString());
        } catch (Exception err) {
            // Any failure while building or sending, including one from the native call, ends with
            // the same message and toStop.
            game.showInfos("toCallBackLoginInfo Exception " + err.toString());
            toStop();
        }
    }

    /**
     * Forwards an old-login result to the activity. Failure paths pass null for all three strings.
     */
    public static void oldLogin(boolean successful, String username, String pwd, String sid)
    {
        HoyoUtil.showLog(2,"HoyoSdk oldLogin",String.valueOf(username));
        if(game!=null)
        {
            game.setOldLoginResult(successful, username, pwd, sid);
        }
    }
    private static void reponseUcOldLogin(String loginInfo)
    {
        HoyoUtil.showLog(2,"platform Net login reponse state",HoyoString.split(loginInfo,'|')[0]);
        try
        {
            // The reply must be "state|name|pwd|sid".
            String[] msg= HoyoString.split(loginInfo,'|');//以'|'分隔
            // A non-numeric state throws into the catch below, which reports failure the same way
            // as a malformed reply.
            int state=Integer.parseInt(msg[0]);

            // Needs exactly four fields and state 1. "1|name|pwd|sid" gives oldLogin(true, "name",
            // "pwd", "sid"), while a fifth field or state 0 gives oldLogin(false, null, null,
            // null).
            if(msg.length==4&&1==state)
            {
                oldLogin(true,msg[1],msg[2],msg[3]);
            }else
            {
                oldLogin(false,null,null,null);
                game.showInfos("reponseUcOldLogin - 数据异常");
            }

        }catch (Exception err)
        {
            oldLogin(false,null,null,null);
            game.showInfos("reponseUcOldLogin Exception"+err.toString());

        }


    }
    /**
     * 网络验证交权
     *
     * @param loginInfo
     */
    private static void reponsePlatformLogin(String loginInfo,int platformid)
    {
        HoyoUtil.showLog(2,"platform Net login reponse state",HoyoString.split(loginInfo,'|')[0]);
        String[] msg= HoyoString.split(loginInfo,'|');//以'|'分隔
        // There is no try here: a non-numeric state throws up to sendMessage, whose catch shows
        // the error, stops and clears the waiting state.
        int state=Integer.parseInt(msg[0]);

        // Needs at least three fields and state 1; extra fields are ignored. For head 2003,
        // "1|bob|tok" leads to toCallBackLoginInfo("bob", "tok", 2).
        if(msg.length>=3&&1==state)
        {
            toCallBackLoginInfo(msg[1],msg[2],platformid);
        }else
        {
            game.showInfos("验证数据异常,登录失败。"+loginInfo);
            toStop();
        }
    }
    /**
     * 网络 验证充值
     *
     * @param payInfo
     */
    private static void reponsePay(String payInfo) {
        // The reply body is not read; any reply with head 1002 just triggers toStop.
        toStop();
    }

    public static void stopWaitting()
    {
        if(game!=null)
        {
            game.stopWaitting();
        }
    }

    //显示对话框
    public static void showDialog(String dialog) {
        if (game != null) {
            game.showDialog(dialog);
        }

    }

    public static void showInfo(String info)
    {
        if (game != null) {
            game.showInfos(info);
        }
    }

    public static void dealMessage(String msg)
    {
        if(game!=null)
        {
            game.dealMessage(msg);
        }
    }


    /**
     * sdk 网络请求结果进入这儿
     * 三方的回调 要做 try...catch 异常处理
     *
     * @param result
     */
    public static void sendMessage(String result) {

        HoyoUtil.showLog(2, "sgame", "dealWidthResult head:" + HoyoString.split(result, '$')[0]);
        // The expected form is "head$body", and only the body after the
        // first separator is passed on.
        String[] message = HoyoString.split(result, '$');//以'$'分隔
        // Fewer than two pieces means there is no body, so the reply is treated as bad data and
        // the flow is stopped.
        if (message.length < 2) {
            showInfo("数据异常");
            toStop();
        } else {
            try {
                // A non-numeric head throws here and is handled by the catch below.
                int head = Integer.parseInt(message[0]);
                switch (head) {
                    case 2001:
                        reponsePlatformLogin(message[1],PLATFORMID_UC);
                        break;
                    case 2002:
                        reponseUcOldLogin(message[1]);
                        break;
                    case 2003:
                        reponsePlatformLogin(message[1],PLATFORMID_DJ);
                        break;
                    case 2004:
                        reponsePlatformLogin(message[1],PLATFORMID_CW);
                        break;
                    case 2005:
                        reponsePlatformLogin(message[1],PLATFORMID_WDJ);
                        break;
                    case 2006:
                        // Heads 2006 to 2011 map to platform ids 5 to 10, which have no named
                        // constant.
                        reponsePlatformLogin(message[1],5);
                        break;
                    case 2007:
                        reponsePlatformLogin(message[1],6);
                        break;
                    case 2008:
                        reponsePlatformLogin(message[1],7);
                        break;
                    case 2009:
                        reponsePlatformLogin(message[1],8);
                        break;
                    case 2010:
                        reponsePlatformLogin(message[1],9);
                        break;
                    case 2011:
                        reponsePlatformLogin(message[1], 10);
                        break;

                    case 1002:
                        reponsePay(message[1]);
                        break;

                    // Unknown heads are ignored without any message.
                    default:
                        break;
                }
            } catch (Exception err) {//异常处理,对应的错误提示
                // Exceptions thrown inside the reponse handlers, such as parse errors in
                // reponsePlatformLogin, also land here. The player sees the error and the waiting
                // state is ended.
                HoyoUtil.showLog(1, "sgame:", "reponseUcOldLogin Exceptionr " + err.toString());
                showInfo("数据异常");
                toStop();
                stopWaitting();
            }

        }
    }


    /**
     * 各种平台通过本方法经 sdk 转发
     * 三方的回调 要做 try...catch 异常处理
     *
     * @param message
     */
    public static void handleMessage(String message) {
        HoyoUtil.showLog(2, "HoyoSdk - handleMessage", message);
        if (game != null) {
            try {
                // The JSON is parsed only to read head. Each handler receives the original string
                // and parses it again.
                JSONObject json = new JSONObject(message);


                // A missing or non-integer head throws and is reported through showInfos rather
                // than dispatched.
                int head = json.getInt("head");

                switch (head) {

                    case PLATFORM_HEAD_LOGIN:
                        toLogin(message);
                        break;
                    case PLATFORM_HEAD_PAY:
                        roleToPay(message);

                        break;
                    case PLATFORM_HEAD_CENTER:
                        toEnterCenter(message);
                        break;
                    case PLATFORM_HEAD_SETUP_VERSION:
                        toSetupNewVersion(message);
                        break;
                    case PLATFORM_HEAD_CALL_URL:
                        toCallUrl(message);
                        break;
                    case PLATFORM_HEAD_OPEN_WEBVIEW:
                        toOpenWebView(message);
                        break;
                    case PLATFROM_HEAD_JOIN_GAME:
                        playerJoinGame(message);
                        break;
                    default:
                        HoyoUtil.showLog(1, "HoyoSdk - handleMessage", "unknown message head");
                        break;

                }

            } catch (Exception err) {
                game.showInfos("HoyoSdk.handleMessage Exception" + err.toString());
            }
        }

    }


    public static void toGetMessage(String info)
    {
        // Only the part before the first '$' is logged; the whole string goes to the activity.
        HoyoUtil.showLog(3,"HoyoSdk","toGetMessage head .."+HoyoString.split(info,'$')[0]);
        if (game != null)
        {
            game.getMessage(info);
        }
    }

    public static String getSdcardPath() {
        //判断sdcard是否存在 初始化资源用
        String path = "";
        // An empty string means no external storage is mounted, so callers must check for it
        // before building paths.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().toString();
        }
        return path;
    }

}
