/*
 * Shared Robolectric base for the SDK tests. It starts one local server on the port of the SDK's
 * configured base URL and reuses it across tests, launches the example GameActivity, and offers
 * helpers to find, click and type on SDK screens, wait on the main looper, and read what the game
 * logged. Each test ends by draining the SDK's request pool and resetting the statics of the SDK,
 * framework and analytics classes, so the next test starts as a new process would. nextScreen
 * records which activity current() reads.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.example.game.ExampleStart;
import com.example.game.GameActivity;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.peltetra.framework.ChuanQu7477Wrapper;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.java.RSDKIAP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Runs the example game (the host's part) against the stand-in server, and plays Android's and the
 * player's part: it opens the SDK screens that are asked for and clicks and types on them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so the listening socket outlives a single test; startServer starts it only once and
     * resets it every time.
     */
    protected static StandInServer server;
    protected ActivityController<GameActivity> gameController;
    protected GameActivity game;
    /**
     * Set by nextScreen and read by current; null until a screen has been opened.
     */
    private static FragmentActivity lastOpened;

    @Before
    public void startServer() {
        // Makes Process.myPid() return the JVM's real process id.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        if (server == null) {
            server = StandInServer.start(URI.create(SDKConfig.getConfig().getBaseUrl()).getPort());
        }
        // reset runs before the switches are set, so each test starts with the privacy prompt and
        // red packet off and sets its own values afterwards.
        server.reset();
        server.set("privacy_alert_switch", "false");
        server.set("welfare_red_alert", "false");
    }

    /** The process ends after each test: what the SDK and the framework keep in statics goes too. */
    @After
    public void endProcess() throws Exception {
        // The SDK's requests still out are answered first, so none lands in the next test.
        Field executor = HttpUtil.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
        // Waits until the pool has had no running task over ten straight 10 ms polls, or until ten
        // seconds pass. Each poll also runs the main looper, so callbacks posted by finished
        // requests are handled.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
            quiet = requests.getActiveCount() == 0 ? quiet + 1 : 0;
        }
        // Runs before the static reset below, which clears FloatHelper's fields.
        FloatHelper.getInstance().destroyFloatball(null);
        for (Class<?> c : new Class<?>[]{WelfareH5SDK.class, WelfateApi.class, CacheHelper.class, YXNotifier.class,
                AnalysisHelper.class, FloatHelper.class, GameHelper.class, Util.class, PermissionUtil.class,
                ChuanQu7477Wrapper.class, PluginWrapper.class, UserWrapper.class, IAPWrapper.class, RSDKIAP.class,
                AnalyAgent.class, AppLog.class, GameReportHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                // Collections are emptied in place, whether final or not, because a final field
                // can't be reassigned.
                if (Collection.class.isAssignableFrom(f.getType())) {
                    ((Collection<?>) f.get(null)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    // Other non-final statics are reset: long, int and boolean fields get 0L, 0
                    // and false, and the rest get null. Final fields that are not collections keep
                    // their values.
                    f.set(null, f.getType() == long.class ? 0L : f.getType() == int.class ? 0 : f.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    protected static void idle() {
        // Runs the tasks now due on Robolectric's main looper, such as PermissionUtil's posted
        // grant.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier done) {
        // Polls every 10 ms, running the main looper before each check so posted work can
        // complete, and fails with "timed out" after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the game; with the default switches init goes straight on to login. */
    protected GameActivity startGame() {
        // setup drives the activity through create, start, resume and visible.
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        return game;
    }

    /** Ends the process and starts the app and the game again; saved preferences stay. */
    protected GameActivity restartGame() throws Exception {
        endProcess();
        // The application's onCreate runs again, as it would in a new process, on top of the
        // statics endProcess just cleared.
        RuntimeEnvironment.getApplication().onCreate();
        return startGame();
    }

    /** Logs in on the login screen that opens next, and waits for the framework's result. */
    protected String loginAs(Fragment login, String username, String password) {
        submitLogin(login, username, password);
        // Waits both for a "user action result: 2" report and for CacheHelper to hold user info,
        // so getUserID reads a finished login.
        idleUntil(() -> !reportedStarting("user action result: 2").isEmpty() && CacheHelper.getCache().getmUserInfo() != null);
        return game.user.getUserID();
    }

    protected static void submitLogin(Fragment login, String username, String password) {
        type(login, "et_account_login_account", username);
        type(login, "et_account_login_password", password);
        click(login, "btn_account_login");
    }

    /** The screen that the SDK activity opened last shows now. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T current() {
        idle();
        // Reads the fragment in the content container of the activity recorded by the last
        // nextScreen call, so nextScreen must have run first.
        return (T) lastOpened.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Fragment screen, String id) {
        // Ids are looked up by name through RUtil, so the names are the SDK's layout id names.
        return (T) screen.getView().findViewById(RUtil.id(id));
    }

    protected static String text(Fragment screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static String toast() {
        idle();
        // Idles first, so a toast posted to the main looper is shown before the latest one is
        // read.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what should end the process, and stops the exit. */
    protected static void expectExit(Runnable ending) {
        // Turns System.exit into a SecurityException carrying the status. checkPermission allows
        // everything else, including removing this manager in the finally block.
        SecurityManager exitTrap = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(exitTrap);
        try {
            ending.run();
            idle();
            // Reaching here means neither the action nor the idled work called System.exit.
            fail("the process did not end");
        } catch (SecurityException expected) {
            // Only exit status 0 passes.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Waits for the SDK to ask for a screen, opens all that were asked for and returns the last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T nextScreen() {
        List<Fragment> opened = new ArrayList<>();
        // The wait ends on the first poll where openStartedScreens gives any screen. If it gives A
        // and B together, B is returned and its activity becomes the one current() reads.
        idleUntil(() -> opened.addAll(ExampleStart.openStartedScreens()) || !opened.isEmpty());
        lastOpened = opened.get(opened.size() - 1).requireActivity();
        return (T) opened.get(opened.size() - 1);
    }

    protected static void click(Fragment screen, String id) {
        click(screen.getView().findViewById(RUtil.id(id)));
    }

    protected static void click(View view) {
        press(view);
        idle();
    }

    /** A click of the player's: no faster than a person clicks. What it starts waits for idle(). */
    protected static void press(View view) {
        try {
            Field last = Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Zeroing lastClickTime makes isFastDoubleClick accept this click, since now minus 0
            // is far above 500 ms, so back-to-back test clicks aren't throttled.
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // performClick only runs the listener; work it posts waits for the caller's idle().
        view.performClick();
    }

    /** The controller that runs the screen's activity, for Android's part: ending or recreating it. */
    protected static ActivityController<?> controllerOf(Fragment screen) {
        try {
            // Reads the private controller field of the activity's shadow by reflection.
            Field controller = ShadowActivity.class.getDeclaredField("controller");
            controller.setAccessible(true);
            return (ActivityController<?>) controller.get(shadowOf(screen.requireActivity()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Fragment screen, String id, String text) {
        ((EditText) screen.getView().findViewById(RUtil.id(id))).setText(text);
    }

    /** What the plug-ins reported to the framework, as the game logged it. */
    protected static List<String> reported() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) messages.add(item.msg);
        return messages;
    }

    protected static List<String> reportedStarting(String start) {
        List<String> messages = new ArrayList<>();
        for (String message : reported()) {
            if (message.startsWith(start)) messages.add(message);
        }
        return messages;
    }

    protected static void waitReported(String message) {
        // Matches a whole message exactly, unlike reportedStarting.
        idleUntil(() -> reported().contains(message));
    }

    /** The role fields that the game hands to the analytics plug-in. */
    protected static Hashtable<String, String> role(String level) {
        // All values are fixed except the level.
        Hashtable<String, String> role = new Hashtable<>();
        role.put("game_user_id", "role1");
        role.put("game_user_name", "勇士");
        role.put("level", level);
        role.put("server_id", "s1");
        role.put("server_name", "一区");
        role.put("vip_level", "2");
        role.put("timestamp", "1700000000");
        return role;
    }

    protected static boolean logged(String tag, String part) {
        // Matches a substring within one tag; loggedAnywhere searches every tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    protected static boolean loggedAnywhere(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    protected static boolean recorded(List<String> calls, String start) {
        // Locks on the list itself, so a writer that also synchronizes on it can't change it
        // during the loop.
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(start)) return true;
            }
        }
        return false;
    }
}
