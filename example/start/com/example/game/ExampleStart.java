/*
 * Drives the example game end to end in a Robolectric JVM test. A local HTTP server starts on the
 * port of the SDK's configured base URL and GameActivity is set up. A polling loop then idles the
 * main looper, prints each new GameActivity log line and opens the SDKActivity screens that were
 * requested, confirming the policy and red-packet screens. It stops at the first login screen or
 * after 20 seconds.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The start: runs the example game under Robolectric against the stand-in server, plays the
 * player's part on the policy and red-packet screens, and prints what the plug-ins report to the
 * framework and which SDK screens open, up to the first login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // The server listens on the same port as SDKConfig's base URL, so requests built from that
        // URL land on it.
        StandInServer server = StandInServer.start(URI.create(SDKConfig.getConfig().getBaseUrl()).getPort());
        System.out.println("stand-in server at " + server.baseUrl());
        try {
            // Makes android.os.Process.myPid() report the JVM's real process id under Robolectric.
            ShadowProcess.setPid((int) ProcessHandle.current().pid());
            Robolectric.buildActivity(GameActivity.class).setup();
            int printed = 0;
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // Runs everything posted to the main looper so far; without it, no work posted
                // there would ever run.
                shadowOf(Looper.getMainLooper()).idle();
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameActivity.TAG);
                // getLogsForTag returns every entry since the start, so printed holds the index of
                // the first unprinted one. For example, with 3 printed and 5 logged, entries 3 and
                // 4 are printed.
                for (; printed < logs.size(); printed++) {
                    System.out.println("framework got " + logs.get(printed).msg);
                }
                for (Fragment screen : openStartedScreens()) {
                    String name = screen.getClass().getSimpleName();
                    System.out.println("SDK screen opened: " + name);
                    if (name.equals("PolicyFragment")) {
                        System.out.println("  the player agrees to the policy");
                        click(screen, "sdk7477_policy_confirm_tv");
                    } else if (name.equals("RedPacketFragment")) {
                        System.out.println("  the player takes the red packet");
                        click(screen, "red_packet_btn");
                    } else if (name.endsWith("LoginFragment")) {
                        return;
                    }
                }
                Thread.sleep(20);
            }
            System.out.println("no login screen within 20 s");
        } finally {
            server.stop();
        }
    }

    /**
     * Plays Android's part for the SDK's screens: starts each SDKActivity that was asked for, in
     * the order asked, and returns the screen each shows.
     */
    public static List<Fragment> openStartedScreens() {
        List<Intent> started = new ArrayList<>();
        // Robolectric hands back the most recently started intent first, so inserting each at
        // index 0 rebuilds the order in which they were started.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        List<Fragment> screens = new ArrayList<>();
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SDKActivity.class.getName())) {
                SDKActivity activity = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
                // The screen is the fragment SDKActivity placed in android.R.id.content. Intents
                // for other activities are drained but never started.
                screens.add(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
            }
        }
        return screens;
    }

    public static void click(Fragment screen, String id) {
        // Resolves the view id from its resource name with RUtil.id and clicks that view inside
        // the screen's current layout.
        screen.getView().findViewById(RUtil.id(id)).performClick();
    }
}
