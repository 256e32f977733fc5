/*
 * Tracks one login session from login to logout. Both login entry points record an analytics event
 * and then share onLogin. onLogin restarts a one-second timer that adds to today's online seconds
 * in preferences. When anti-addiction applies, it also starts a one-shot countdown that forces
 * logout after the remaining seconds. Logout cancels both timers, clears the cached login state
 * and the stored token, removes the float view and tells the game. Both timers run on the
 * main-looper handler. The timer's context is set only in onLogin, so getOnlineTime returns 0
 * before the first login.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 登录、注销、支付的结果处理，以及在线时长和防沉迷
 */
public class GameHelper {
    /**
     * volatile is needed for the double-checked locking in getGameHelper, so other threads see a
     * fully built instance once the unlocked null check fails.
     */
    private static volatile GameHelper gameHelper;
    private static final String KEY_ONLINE_TIME = "h5sdk_online_time";
    private static final String KEY_ONLINE_DAY = "h5sdk_online_day";

    /**
     * Both runnables post to the main looper, so the timer, the countdown and the Toast they lead
     * to all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Application context stored by onLogin. It stays null until the first login, which makes
     * getOnlineTime return 0.
     */
    private Context context;

    /**
     * 登录期间每秒累计今日在线时长（秒），跨天从0开始
     */
    private final Runnable onlineTimer = new Runnable() {
        @Override
        public void run() {
            // getOnlineTime gives 0 when the stored day is not today. So on the first tick after
            // midnight a stored 3600 from yesterday becomes 1, and the next line stamps the new
            // day.
            SPUtil.save(context, KEY_ONLINE_TIME, getOnlineTime() + 1);
            SPUtil.save(context, KEY_ONLINE_DAY, today());
            // Reschedules itself every second. Only the removeCallbacks calls in onLogin and
            // logoutSuccess stop it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 防沉迷：剩余时间用完后注销
     */
    private final Runnable antiAddiction = new Runnable() {
        @Override
        public void run() {
            Activity activity = CacheHelper.getCache().getInitActivity();
            Toast.makeText(activity, "您今日的游戏时间已用完", Toast.LENGTH_LONG).show();
            // logoutSuccess also removes this runnable and the online timer, so time stops
            // counting once the toast is shown.
            logoutSuccess(activity);
        }
    };

    public static GameHelper getGameHelper() {
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    /**
     * 账号登录或注册成功
     */
    public void loginSuccess(Context context, LoginBean loginBean, boolean anti_addiction, int remainder_time) {
        // Registration and login differ only in the analytics event and the IS_ALREADY_REGISTER
        // flag; both continue into onLogin.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.REGISTER) {
            SPUtil.save(context, "IS_ALREADY_REGISTER", true);
            AnalysisHelper.getInstance().onRegister(context, loginBean.getUid(), loginBean.getUsername());
        } else {
            AnalysisHelper.getInstance().onAccountLogin(context, loginBean.getUid(), loginBean.getUsername());
        }
        onLogin(context, loginBean, anti_addiction, remainder_time);
    }

    /**
     * 手机号登录成功
     */
    public void phoneLoginSuccess(Context context, LoginBean loginBean, boolean anti_addiction, int remainder_time) {
        AnalysisHelper.getInstance().onLoginByPhone(context, loginBean.getUid(), loginBean.getUsername());
        onLogin(context, loginBean, anti_addiction, remainder_time);
    }

    private void onLogin(Context context, LoginBean loginBean, boolean anti_addiction, int remainder_time) {
        // Keeps the application context rather than the caller's, so the repeating timer does not
        // hold an activity after it closes.
        this.context = context.getApplicationContext();
        SPUtil.save(context, "IS_AUTO_LOGIN", true);
        // Removing before posting means a second login restarts the timer instead of adding one.
        // Two timers would count two seconds for every real second.
        handler.removeCallbacks(onlineTimer);
        handler.postDelayed(onlineTimer, 1000);
        // Removed unconditionally, so a previous session's countdown cannot fire after a later
        // login that has no anti-addiction.
        handler.removeCallbacks(antiAddiction);
        if (anti_addiction) {
            // remainder_time is in seconds. Multiplying by a long literal keeps large values from
            // overflowing int, for example 3600 gives 3,600,000 ms.
            handler.postDelayed(antiAddiction, remainder_time * 1000L);
        }
        YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().showFloatView(CacheHelper.getCache().getInitActivity());
        }
    }

    public void loginFailed(String message) {
        YXNotifier.getInstance().getLoginNotifier().onFailed(message);
    }

    /**
     * 注销：清除缓存和保存的 token，移除悬浮球
     */
    public void logoutSuccess(Activity activity) {
        // Timers stop first, so online time no longer grows and a pending countdown cannot trigger
        // a second logout.
        handler.removeCallbacks(onlineTimer);
        handler.removeCallbacks(antiAddiction);
        CacheHelper cache = CacheHelper.getCache();
        // The bean is read before the cache is cleared, so the analytics logout below can still
        // report its uid and username.
        LoginBean loginBean = cache.getLoginBean();
        cache.setLoginStatus(CacheHelper.LoginStatus.NONE);
        cache.setLoginBean(null);
        cache.setToken(null);
        cache.setUid(null);
        cache.setmUserInfo(null);
        cache.setRedPacketLevel(null);
        SPUtil.save(activity, "h5sdk_token", "");
        FloatHelper.getInstance().destroyFloatball(activity);
        if (loginBean != null) {
            AnalysisHelper.getInstance().onLogout(loginBean.getUid(), loginBean.getUsername());
        }
        YXNotifier.getInstance().getLogoutNotifier().onSuccess();
    }

    /**
     * 打开订单页
     */
    public void pay(Activity activity, GameRoleInfo roleInfo, OrderInfo orderInfo) {
        new CenterDialog(activity, APIs.ORDER_URL, orderInfo, roleInfo).show();
    }

    /**
     * Compares today's yyyyMMdd stamp with the one saved by the last timer tick. Before any tick
     * the default "" never matches, so this returns true.
     */
    public boolean isNextDay(Context context) {
        return !today().equals(SPUtil.get(context, KEY_ONLINE_DAY, ""));
    }

    /**
     * 今日在线时长（秒）
     */
    public int getOnlineTime() {
        // Returns 0 before the first login (no context) and when the saved count belongs to an
        // earlier day.
        if (context == null || isNextDay(context)) {
            return 0;
        }
        return SPUtil.get(context, KEY_ONLINE_TIME, 0);
    }

    private static String today() {
        // A fixed locale keeps the date digits the same on every device; the date itself follows
        // the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
