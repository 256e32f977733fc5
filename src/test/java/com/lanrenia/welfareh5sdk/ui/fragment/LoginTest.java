/*
 * Exercises the SDK's login screens the way a player would. Account, phone and register forms are
 * filled through their view ids and their buttons clicked. Outcomes are checked in toasts, saved
 * preferences, the text reported to the framework and analytics records. Several tests restart the
 * game to reach the auto-login screen and advance its three-second wait on the main looper clock.
 * Others leave or recreate a screen right after submitting, to check that the login still
 * completes exactly once. The last tests cover the web pages and their bridge, logout, account
 * switch and the daily online-time limit.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class LoginTest extends SdkTestBase {
    /**
     * Log tag checked with logged() for the wrapper's callback messages.
     */
    private static final String WRAPPER = "ChuanQu7477Wrapper";

    /**
     * A successful account login finishes the login activity and reports result 2 with JSON
     * carrying the uid, the "7477_" prefix and user type 1. The uid is saved under h5sdk_uid and
     * analytics records onLogin.
     */
    @Test
    public void accountLoginReachesFramework() {
        String uid = server.addAccount("player01", "pass1234");
        startGame();
        LoginFragment login = nextScreen();
        type(login, "et_account_login_account", "player01");
        type(login, "et_account_login_password", "pass1234");
        click(login, "btn_account_login");
        idleUntil(() -> login.requireActivity().isFinishing());
        waitReported("user action result: 2 {\"pid\":\"" + uid + "\",\"pid_prefix\":\"7477_\",\"user_type\":\"1\"}");
        assertTrue(game.user.isLogined());
        assertEquals(uid, game.user.getUserID());
        assertEquals("7477_" + uid, game.user.getUserIDWithPrefix());
        assertEquals(uid, SPUtil.get(game, "h5sdk_uid"));
        assertTrue(recorded(AnalyAgent.CALLS, "onLogin[" + uid + ", player01]"));
    }

    /**
     * With user_ticked_switch on, the form checks in this order: protocol accepted, account
     * present, password present, then length. "12345" has five characters, one under the minimum
     * of six. No dialog showing means none of these attempts reached the server.
     */
    @Test
    public void loginFormRefusesBadInputWithoutRequest() {
        server.set("user_ticked_switch", "true");
        startGame();
        LoginFragment login = nextScreen();
        click(login, "btn_account_login");
        assertEquals("请先同意用户协议及隐私政策", toast());
        ((CheckBox) view(login, "cb_protocol")).setChecked(true);
        click(login, "btn_account_login");
        assertEquals("账号名不能为空", toast());
        type(login, "et_account_login_account", "player01");
        click(login, "btn_account_login");
        assertEquals("密码不能为空", toast());
        type(login, "et_account_login_password", "12345");
        click(login, "btn_account_login");
        assertEquals("账号、密码的长度需要在6-32位之间，请修改再登录!", toast());
        assertNull("no loading dialog, no request", ShadowDialog.getLatestDialog());
    }

    /**
     * The server's refusal text is shown as a toast and reported with result 5, the wrapper logs
     * the failure, and the user stays logged out.
     */
    @Test
    public void wrongPasswordIsRefusedByServer() {
        server.addAccount("player01", "pass1234");
        startGame();
        LoginFragment login = nextScreen();
        type(login, "et_account_login_account", "player01");
        type(login, "et_account_login_password", "wrong999");
        click(login, "btn_account_login");
        idleUntil(() -> "密码错误".equals(toast()));
        assertTrue(logged(WRAPPER, "YXSDK login onFailed"));
        waitReported("user action result: 5 密码错误");
        assertFalse(game.user.isLogined());
    }

    /**
     * After the button is pressed, the activity is backed out of and destroyed without waiting.
     * The login still completes and puts the account first in the history. A registration is then
     * left the same way; its generated account becomes the newest history entry and the saved user
     * name, for two result-2 reports in total.
     */
    @Test
    public void leavingBeforeTheAnswerKeepsTheLogin() {
        server.addAccount("player01", "pass1234");
        startGame();
        LoginFragment login = nextScreen();
        type(login, "et_account_login_account", "player01");
        type(login, "et_account_login_password", "pass1234");
        press(view(login, "btn_account_login"));
        login.requireActivity().onBackPressed();
        controllerOf(login).pause().stop().destroy();
        idleUntil(() -> game.user.isLogined());
        assertEquals("player01", AutoLoginUtil.getHistoryList(game).get(0));

        game.user.accountSwitch();
        LoginFragment again = nextScreen();
        click(again, "tv_account_login_register");
        RegisterFragment register = current();
        String account = text(register, "et_register_account");
        press(view(register, "btn_account_register"));
        register.requireActivity().onBackPressed();
        idleUntil(() -> reportedStarting("user action result: 2").size() == 2);
        assertEquals(account, AutoLoginUtil.getHistoryList(game).get(0));
        assertEquals(account, SPUtil.get(game, "h5sdk_username"));
    }

    /**
     * Four accounts are saved, player01 to player04. The newest fills the form, and the history
     * popup holds only three, newest first: player04, player03, player02. So item 2 is player02,
     * and player01 has dropped out.
     */
    @Test
    public void lastThreeAccountsAreOffered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 4; i++) {
            AutoLoginUtil.saveAccountInfo(app, "player0" + i, "password" + i);
        }
        startGame();
        LoginFragment login = nextScreen();
        assertEquals("player04", text(login, "et_account_login_account"));
        assertEquals("password4", text(login, "et_account_login_password"));
        click(login, "sdk7477_login_account_more");
        Field field = LoginFragment.class.getDeclaredField("mListPopupWindow");
        field.setAccessible(true);
        ListPopupWindow history = (ListPopupWindow) field.get(login);
        assertEquals(3, history.getListView().getAdapter().getCount());
        history.performItemClick(2);
        assertEquals("player02", text(login, "et_account_login_account"));
        assertEquals("password2", text(login, "et_account_login_password"));
    }

    /**
     * The restart shows the auto-login screen naming the saved account. Advancing the main looper
     * three seconds runs its login, giving the second result-2 report after the manual one.
     */
    @Test
    public void savedLoginLogsInAutomaticallyAfterThreeSeconds() throws Exception {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        restartGame();
        AutoLoginFragment auto = nextScreen();
        assertTrue(text(auto, "tv_switch_account").contains("player01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> reportedStarting("user action result: 2").size() == 2);
        assertTrue(game.user.isLogined());
    }

    /**
     * The auto-login screen is recreated before its wait ends. After the three seconds plus four
     * more, there are still only two result-2 reports, so the recreated screen did not start a
     * second automatic login.
     */
    @Test
    public void autoLoginRunsOnceWhenItsScreenIsRecreated() throws Exception {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        restartGame();
        controllerOf(nextScreen()).recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> reportedStarting("user action result: 2").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertEquals(2, reportedStarting("user action result: 2").size());
    }

    /**
     * Switching account before the three seconds end opens the login screen. Four seconds later no
     * automatic login has run, leaving only the report from the manual login.
     */
    @Test
    public void switchAccountWithinThreeSecondsStopsAutoLogin() throws Exception {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        restartGame();
        AutoLoginFragment auto = nextScreen();
        click(auto, "btn_switch_account");
        assertTrue(nextScreen() instanceof LoginFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertEquals("only the first run's login", 1, reportedStarting("user action result: 2").size());
    }

    /**
     * A saved token the server does not know still shows the auto-login screen first. When the
     * token is refused, the login screen returns with a toast and IS_AUTO_LOGIN is set false. A
     * later successful login turns it back on, so the next start shows the auto-login screen
     * again.
     */
    @Test
    public void refusedTokenFallsBackToLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.save(app, "h5sdk_token", "expired-token");
        SPUtil.save(app, "h5sdk_uid", "10001");
        startGame();
        assertTrue(nextScreen() instanceof AutoLoginFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginFragment login = nextScreen();
        assertEquals("登录已失效，请重新登录", toast());
        assertFalse(SPUtil.get(app, "IS_AUTO_LOGIN", true));
        server.addAccount("player01", "pass1234");
        loginAs(login, "player01", "pass1234");
        restartGame();
        assertTrue("a new login turns auto login back on", nextScreen() instanceof AutoLoginFragment);
    }

    /**
     * Checks an empty phone on send and an empty code on login, then a wrong code. The typed code
     * is picked to differ from the server's: "000000" if the server sent "999999", otherwise
     * "999999". Only the server's own code logs in and records onLoginWithPhone with the phone
     * number.
     */
    @Test
    public void phoneLoginWithSmsCode() {
        startGame();
        LoginFragment login = nextScreen();
        click(login, "tv_account_login_phone_login");
        PhoneLoginFragment phone = current();
        click(phone, "btn_phone_login_send_code");
        assertEquals("手机号不能为空", toast());
        type(phone, "et_phone_login_phone", "13800138000");
        click(phone, "btn_phone_login");
        assertEquals("验证码不能为空", toast());
        click(phone, "btn_phone_login_send_code");
        idleUntil(() -> "验证码已发送".equals(toast()));
        type(phone, "et_phone_login_code", "999999".equals(server.smsCode("13800138000")) ? "000000" : "999999");
        click(phone, "btn_phone_login");
        idleUntil(() -> "验证码错误".equals(toast()));
        type(phone, "et_phone_login_code", server.smsCode("13800138000"));
        click(phone, "btn_phone_login");
        idleUntil(() -> !reportedStarting("user action result: 2").isEmpty());
        assertTrue(recorded(AnalyAgent.CALLS, "onLoginWithPhone[" + game.user.getUserID() + ", 13800138000]"));
    }

    /**
     * Write permission is granted first. The register screen comes filled with an account and
     * password of four lowercase letters and five digits. After the success screen, one picture
     * exists in the app's external pictures directory, as wide as the success view, and the
     * enter-game button text gains a bracketed suffix.
     */
    @Test
    public void registerLogsInAndSavesAccountPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startGame();
        LoginFragment login = nextScreen();
        click(login, "tv_account_login_register");
        RegisterFragment register = current();
        String account = text(register, "et_register_account");
        String password = text(register, "et_register_password");
        assertTrue(account.matches("[a-z]{4}[0-9]{5}") && password.matches("[a-z]{4}[0-9]{5}"));
        click(register, "btn_account_register");
        idleUntil(() -> current() instanceof RegisterSuccessFragment);
        RegisterSuccessFragment success = current();
        assertEquals(account, text(success, "tv_account"));
        assertEquals(password, text(success, "tv_password"));
        idleUntil(() -> reportedStarting("user action result: 2").size() == 1);
        assertTrue(SPUtil.get(game, "IS_ALREADY_REGISTER", false));
        File[] pictures = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals("drawn from the built screen", success.getView().getWidth(), picture.getWidth());
        idleUntil(() -> text(success, "btn_entry_game").startsWith("进入游戏("));
    }

    /**
     * An underscore breaks the letters-and-digits rule and is refused locally, so no loading
     * dialog appears.
     */
    @Test
    public void registerRefusesOtherCharacters() {
        startGame();
        LoginFragment login = nextScreen();
        click(login, "tv_account_login_register");
        RegisterFragment register = current();
        type(register, "et_register_account", "player_01");
        click(register, "btn_account_register");
        assertEquals("账号、密码需要是6-20位的数字+字母，请修改再注册!", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * With regster_fcm on, registering leads to the ID verification screen. An empty form is
     * refused, and closing it returns to the register screen with the same account. A filled form
     * stores the ID number on the server, and neither the name nor the number appears in any log.
     */
    @Test
    public void registerWithRealName() {
        server.set("regster_fcm", "true");
        startGame();
        LoginFragment login = nextScreen();
        click(login, "tv_account_login_register");
        RegisterFragment register = current();
        String account = text(register, "et_register_account");
        click(register, "btn_account_register");
        IDVerifyFragment verify = current();
        click(verify, "btn_certification");
        assertEquals("实名信息为空！", toast());
        click(verify, "btn_close");
        RegisterFragment back = current();
        assertEquals(account, text(back, "et_register_account"));
        click(back, "btn_account_register");
        IDVerifyFragment again = current();
        type(again, "ed_verify_name", "张三");
        type(again, "ed_verify_id_num", "11010119900101123X");
        click(again, "btn_certification");
        idleUntil(() -> current() instanceof RegisterSuccessFragment);
        assertEquals("11010119900101123X", server.idCardOf(account));
        idleUntil(() -> reportedStarting("user action result: 2").size() == 1);
        assertFalse(loggedAnywhere("11010119900101123X") || loggedAnywhere("张三"));
    }

    /**
     * The verification screen is recreated right after submitting; the account still logs in and
     * heads the history.
     */
    @Test
    public void realNameRegisterKeepsTheAccountWhenItsScreenIsRecreated() {
        server.set("regster_fcm", "true");
        startGame();
        click(nextScreen(), "tv_account_login_register");
        RegisterFragment register = current();
        String account = text(register, "et_register_account");
        click(register, "btn_account_register");
        IDVerifyFragment verify = current();
        type(verify, "ed_verify_name", "张三");
        type(verify, "ed_verify_id_num", "11010119900101123X");
        press(view(verify, "btn_certification"));
        controllerOf(verify).recreate();
        idleUntil(() -> game.user.isLogined());
        assertEquals(account, AutoLoginUtil.getHistoryList(game).get(0));
    }

    /**
     * With login_fcm on, verification follows the login instead of registration. Once the server
     * accepts it, the activity finishes and the values stay out of the logs.
     */
    @Test
    public void realNameAfterLogin() {
        server.set("login_fcm", "true");
        server.addAccount("player01", "pass1234");
        startGame();
        LoginFragment login = nextScreen();
        loginAs(login, "player01", "pass1234");
        IDVerifyFragment verify = current();
        type(verify, "ed_verify_name", "张三");
        type(verify, "ed_verify_id_num", "110101199001011234");
        click(verify, "btn_certification");
        idleUntil(() -> verify.requireActivity().isFinishing());
        assertEquals("110101199001011234", server.idCardOf("player01"));
        assertFalse(loggedAnywhere("110101199001011234") || loggedAnywhere("张三"));
    }

    /**
     * The forgot-password link opens a fixed support URL, and the protocol link opens a page on
     * the SDK server. The page's WebViewClient keeps server URLs inside the WebView (returns
     * false) and hands other URLs to an outside activity whose intent carries the URL. The bridge
     * reports orientation 1, zero online time, an empty ID card and the saved token. It also
     * copies text to the clipboard, and closePage finishes the activity.
     */
    @Test
    public void webPagesAndTheirBridge() {
        server.addAccount("player01", "pass1234");
        startGame();
        LoginFragment login = nextScreen();
        click(login, "tv_account_login_forget");
        WebFragment forgot = nextScreen();
        assertEquals("https://support.example/wap/findpwd", shadowOf((WebView) view(forgot, "web_view")).getLastLoadedUrl());
        loginAs(login, "player01", "pass1234");
        click(login, "tv_login_user_protocol");
        WebFragment page = nextScreen();
        WebView web = view(page, "web_view");
        assertEquals(server.baseUrl() + "h5/policy", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "h5/home"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        WebFragment.InJavaScript bridge = (WebFragment.InJavaScript) shadowOf(web).getJavascriptInterface("7477H5SDK");
        assertEquals(1, bridge.getOrientation());
        assertTrue(bridge.getDeviceInfo().contains("\"resolution\""));
        assertTrue(bridge.getAppInfo().contains("\"appid\":\"7477\""));
        assertEquals("{\"online_time\": 0}", bridge.onlineTime());
        assertEquals("{\"id_card\":\"\"}", bridge.getUserInfo());
        assertEquals(SPUtil.get(game, "h5sdk_token"), bridge.getAuthToken());
        bridge.copyToClipboard("7477");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("7477", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.closePage("close");
        assertTrue(page.requireActivity().isFinishing());
    }

    /**
     * Logout before any login only logs a failure in the wrapper. After a login, logout sets the
     * status to NONE, empties the saved token and records onLogout. Account switch also sets NONE
     * and opens the login screen.
     */
    @Test
    public void logoutClearsLoginAndSwitchOpensLogin() {
        startGame();
        WelfareH5SDK.getSDK().logout(game);
        assertTrue(logged(WRAPPER, "onFailed ------------用户未登录"));
        server.addAccount("player01", "pass1234");
        loginAs(nextScreen(), "player01", "pass1234");
        WelfareH5SDK.getSDK().logout(game);
        assertTrue(logged(WRAPPER, "setLogoutNotifier onSuccess"));
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertEquals("", SPUtil.get(game, "h5sdk_token"));
        assertTrue(recorded(AnalyAgent.CALLS, "onLogout["));

        game.user.login();
        loginAs(nextScreen(), "player01", "pass1234");
        game.user.accountSwitch();
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());
        assertTrue(nextScreen() instanceof LoginFragment);
    }

    /**
     * With a five-second daily limit, four seconds on the main looper give an online time of 4
     * while still logged in. The fifth second shows the limit toast and logs out.
     */
    @Test
    public void onlineTimeCountsAndAntiAddictionLogsOut() {
        server.set("minor_seconds_per_day", "5");
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(4, GameHelper.getGameHelper().getOnlineTime());
        assertEquals(CacheHelper.LoginStatus.LOGIN, CacheHelper.getCache().getLoginStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("您今日的游戏时间已用完", toast());
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());

        // An old saved day stamp makes isNextDay true, and the online time then reads 0.
        SPUtil.save(game, "h5sdk_online_day", "20000101");
        assertTrue(GameHelper.getGameHelper().isNextDay(game));
        assertEquals(0, GameHelper.getGameHelper().getOnlineTime());
    }
}
