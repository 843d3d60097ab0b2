/*
 * Robolectric tests of the tddream activity's message handling. Each test starts its own
 * PlatformServer and activity. It then feeds JSON through HoyoSdk.dealMessage, or "head$body"
 * replies through HoyoSdk.toGetMessage. settle waits for the UI and worker threads, and the test
 * checks the latest alert, started intents, dialogs, logs and ShadowHoyoSdk's calls. The thread
 * count taken after setup is the baseline settle waits down to.
 */
package com.zenrodex.tddream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenrodex.net.HoyoDialog;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.HoyoSdk;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.PlatformServer;
import wxd.util.Conet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHoyoSdk.class)
public class TddreamTest {

    private PlatformServer server;
    private tddream activity;
    private int threads;

    @Before
    public void start() throws Exception {
        // calls is static, so it is cleared first or an earlier test's callbacks would be counted
        // here.
        ShadowHoyoSdk.calls.clear();
        server = new PlatformServer();
        // Set before building the activity so every request from the app reaches this test's
        // server.
        Conet.TerraceUrl = server.url();
        activity = Robolectric.buildActivity(tddream.class).setup().get();
        // Taken after setup so threads started while the activity launched are not waited for.
        threads = Thread.activeCount();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Sends a message as the game's script does and waits for the UI and network threads. */
    private void send(String message) throws InterruptedException {
        HoyoSdk.dealMessage(message);
        settle();
    }

    private void settle() throws InterruptedException {
        Launch.settle(threads);
    }

    private String alert() {
        // Reads the newest AlertDialog, so after a send that shows none this still returns an
        // older alert's text.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsTheEngineSurface() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, Cocos2dxActivity.getContext());
    }

    @Test
    public void loginIsCheckedByThePlatformServer() throws Exception {
        // The platform is sent as the number 3 and comes back in the callback as the string "3".
        send("{\"head\":1000,\"platform\":3}");
        assertEquals("验证用户信息", alert());
        assertEquals(1, ShadowHoyoSdk.calls.size());
        String call = ShadowHoyoSdk.calls.get(0);
        assertTrue(call.startsWith("callBackLogin "));
        JSONObject login = new JSONObject(call.substring("callBackLogin ".length()));
        assertEquals(1000, login.getInt("head"));
        assertEquals("guest", login.getString("name"));
        assertEquals("3", login.getString("id"));
        assertTrue(login.getString("pwd").length() > 0);
        // The password must not show up in any log line, so logging of the login result is checked
        // as well as the callback.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(login.getString("pwd")));
        }
    }

    @Test
    public void paymentOnPlatform3GoesToTheChannelAndStaysUnpaid() throws Exception {
        // Here platform is the string "3", so both JSON forms are handled the same way.
        send("{\"head\":1001,\"platform\":\"3\",\"username\":\"u\",\"playerid\":1,\"level\":2,"
                + "\"serverid\":7,\"products\":\"gems\",\"amount\":6,\"type\":1,\"servername\":\"s7\"}");
        // The payment is left unpaid, so no callBackPay is recorded and ShadowHoyoSdk stays empty.
        assertEquals("payMoney serverid=7: unpaid", ShadowLog.getLogsForTag("Operate").get(0).msg);
        assertTrue(ShadowHoyoSdk.calls.isEmpty());
    }

    @Test
    public void userCentreAndJoinGameNameAMissingField() throws Exception {
        send("{\"head\":1002}");
        // The alert text doubles as the failure message; the org.json "No value for <key>" text
        // shows a missing field is reported, not defaulted.
        assertTrue(alert(), alert().contains("No value for platform"));
        send("{\"head\":1006,\"playerid\":5}");
        assertTrue(alert(), alert().contains("No value for serverid"));
    }

