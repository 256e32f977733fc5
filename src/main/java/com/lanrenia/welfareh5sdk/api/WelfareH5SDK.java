/*
 * Acts as the single public entry point of a game SDK and runs a chained, callback-driven
 * initialisation. The steps are: app info, then switches, then the privacy or red-packet dialogs,
 * then an emulator whitelist or device-ban check, then the init listener, then analytics. Progress
 * and results are shared through the CacheHelper cache and SPUtil preferences, which the login,
 * role reporting, logout, exit and lifecycle methods read to decide whether to act.
 * initApplication must run first, because its lifecycle callback fills currentActivity, which the
 * switch step, OAID setup and login rely on. Level reporting compares a comma-separated level list
 * from the app info against the last reported level to decide which levels to send.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.EmulatorUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.List;
import java.util.Random;

/**
 * Holds one lazily created instance; all mutable state it keeps itself is the most recently
 * created Activity, and everything else lives in CacheHelper and SPUtil.
 */
public class WelfareH5SDK {

    /**
     * Marked volatile so that getSDK's double-checked locking never hands another thread a
     * reference to a partly constructed instance.
     */
    public static volatile WelfareH5SDK sdk = null;
    public static final String TAG = "WelfareH5SDK";
    /**
     * 渠道类型，调用startWithConfigure时使用
     */
    public static final int CPS = 7;
    /**
     * Fetched once in the private constructor and reused for the app info, switch, whitelist, ban
     * and login requests.
     */
    private final WelfateApi api;
    /**
     * Updated only by the lifecycle callback registered in initApplication, so it is the Activity
     * created most recently, not necessarily the one in front, and it stays null until one is
     * created after that registration.
     */
    private Activity currentActivity;

    private WelfareH5SDK() {
        api = WelfateApi.getApi();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static WelfareH5SDK getSDK() {
        if (sdk == null) {
            synchronized (WelfareH5SDK.class) {
                if (sdk == null) {
                    sdk = new WelfareH5SDK();
                }
            }
        }
        return sdk;
    }

    /**
     * 初始化入口，请在登录按钮点击后调用
     *
     * @param activity 上下文
     * @param listener 初始化回调
     */
    public void init(final Activity activity, InitListener listener) {
        // Every call while the policy is not yet agreed overwrites the stored random device ID,
        // even calls that then return at the status guard below.
        LogUtils.i("WelfareH5SDK api init()");
        /*如果未同意隐私协议则存一个随机串*/
        if (!SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) {
            SPUtil.save(activity, "SP_RANDOM_DEVICE_ID", getRandomDeviceId());
        }
        // Any status other than NONE returns at once, and nothing in this class sets it back to
        // NONE, so only the first call reaches the network chain.
        if (CacheHelper.getCache().getInitStatus() != CacheHelper.InitStatus.NONE) {
            return;
        }
        //初始化时，先设置"已经初始化"，下次初始化不执行
        CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.INIT);
        if (CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.NONE || CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
            // Later steps use this cached Activity rather than their own context, including the
            // analytics channel lookup, the whitelist check and the ban check.
            CacheHelper.getCache().setInitActivity(activity);//设置初始化Activity
            initAppInfo(activity, listener);
        }
    }

