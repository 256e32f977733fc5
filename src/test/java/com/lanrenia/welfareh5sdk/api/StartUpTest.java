/*
 * Drives the example game through SDK init in several startup cases: the default path to login, an
 * unreachable server, the privacy prompt, the red packet countdown, a notice dialog, and the two
 * ways a device is stopped. Each test sets server switches before startGame. It then waits on the
 * game's logged reports, opened screens or dialogs.
 */
package com.lanrenia.welfareh5sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.dialog.ContactUsView;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

import standin.server.StandInServer;

public class StartUpTest extends SdkTestBase {

    @Test
    public void initSucceedsAndLoginOpens() {
        startGame();
        // With the privacy and red packet switches off from startServer, init reports success
        // without any screen in between.
        waitReported("user action result: 0 init success");
        assertEquals(CacheHelper.InitResult.SUCCESS, CacheHelper.getCache().getInitResult());
        assertTrue(recorded(AnalyAgent.CALLS, "startWithConfigure"));
        // Init also starts both analytics classes, checked through their recorded calls.
        assertTrue(recorded(AppLog.CALLS, "init"));
        assertTrue(nextScreen() instanceof LoginFragment);
        assertNull("no notices, no dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedStepReachesFrameworkWithItsName() {
        // With the server down, init's initAppInfo step fails and its name appears in the result-1
        // report.
        server.stop();
        try {
            startGame();
            idleUntil(() -> !reportedStarting("user action result: 1 initAppInfo: ").isEmpty());
            assertEquals(CacheHelper.InitResult.FAILED, CacheHelper.getCache().getInitResult());
        } finally {
            // The shared static server was stopped, so a new one is started on the same port for
            // later tests.
            server = StandInServer.start(URI.create(SDKConfig.getConfig().getBaseUrl()).getPort());
        }
    }

    @Test
    public void policyMustBeAgreedBeforeInitGoesOn() {
        server.set("privacy_alert_switch", "true");
        startGame();
        PolicyFragment policy = nextScreen();
        TextView content = view(policy, "sdk7477_policy_content_tv");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, covering the policy title; clicking it opens the policy page
        // in a WebFragment.
        assertEquals(1, links.length);
        assertEquals("《服务及隐私政策协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        WebFragment page = nextScreen();
        WebView web = view(page, "web_view");
        assertEquals(server.baseUrl() + "h5/policy", shadowOf(web).getLastLoadedUrl());

        // Cancelling only shows a toast: the policy screen stays and nothing reaches the
        // framework.
        click(policy, "sdk7477_policy_cancel_tv");
        assertEquals("需要同意协议才能继续游戏", toast());
        assertFalse(policy.requireActivity().isFinishing());
        assertTrue(reported().isEmpty());

        // Agreeing is saved in preferences and lets init go on to success.
        click(policy, "sdk7477_policy_confirm_tv");
        assertTrue(SPUtil.get(game, "SP_IS_AGREE_POLICY", false));
        waitReported("user action result: 0 init success");
    }

    @Test
    public void redPacketShowsCoinAndCountsDown() {
        server.set("welfare_red_alert", "true");
        startGame();
        RedPacketFragment packet = nextScreen();
        // The amount appears after the screen opens, so the test waits for it; the countdown
        // starts at five minutes.
        idleUntil(() -> "0.30".equals(text(packet, "red_packet_amount")));
        assertEquals("00:05:00", text(packet, "red_packet_hour") + ":" + text(packet, "red_packet_minute") + ":" + text(packet, "red_packet_second"));
        // One second of looper time later, the countdown shows 04:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", text(packet, "red_packet_minute") + ":" + text(packet, "red_packet_second"));
        // Giving up marks the packet as shown and lets init finish.
        click(packet, "red_packet_give_up");
        waitReported("user action result: 0 init success");
        assertTrue(SPUtil.get(game, "SP_IS_SHOW_RED_PACKET", false));
    }

    @Test
    public void gameNoticeIsShown() {
        // notices is a JSON list; the notice's title becomes the dialog's title.
        server.set("notices", "[{\"title\":\"维护公告\",\"content\":\"今晚22点停服维护\"}]");
        startGame();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("维护公告", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void emulatorOffWhiteListIsStopped() {
        // This generic fingerprint leads the SDK to stop the device with IntercepterView.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/generic:15");
        startGame();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        IntercepterView stop = (IntercepterView) ShadowDialog.getLatestDialog();
        String deviceId = SPUtil.get(game, "SP_RANDOM_DEVICE_ID");
        // The stop tips end with the device id the SDK saved under SP_RANDOM_DEVICE_ID.
        assertTrue(((TextView) stop.findViewById(R.id.tv_tips)).getText().toString().endsWith(deviceId));

        stop.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts exactly that id on the clipboard.
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        stop.findViewById(R.id.tv_contact_us).performClick();
        ContactUsView contact = (ContactUsView) ShadowDialog.getLatestDialog();
        assertEquals("示例手游", ((TextView) contact.findViewById(R.id.tv_wechat_official_account)).getText().toString());
        contact.findViewById(R.id.ll_open_wechat).performClick();
        // No app for that package is installed under Robolectric, so Util.openWechat returns false
        // and this toast shows.
        assertEquals("微信打开失败，请确认是否安装微信", toast());

        // Exit must end the process with status 0 and report nothing to the framework.
        expectExit(() -> stop.findViewById(R.id.tv_exit).performClick());
        assertTrue(reported().isEmpty());
    }

    @Test
    public void bannedDeviceIsStoppedWithServersCode() {
        Context app = RuntimeEnvironment.getApplication();
        // Agreeing ahead of time skips the policy screen, and a fixed device id lets the server's
        // ban list match it.
        SPUtil.save(app, "SP_IS_AGREE_POLICY", true);
        SPUtil.save(app, "SP_RANDOM_DEVICE_ID", "device0001");
        server.set("ban_list", "device0001");
        startGame();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        String tips = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString();
        assertTrue(tips, tips.startsWith("设备异常") && tips.endsWith("device0001"));
        // A stopped device never reports an init result.
        assertTrue(reported().isEmpty());
    }
}