    @Test
    public void newVersionOpensTheApkAndAnEmptyPathNothing() throws Exception {
        send("{\"head\":1003,\"path\":\"/sdcard/tddream.apk\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///sdcard/tddream.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        send("{\"head\":1003,\"path\":\"\"}");
        // The first intent was already taken by getNextStartedActivity, so null here means the
        // empty path started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callUrlOpensIt() throws Exception {
        // The URL leaves the app through an ACTION_VIEW intent instead of a page inside it.
        send("{\"head\":1004,\"url\":\"http://localhost/pay\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/pay", intent.getDataString());
    }

    @Test
    public void pagesOpenOneAfterAnother() throws Exception {
        send("{\"head\":1005,\"url\":\"http://localhost/a\"}");
        send("{\"head\":1005,\"url\":\"http://localhost/b\"}");
        // After both sends the latest dialog is still the first page, so the second page is held
        // until the first closes.
        HoyoDialog first = (HoyoDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://localhost/a", shadowOf(first.getWebView()).getLastLoadedUrl());
        first.doCloseCallback(activity);
        HoyoDialog second = (HoyoDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertEquals("http://localhost/b", shadowOf(second.getWebView()).getLastLoadedUrl());

        WebView view = second.getWebView();
        // localhost links load in the same WebView, while other hosts go to a started activity and
        // leave the page's URL unchanged.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/c");
        assertEquals("http://localhost/c", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/d");
        assertEquals("http://localhost/c", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://example.com/d", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Calls the page bridge as a page script does, on a thread of its own, then runs what it posted. */
    private void callFromPage(final HoyoDialog page, final String name, final Object... args) throws Exception {
        // The worker stores what it throws here, because a failure inside that thread would not
        // fail the test by itself.
        final Throwable[] error = new Throwable[1];
        Thread script = new Thread(new Runnable() {
            public void run() {
                try {
                    // Every public method of the bridge with the given name, inherited ones
                    // included, is invoked with args.
                    Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("android");
                    for (Method method : bridge.getClass().getMethods()) {
                        if (method.getName().equals(name)) {
                            // Needed when the bridge's class is not public, since reflective calls
                            // on its methods would otherwise be refused.
                            method.setAccessible(true);
                            method.invoke(bridge, args);
                        }
                    }
                } catch (Throwable err) {
                    error[0] = err;
                }
            }
        });
        script.start();
        // join waits for the bridge call; UI work it posted runs only when the main looper is
        // idled below.
        script.join();
        assertNull(error[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageTipsAndClosingFromThePageOrALoadErrorOpenTheNextPage() throws Exception {
        // Three pages are queued so that closing from the page and a load error can each be seen
        // opening the next page.
        for (String page : new String[] {"a", "b", "c"}) {
            send("{\"head\":1005,\"url\":\"http://localhost/" + page + "\"}");
        }
        HoyoDialog first = (HoyoDialog) ShadowDialog.getLatestDialog();
        callFromPage(first, "showTip", "wait", 1);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ProgressDialog && tip.isShowing());
        callFromPage(first, "hideTip", 1);
        assertFalse(tip.isShowing());

        callFromPage(first, "closeDialog");
        HoyoDialog second = (HoyoDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing() && !first.isShowing());

        WebView view = second.getWebView();
        // A load error on the showing page closes it and opens the next page, as closeDialog did.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "http://localhost/c");
        HoyoDialog third = (HoyoDialog) ShadowDialog.getLatestDialog();
        assertTrue(third != second && third.isShowing() && !second.isShowing());
    }

    @Test
    public void serverRepliesEndTheWait() throws Exception {
        // Puts up a wait dialog that each reply below is expected to dismiss.
        activity.showNetDialog("wait");
        Dialog wait = ShadowDialog.getLatestDialog();
        // A 2004 reply whose body starts with 0 is a failed check; the alert shows its fixed text
        // followed by the body "0||".
        HoyoSdk.toGetMessage("2004$0||");
        settle();
        assertEquals("验证数据异常,登录失败。0||", alert());
        assertFalse(wait.isShowing());

        // Text without a "$" gives the generic data alert.
        HoyoSdk.toGetMessage("no separator");
        settle();
        assertEquals("数据异常", alert());

        activity.showNetDialog("wait");
        wait = ShadowDialog.getLatestDialog();
        // A 1002 reply only has to close the wait dialog here.
        HoyoSdk.toGetMessage("1002$ok");
        settle();
        assertFalse(wait.isShowing());
    }

    @Test
    public void loginReplyWithAnEmptyNameStops() throws Exception {
        // The body "1||x" has an empty middle field; no login callback follows and the alert has
        // nothing after "Exception ".
        HoyoSdk.toGetMessage("2004$1||x");
        settle();
        assertEquals("toCallBackLoginInfo Exception ", alert());
        assertTrue(ShadowHoyoSdk.calls.isEmpty());
    }

    @Test
    public void unknownHeadShowsNothingAndBadJsonIsReported() throws Exception {
        // An unknown head is dropped without any dialog, while text that is not JSON reaches the
        // handler's exception alert.
        send("{\"head\":999}");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        send("not json");
        assertTrue(alert(), alert().startsWith("HoyoSdk.handleMessage Exception"));
    }

    @Test
    public void scriptDialogsShowTheirText() {
        HoyoSdk.showDialog("welcome");
        assertEquals("welcome", alert());
        HoyoSdk.showInfo("info");
        assertEquals("info", alert());
    }

    @Test
    public void wifiIsReportedOnlyWhenConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are CONNECTED and only the type differs, so the 1 or 0 result depends on
        // the type alone.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, HoyoSdk.toGetWify());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, HoyoSdk.toGetWify());
    }
}