    /**
     * 在Application中初始化
     *
     * @param application
     */
    public void initApplication(Application application) {
        // Sets up logging, configuration, resource lookup and the analytics application hook
        // before the first Activity is tracked; init depends on all of these having run.
        LogUtils.initLog("7477SDK");
        LogUtils.i("WelfareH5SDK api initApplication()");
        //SDK初始化参数
        initSDKConfig(application);
        //初始化资源文件工具
        RUtil.init(application);
        //统计的Application初始化
        AnalysisHelper.getInstance().onApplicationCreate(application);
        // Only onActivityCreated does any work; the other callbacks are empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 没有隐私协议弹出页面时 则生成随机deviceID
     * 规则：包含数字、字母：
     *
     * @return
     */
    private String getRandomDeviceId() {
        // The 62-character string matches the bound of nextInt(62), so every index from 0 to 61 is
        // a valid position and 32 draws give a 32-character ID.
        String chars = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(random.nextInt(62)));
        }
        LogUtils.d("RandomDeviceId: " + sb.toString());
        return sb.toString();
    }


    /**
     * 初始化统计
     */
    private void initAnalysic(Context context) {
        // Reads the channel from the Activity cached by init, so this must only run after init has
        // stored it.
        final String channelID = AnalysisHelper.getInstance().getChannelID(CacheHelper.getCache().getInitActivity());
        LogUtils.i("initAnalysic ChannelID " + channelID);
        // Falls back to an empty string when no OAID has been saved under this key yet.
        final String oaid = SPUtil.get(context, "DEVICE_OAID", "");
        AnalyAgent.setDeubg(false);
        final boolean logSwitch = LogUtils.getLogSwitch();
        // Any exception from the analytics library is logged and dropped; the init listener has
        // already been told of success by this point, so analytics failure does not undo
        // initialisation.
        try {
            AnalyAgent.onLauncherCreate(context, logSwitch, oaid, "102", "1.0.2");
            AnalyAgent.startWithConfigure(
                    new AnalyAgent.AnalyConfig(
                            CacheHelper.getCache().getInitActivity(),
                            SDKConfig.getConfig().getAppId(),
                            SDKConfig.getConfig().getTgKey(),
                            channelID,
                            101,//统计类型
                            CPS,//渠道类型
                            true
                    ),
                    new ConfigNotifier() {
                        @Override
                        public void onFinish(int cmd_id, String msg) {
                            LogUtils.i("onFinish: " + msg);
                        }
                    });
            AnalysisHelper.getInstance().onLauncherCreate(context);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 获取App基本信息，再拉到开关之后弹出隐私协议等开关
     *
     * @param activity 上下文
     * @param listener 初始化回调
     */
    private void initAppInfo(final Context activity, final InitListener listener) {
        // First step of the init chain; nothing else proceeds until the app info arrives and is
        // cached, because the level reporting and game notice read it.
        api.getAppInfo(activity, new WelfareController.ResultCallback<AppInfoBean>() {
            @Override
            public void onSuccess(AppInfoBean result) {
                //缓存拉取到的appInfo
                CacheHelper.getCache().setAppInfo(result);
                // The game notice is opened and the switch request is started right away, without
                // waiting for the notice to be dismissed.
                WelfateApi.getApi().openGameNotice(activity, listener);
                initSwitch(activity, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                // Each failing step marks the result FAILED and prefixes the message with its own
                // step name, so the caller can tell where the chain stopped.
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initAppInfo: " + message);
                }
            }
        });
    }

    /**
     * 拉取Switch，弹出隐私协议或者原始包
     *
     * @param activity 上下文
     * @param listener 初始化回调
     */
    private void initSwitch(final Context activity, final InitListener listener) {
        // Second step; the cached SwitchBean drives the policy and red-packet choice below as well
        // as the float ball checks in onResume, onPause and onDestroy.
        api.getSwitch(activity, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean result) {
                //缓存拉取到的switch
                CacheHelper.getCache().setSwitchBean(result);
                // The dialogs are shown on currentActivity rather than the passed context, because
                // starting an Activity or dialog needs a real Activity; onAgree continues the
                // chain once the policy step is passed.
                showPolicy(currentActivity, new PolicyListener() {
                    @Override
                    public void onAgree() {
                        //保存隐私协议是否同意的记录
                        SPUtil.save(activity, "SP_IS_AGREE_POLICY", true);
                        //OAID初始化
                        AndroidOAIDAPI.getInstance().initApplication(currentActivity.getApplication());
                        //模拟器判断，如果为模拟器则只判断白名单
                        if (EmulatorUtil.isEmulator()) {
                            // Emulators must first pass the whitelist, which on success leads into
                            // the same ban check that ordinary devices go to directly.
                            initWhiteList(CacheHelper.getCache().getInitActivity(), listener);
                        } else {
                            //其它正常设备都要判断白/黑名单
                            getDeviceBanned(CacheHelper.getCache().getInitActivity(), listener);
                        }
                    }

                });
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initSwitch: " + message);
                }
            }
        });
    }

    /**
     * 判断白名单（模拟器类型使用）
     *
     * @param activity 上下文
     * @param listener 初始化回调
     */
    private void initWhiteList(final Context activity, final InitListener listener) {
        // A whitelisted emulator moves on to the ban check; otherwise an emulator intercept view
        // is shown and neither listener callback fires, leaving the init result unchanged.
        api.getWhiteList(activity, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean result) {
                if (result.isWhiteList()) {
                    getDeviceBanned(activity, listener);
                } else {
                    new IntercepterView(activity, IntercepterView.TYPE_EMULATOR, result.getDevice()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initWhiteList: " + message);
                }
                // After reporting the failure, a default intercept view is shown as well, so a
                // failed whitelist request also blocks the player.
                new IntercepterView(activity).show();
            }
        });
    }

    /**
     * 判断设备是否被封禁
     *
     * @param activity 上下文
     * @param listener 初始化回调
     */
    private void getDeviceBanned(final Context activity, final InitListener listener) {
        // Last step: only a normal device gets SUCCESS, the listener callback and analytics; a
        // banned device sees the intercept view and no callback.
        api.getDeviceBanned(activity, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean result) {
                if (result.isNormalDevice()) {
                    //SDK初始化完成
                    CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                    listener.onSuccess();
                    //初始化统计
                    initAnalysic(activity);
                } else {
                    new IntercepterView(activity, IntercepterView.TYPE_BANNED, result.getDevice_id()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                //getDeviceBanned接口失败，忽略错误，正常初始化
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                // A failed ban request is treated like a normal device, with SUCCESS, the listener
                // callback and analytics, so a network error here never blocks startup.
                listener.onSuccess();
                //初始化统计
                initAnalysic(activity);
            }
        });
    }

    /**
     * SDK初始化参数
     *
     * @param context
     */
    private void initSDKConfig(Application context) {
        // With a null Application the configuration is skipped and only a debug line is logged;
        // later reads of SDKConfig then see whatever it holds uninitialised.
        if (context != null) {
            SDKConfig.initSDKConfig(context);
        } else {
            Log.d(TAG, "初始化SDK参数失败，传入的application为空！");
        }
    }

    /**
     * 登录入口
     */
    public void login() {
        // Login requires init to have reached SUCCESS and the login status to be NONE, and it runs
        // on currentActivity rather than on a caller-supplied Activity.
        LogUtils.i("WelfareH5SDK api login()");
        if (CacheHelper.getCache().getInitResult() != CacheHelper.InitResult.SUCCESS) {
            Log.e(TAG, "SDK未初始化成功！不允许调用登录！");
            return;
        }
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            Toast.makeText(currentActivity, "已登录，请勿重复登录", Toast.LENGTH_SHORT).show();
            return;
        }
        api.login(currentActivity);
    }

    /**
     * 游戏信息上传
     *
     * @param info 游戏玩家信息
     */
    public void reportRoleData(Context context, GameRoleInfo info) {
        // Requires a login; without one the player sees a toast and nothing is cached or sent.
        LogUtils.i("WelfareH5SDK api reportRoleData()");
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }
        // The role info is cached before branching, so other code reading the cache sees the
        // latest role even while the level requests are still pending.
        CacheHelper.getCache().setReportGameInfo(true);
        CacheHelper.getCache().setGameRoleInfo(info);
        // A flag of 3 refreshes the reward state and checks for levels that still need reporting;
        // any other flag first sends a player-info event to analytics. Both paths then run the
        // level check.
        if (info.getCurrentFlag() == 3) {
            LogUtils.d("启动游戏，存储服务器角色信息，同时查询是否需要补上报角色等级到服务器");
            //刷新活动是否结束
            reward(context);
            //判断是否上报等级到服务器
            reportRedPacketLevel(context, info);
        } else {
            LogUtils.d("角色信息上报");
            AnalysisHelper.getInstance().onPlayerInfoChange(context,
                    CacheHelper.getCache().getLoginBean().getUid(),
                    CacheHelper.getCache().getLoginBean().getUsername(),
                    info.getServerID(), info.getGameRoleID(), info.getGameRoleName(), info.getGameRoleLevel(), "", info);
            LogUtils.d("reportRoleData: gameRoleInfo " + info.toString());
            //判断是否上报等级到服务器
            reportRedPacketLevel(context, info);
        }
    }

    /**
     * 判断当前游戏角色等级是否为需要上报的等级
     */
    private void reportRedPacketLevel(Context context, GameRoleInfo gameRoleInfo) {
        // With no level list configured, the role's current level is reported as is.
        if (TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire()) || CacheHelper.getCache().getAppInfo() == null) {//上报等级列表为空，直接上报当前等级
            LogUtils.d("返回上报等级列表为空");
            reportUserRoleInfo(context, gameRoleInfo, gameRoleInfo.getGameRoleLevel() + "");
            return;
        }
        // A null or "0" cached level means nothing has been reported in this session, so the
        // server is asked for the last level it recorded before comparing.
        if (CacheHelper.getCache().getRedPacketLevel() == null || CacheHelper.getCache().getRedPacketLevel().equals("0")) {
            //该游戏角色 初次进游戏上报
            new WelfareController().getRedPacketLevel(context, gameRoleInfo, new WelfareController.ResultCallback<UserLevelBean>() {
                @Override
                public void onSuccess(UserLevelBean result) {
                    //最后一次上报的红包等级
                    CacheHelper.getCache().setRedPacketLevel(result.level + "");
                    // Example with list "5,10,20", server level 5 and role level 15: 5 is skipped,
                    // 10 is reported, and 20 exceeds 15 and ends the loop. The early return
                    // assumes the list is in ascending order.
                    int redPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
                    String[] lelire = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                    for (String s : lelire) {
                        int i = Integer.parseInt(s);
                        if (i > redPacketLevel) {
                            //是否大于当前游戏角色等级
                            if (i <= (gameRoleInfo.getGameRoleLevel())) {
                                reportUserRoleInfo(context, gameRoleInfo, s);
                            } else {
                                //如果红包等级大于游戏等级  则返回
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int code, String message) {//查询失败，只上报与当前等级相同的红包等级
                    // On failure, only an entry exactly equal to the current role level is
                    // reported, and only the first such match.
                    String[] lelire = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                    for (String s : lelire) {
                        int i = Integer.parseInt(s);
                        if (i == gameRoleInfo.getGameRoleLevel()) {
                            reportUserRoleInfo(context, gameRoleInfo, s);
                            return;
                        }
                    }
                }
            });
        } else {
            //已有缓存的上报等级
            int redPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
            // Same comparison as the server path above, using the cached level; entries at or
            // below it are skipped, and reporting stops at the first entry above the role level.
            String[] lelire = CacheHelper.getCache().getAppInfo().getLelire().split(",");
            for (String s : lelire) {
                int i = Integer.parseInt(s);
                if (i > redPacketLevel) {
                    //是否大于当前游戏角色等级
                    if (i <= (gameRoleInfo.getGameRoleLevel())) {
                        reportUserRoleInfo(context, gameRoleInfo, s);
                    } else {
                        //如果红包等级大于游戏等级  则返回
                        return;
                    }
                }
            }
        }
    }

    /**
     * 上报游戏角色信息
     */
    private void reportUserRoleInfo(Context context, GameRoleInfo info, String level) {
        // Writes the level into the caller's own GameRoleInfo object before sending it.
        info.setReportLevel(level);
        new WelfareController().reportUserRoleInfo(context, info, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The cache advances only on success; when several levels are sent in one pass,
                // the cached value ends up being whichever response arrives last.
                CacheHelper.getCache().setRedPacketLevel(level + "");
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * 游戏启动时，请求当前福利状态，判断是否在设置悬浮球样式
     */
    private void reward(Context context) {
        // An empty reward list selects the plain float icon, and a non-empty list selects the
        // wallet icon. The style is cached and the float logo swapped; on failure the current icon
        // stays.
        new WelfareController().reward(context, new WelfareController.ResultCallback<List<RewardBean>>() {
            @Override
            public void onSuccess(List<RewardBean> beanList) {
                if (beanList.size() == 0) {
                    CacheHelper.getCache().setFloatStyle("sdk7477_ic_float");
                    //更新活动结束图标样式
                    FloatHelper.getInstance().updateFloatGifLogo(RUtil.raw("sdk7477_ic_float"));
                } else {
                    CacheHelper.getCache().setFloatStyle("sdk7477_ic_float_wallet");
                    //更新活动进行中图标样式
                    FloatHelper.getInstance().updateFloatGifLogo(RUtil.raw("sdk7477_ic_float_wallet"));
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * 设备登出，用户注销时调用
     *
     * @param activity 上下文
     */
    public void logout(Activity activity) {
        // A logged-in user is logged out through GameHelper, with exceptions only logged;
        // otherwise the logout notifier reports failure.
        LogUtils.i("WelfareH5SDK api logout()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {
                GameHelper.getGameHelper().logoutSuccess(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }

    /**
     * 切换账号
     *
     * @param activity 上下文
     */
    public void switchAccount(Activity activity) {
        // Logout and the new login share one try block, so an exception during logout skips the
        // login.
        LogUtils.i("WelfareH5SDK api switchAccount()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {
                GameHelper.getGameHelper().logoutSuccess(activity);
                api.login(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }

    /**
     * 退出游戏，触发SDK退出弹窗
     *
     * @param activity 游戏的Activity
     */
    public void exit(final Activity activity) {
        LogUtils.i("WelfareH5SDK api exit()");
        // Positive button records the exit and notifies the game; negative button reports cancel
        // only.
        MessageDialog messageDialog = new MessageDialog(activity, "退出游戏", "您确定要退出？",
                true, true, "确定退出", "返回游戏", new MessageDialog.OnDialogClickListener() {
            @Override
            public void onPosClick() {
                try {
                    //统计log,回到桌面onExitApp
                    LoginBean loginBean = CacheHelper.getCache().getLoginBean();
                    // Guards against a missing login bean so the exit event can still be sent
                    // before any login.
                    AnalysisHelper.getInstance().onExitApp(activity, CacheHelper.getCache().getUid(), loginBean == null ? null : loginBean.getUsername());
                    YXNotifier.getInstance().getExitNotifier().onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any API level above ECLAIR_MR1, the home screen is opened and the process
                // ends; below it, the dialog does nothing further after the callbacks.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Ends the process immediately after the home intent, so nothing queued after
                    // this point runs.
                    System.exit(0);
                }
            }

            @Override
            public void onNavClick() {
                try {
                    YXNotifier.getInstance().getExitNotifier().onCancel();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * 显示隐私协议及红包入口弹窗所有弹窗
     *
     * @param activity
     * @param listener
     */
    private void showPolicy(final Activity activity, final PolicyListener listener) {
        //收集监听对象
        YXNotifier.getInstance().setPolicyListener(listener);
        // The listener is registered first, so it can be reached through YXNotifier by the other
        // flows. The order is: privacy dialog if that switch is on and not yet agreed; otherwise
        // the red-packet page if its switch is on and its flag is unset; otherwise onAgree is
        // called directly.
        if (CacheHelper.getCache().getSwitchBean().isPrivacy_alert_switch() && !SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) {
            //开关开启：隐私协议检测开关；隐私协议关闭；
            api.showPolicy(activity);
        } else {
            if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert() && !SPUtil.get(activity, "SP_IS_SHOW_RED_PACKET", false)) {
                // Opens SDKActivity hosting the red-packet fragment full screen, and it cannot be
                // dismissed.
                Intent intent = new Intent(activity, SDKActivity.class);
                intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
                intent.putExtra("cancelable", false);
                intent.putExtra("is_fullscreen", true);
                activity.startActivity(intent);
            } else {
                listener.onAgree();
            }
        }
    }

    /**
     * 支付接口
     *
     * @param activity 游戏的Activity
     * @param roleInfo 游戏玩家信息
     * @param orderInfo  订单信息
     */
    public void pay(Activity activity, GameRoleInfo roleInfo, OrderInfo orderInfo) {
        // Passes the request straight to GameHelper with no init or login check here.
        LogUtils.i("WelfareH5SDK api pay()");
        GameHelper.getGameHelper().pay(activity, roleInfo, orderInfo);
    }

    /**
     * 游戏SurfaceView onResume时调用
     * 游戏SurfaceView onResume时调用，用来取消悬浮球隐藏功能，该API在游戏onResume方法内调用
     *
     * @param context Activity.this
     */
    public void onResume(Context context) {
        LogUtils.i("WelfareH5SDK api onResume()");
        // The float ball is shown only after login and only when the float ball switch is on;
        // context must be an Activity, or the cast throws.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE && CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            //登录成功后操作
            FloatHelper.getInstance().showFloatView((Activity) context);
        }
        AnalysisHelper.getInstance().onResume(context);
    }

    /**
     * （非Surface的布局）游戏onPause时调用
     * 游戏onPause时隐藏悬浮球，该API在游戏onPause方法内调用
     *
     * @param context Activity.this
     */
    public void onPause(Context context) {
        LogUtils.i("WelfareH5SDK api onPause()");
        // Hides the float ball whenever the switch is on, without checking login; context again
        // must be an Activity.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {//悬浮球已开
            FloatHelper.getInstance().hideFloatView((Activity) context);
        }
        AnalysisHelper.getInstance().onPause(context);
    }

    /**
     * 游戏退出时调用
     *
     * @param context Activity.this
     */
    public void onDestroy(Context context) {
        LogUtils.i("WelfareH5SDK api onDestroy()");
        // Tears down the float ball under the same switch, and it does not send an analytics
        // event, unlike onResume and onPause.
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().destroyFloatball((Activity) context);
        }
    }

}
