/*
 * Hosts the cocos2d-x game surface and holds the Java-side tasks. These cover platform login and
 * payment through Operate, progress and alert dialogs, opening URLs or the APK installer, and a
 * stack of web pages shown one at a time in HoyoDialog. Strings given to dealMessage and
 * getMessage are moved onto the main thread by mHandler and passed to HoyoSdk.
 */
package com.zenrodex.tddream;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;

import com.zenrodex.net.HoyoDialog;
import com.zenrodex.net.HoyoListener;
import com.zenrodex.net.Util;
import com.zenrodex.util.HoyoUtil;
import com.zenrodex.util.PlatformNet;

import java.util.Stack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.HoyoSdk;

import wxd.util.CallbackListener;
import wxd.util.Operate;

public class tddream extends Cocos2dxActivity {

    static {
        // Loads the native library named game when the class is loaded, before any instance
        // exists.
        System.loadLibrary("game");
    }

    private ProgressDialog netDialog;
    private Stack<String> webViewUrls;
    private boolean isWebViewShown;
    private int screenWidth;
    private int screenHeight;

    // 脚本的请求(3)和服务器的返回(4)都转到主线程处理
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Both cases read the string that dealMessage or getMessage stored under "result";
            // other codes are dropped.
            String result = msg.getData().getString("result");
            switch (msg.what) {
            case 3:
                HoyoSdk.handleMessage(result);
                break;
            case 4:
                HoyoSdk.sendMessage(result);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HoyoSdk.init(this);
        isWebViewShown = false;
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, used later to size web dialogs at 80 percent.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // tddream should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    public void toStop() {
        endNetDialog();
    }

    public void showInfos(String _info) {
        Util.alert(this, _info);
    }

    public void toLogin(int _pid) {
		MyPay my = new MyPay();
        // Registers MyPay as the game hook, then starts the platform flow. When loginReback fires,
        // a spinner that can't be cancelled is shown and pid, session and user are sent to
        // PlatformNet.
        Operate.setOperateGame(my);
        Operate.startMain(this, new CallbackListener() {
            public void loginReback(String pid, String session, String user) {
				tddream.this.showNetDialog("验证用户信息");
				PlatformNet.getInstance().requestCwLogin(pid,session,user);
				HoyoUtil.showLog(2, "tddream-oncreate intent info", "pid:"
                        + pid + " ,user:" + user);
            }
        });

    }

    public void toUserCenter(int _pid) {
    }

    public void toPayByInfo(int _pid, int _playerid, String _username,
            int _playerLevel, int _serverid, int _amount, int _type,
            String _productName, String _serverName) {

        // Dispatches by platform id. The CW route passes only the server id to Operate.payMoney,
        // and unknown ids are ignored.
        switch (_pid) {
        case HoyoSdk.PLATFORMID_UC:
            ucRoleToPay(_playerid, _username, _playerLevel, _serverid, _amount,
                    _type);
            break;
        case HoyoSdk.PLATFORMID_DJ:
            djRoleToPay(_playerid, _username, _playerLevel, _serverid, _amount,
                    _type, _productName);
            break;
        case HoyoSdk.PLATFORMID_CW:
            cwRoleToPay(_playerid, _username, _playerLevel, _serverid, _amount,
                    _type);
            break;

        default:
            break;

        }
    }

    public void stopWaitting() {

    }

    public void setOldLoginResult(boolean _isTrue, String _username,
            String _pwd, String _sid) {

    }

    public void showNetDialog(String _msg) {
        // ProgressDialog.show already displays an indeterminate dialog. setCancelable(false) stops
        // the back key from dismissing it, so endNetDialog is what removes it.
        netDialog = ProgressDialog.show(this, "", _msg, true);
        netDialog.setCancelable(false);
        netDialog.show();
    }

    public void endNetDialog() {
        // Does nothing if showNetDialog was never called; the field keeps the dismissed dialog.
        if (netDialog != null) {
            netDialog.dismiss();
        }
    }

    public void showDialog(String _msg) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setMessage(_msg);
        // The OK listener is empty, because AlertDialog closes itself when a button is pressed.
        alertdialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertdialog.show();
    }

    public void dealMessage(String _message) {
        // Stores the text under the "result" key and queues it for the main thread, where what 3
        // passes it to HoyoSdk.handleMessage.
        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("result", _message);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void getMessage(String _message) {
        // Same wrapping as dealMessage, but what 4 routes the text to HoyoSdk.sendMessage.
        Message msg = new Message();
        msg.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("result", _message);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void djRoleToPay(int _playerid, String _username, int _playerlevel,
            int _serverid, int _amount, int _type, String _productName) {

    }

    private void cwRoleToPay(int playerid, String username, int playerLevel,
            int serverid, int amount, int type) {
        Operate.payMoney(this, serverid);
    }

    private void ucRoleToPay(int _playerid, String _username,
            int _playerLevel, int _serverid, int _amount, int _type) {

    }

    public void loginGames(int _playerid, int _serverid) {
    }

    public void toSetupNewVersion(String _path) {
    	// A null or empty path returns without starting anything.
    	if(_path==null || "".equals(_path)){
    		return;
    	}
		Intent intent = new Intent();     
		intent.setAction(Intent.ACTION_VIEW);//动作，查看     
        // The file URI with the APK MIME type goes to the package installer, and NEW_TASK starts
        // it as its own task.
        intent.setDataAndType(Uri.parse("file://" + _path), "application/vnd.android.package-archive"); //设置intent的数据和类型，为文件类型的     
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

	public void toCallUrl(String _url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The URL opens in whatever app handles ACTION_VIEW for it.
		Uri content_url = Uri.parse(_url);
		intent.setData(content_url);
		startActivity(intent);
    }

    /**
     * Shows the most recently added pending URL unless a web dialog is already up. Example: with A
     * showing, adding B and then C leaves both waiting; when A closes, C is popped first, and B
     * follows after C closes.
     */
    public void toOpenWebView() {
    	if(webViewUrls==null){
    		return;
    	}
    	if(isWebViewShown){
    		return;
    	}
		if(webViewUrls.size()<=0){
			return;
		}
		String url = webViewUrls.pop();
		if(url==null || "".equals(url)){
    		return;
    	}
		HoyoDialog dlg = new HoyoDialog(tddream.this, url, new HoyoListener() {
			public void onClosed(){
				isWebViewShown = false;
				// The flag is cleared before the recursive call, so the next pending URL can open.
				toOpenWebView();
			}
		});
		// 80 percent of the screen, multiplied before dividing: a 1280 by 720 screen gives 1024 by
		// 576.
		dlg.setWidth(screenWidth*8/10);
		dlg.setHeight(screenHeight*8/10);
		dlg.show();
		isWebViewShown = true;
	}

	/**
	 * Null or empty URLs are ignored. The stack is created on first use, and each add tries to
	 * open a dialog at once.
	 */
	public void addWebView(String _url) {
		if(_url==null || "".equals(_url)){
			return;
		}
		if(webViewUrls==null){
			webViewUrls = new Stack<String>();
		}
		webViewUrls.push(_url);
		toOpenWebView();
	}

    String pid = "";
    String session = "";
    String user = "";
    private static boolean sdkInited = false;

}
