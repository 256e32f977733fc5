/*
 * Checks the framework-facing plugins the SDK supplies. Role reports from analytics events go to
 * the server and to analytics; exit asks before ending the game; Bugly takes user data from JSON;
 * plugin identity comes from framework settings. Calls to the analytics libraries are checked
 * through their CALLS lists, and wrapper callbacks through its log tag.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.applog.GameReportHelper;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

public class PluginsTest extends SdkTestBase {
    /**
     * Log tag checked with logged() for the wrapper's callback messages.
     */
    private static final String WRAPPER = "ChuanQu7477Wrapper";

    /**
     * Before login, a role report is refused with a toast. After login, a report without vip_level
     * comes first, then a full one, and the server stores level 10 for role1 on s1. A user_update
     * with level 25 later stores 20, so 12 and 25 reach the server as 10 and 20. Only the
     * user_update is recorded by setGameRoleInfo and the level event; completed_registration
     * records role creation.
     */
    @Test
    public void roleReportsSendRedPacketLevelsAndReachAnalytics() {
        startGame();
        game.analytics.logEvent("completed_login", role("12"));
        idle();
        assertEquals("用户未登录", toast());

        server.addAccount("player01", "pass1234");
        String uid = loginAs(nextScreen(), "player01", "pass1234");
        Hashtable<String, String> noVip = role("12");
        noVip.remove("vip_level");
        game.analytics.logEvent("completed_login", noVip);
        idle();
        game.analytics.logEvent("completed_login", role("12"));
        idleUntil(() -> server.lastLevel("s1", "role1") == 10);
        assertFalse(recorded(AnalyAgent.CALLS, "setGameRoleInfo"));

        game.analytics.logEvent("user_update", role("25"));
        idleUntil(() -> server.lastLevel("s1", "role1") == 20);
        assertTrue(recorded(AnalyAgent.CALLS, "setGameRoleInfo[" + uid + ", player01, s1, role1, 勇士, 25"));
        assertTrue(recorded(GameReportHelper.CALLS, "onEventUpdateLevel[25]"));

        game.analytics.logEvent("completed_registration", role("1"));
        idleUntil(() -> recorded(GameReportHelper.CALLS, "onEventCreateGameRole[role1]"));
    }

    /**
     * The exit dialog's negative button only logs a cancel. The positive button ends the game
     * inside expectExit: the wrapper logs success, analytics records onExitApp and a home-screen
     * intent is started.
     */
    @Test
    public void exitAsksAndEndsTheGame() {
        server.addAccount("player01", "pass1234");
        startGame();
        String uid = loginAs(nextScreen(), "player01", "pass1234");
        game.user.exit();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessageDialog);
        assertEquals("退出游戏", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged(WRAPPER, "Exit onCancel"));

        game.user.exit();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        expectExit(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(logged(WRAPPER, "Exit onSuccess"));
        assertTrue(recorded(AnalyAgent.CALLS, "onExitApp[" + uid + ", player01]"));
        Intent home = shadowOf(game).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Text that is not JSON leaves the user data unset. JSON keys are stored under the same names,
     * and the device id is stored under device_id.
     */
    @Test
    public void buglyKeepsUserAndDevice() {
        startGame();
        game.bugly.setUserInfoToBugly("not json");
        assertNull(CrashReport.getUserData(game, "game_user_id"));
        game.bugly.setUserInfoToBugly("{\"platform_user_id\":\"p7477\",\"game_user_id\":\"role1\",\"nicke_name\":\"勇士\"}");
        game.bugly.setDeviceIDToBugly("device0001");
        assertEquals("p7477", CrashReport.getUserData(game, "platform_user_id"));
        assertEquals("role1", CrashReport.getUserData(game, "game_user_id"));
        assertEquals("勇士", CrashReport.getUserData(game, "nicke_name"));
        assertEquals("device0001", CrashReport.getUserData(game, "device_id"));
    }

    /**
     * Plugin id and version come from the framework settings. accountSwitch is reported as
     * supported and pay is not.
     */
    @Test
    public void pluginsAnswerFromFrameworkSettings() {
        startGame();
        assertEquals("300477", game.user.getPluginId());
        assertEquals("2.0.0_1.0.0", game.iap.getPluginVersion());
        assertTrue(game.user.isSupportFunction("accountSwitch"));
        assertFalse(game.user.isSupportFunction("pay"));
    }
}
