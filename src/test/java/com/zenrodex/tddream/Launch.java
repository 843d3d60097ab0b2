/*
 * Robolectric driver that boots the tddream activity against a PlatformServer and replays a script
 * file. After every step it waits for threads and the UI, then reports. Each report covers newly
 * shown dialogs, drained intents and new ShadowHoyoSdk calls. The thread count taken after setup
 * is the baseline that settle waits down to. dialogsSeen and callsSeen make each report print only
 * what appeared since the previous one.
 */
package com.zenrodex.tddream;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenrodex.net.HoyoDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.HoyoSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;
import wxd.util.Conet;

/**
 * Starts the game as Android would and plays a script file (-Dscript=...) through HoyoSdk.dealMessage,
 * one JSON message a line, printing what the player gets. At the end the player closes each page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHoyoSdk.class)
public class Launch {

    private tddream activity;
    private int threads;
    private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();
    private int callsSeen;

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured Log output to standard out so app logs interleave with the
        // report lines.
        ShadowLog.stream = System.out;
        PlatformServer server = new PlatformServer();
        // Set before the activity is built so every request the app makes reaches this server.
        Conet.TerraceUrl = server.url();
        activity = Robolectric.buildActivity(tddream.class).setup().get();
        // Counted after setup, so threads the activity started while launching are part of the
        // baseline and settle waits only for later ones.
        threads = Thread.activeCount();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                System.out.println("script> " + line);
                HoyoSdk.dealMessage(line);
                report();
            }
        }
        // Closing a page can show the next queued one, so openPage is asked again after each close
        // until no HoyoDialog is showing.
        for (HoyoDialog page = openPage(); page != null; page = openPage()) {
            System.out.println("player closes the page");
            page.doCloseCallback(activity);
            report();
        }
        server.stop();
    }

    private HoyoDialog openPage() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HoyoDialog && dialog.isShowing()) {
                return (HoyoDialog) dialog;
            }
        }
        return null;
    }

    /** Runs the UI thread until it and the threads started after the first {@code threads} are done. */
    static void settle(int threads) throws InterruptedException {
        boolean busy;
        do {
            // busy is read before the sleep and idle, and the count is checked again after them,
            // so a thread started by the idled UI work keeps the loop going; it ends only when
            // both readings are at or below the baseline.
            busy = Thread.activeCount() > threads;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (busy || Thread.activeCount() > threads);
    }

    private void report() throws InterruptedException {
        settle(threads);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric keeps earlier shown dialogs in this list, so ones already printed are
            // skipped.
            if (dialogsSeen.contains(dialog)) {
                continue;
            }
            dialogsSeen.add(dialog);
            if (dialog instanceof HoyoDialog) {
                System.out.println("page: " + shadowOf(((HoyoDialog) dialog).getWebView()).getLastLoadedUrl());
            } else if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        // getNextStartedActivity removes each intent it returns, so this prints only intents
        // started since the last report.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + intent);
        }
        // callsSeen is the index of the first recorded call not yet printed, so each entry is
        // printed once.
        for (; callsSeen < ShadowHoyoSdk.calls.size(); callsSeen++) {
            System.out.println(ShadowHoyoSdk.calls.get(callsSeen));
        }
    }
}
