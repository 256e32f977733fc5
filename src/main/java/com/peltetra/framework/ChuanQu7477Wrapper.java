/*
 * A process-wide singleton that links the WelfareH5SDK channel to the framework's login, payment
 * and activity-lifecycle plumbing. initSDK stores the adapter, context and plugin identity once,
 * and registers the lifecycle forwarding. On the main thread it then starts SDK init and installs
 * the login, pay, logout and exit notifiers. A successful SDK login stores the uid and auth token,
 * then getAccessToken exchanges them with the framework server through UserWrapper; the parsed
 * reply sets the login flag and the user id fields that the getters return. The static listeners
 * callback is shared by init, SDK login and token results, and each userLogin replaces it.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

import java.util.Hashtable;

public class ChuanQu7477Wrapper {

    private static final String LOG_TAG = "ChuanQu7477Wrapper";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ChuanQu7477Wrapper mInstance;
    private boolean isInited = false;
    private boolean isLogined = false;
    private Context mContext;
    public InterfaceIAP mIAPAdapter;
    private String mPluginId;
    private String mPluginName;
    private InterfaceUser mUserAdapter;
    /**
     * Receives the init result, SDK login failures and access-token results. It is set by the
     * first initSDK call and replaced by each userLogin.
     */
    private static ILoginCallback listeners;

    private final String SDK_VERSION = "1.0.0";  // sdk版本号
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";


    private String r_sdkserver_name = "";
    private String r_pid = "";
    private String r_login_time = "";
    private String r_sign = "";
    private String r_token = "";  // 登录成功后的token

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static ChuanQu7477Wrapper getInstance() {
        if (mInstance == null) {
            synchronized (ChuanQu7477Wrapper.class) {
                if (mInstance == null)
                    mInstance = new ChuanQu7477Wrapper();
            }
        }
        return mInstance;
    }

    public boolean initSDK(Context ctx, String pluginId, Hashtable<String, String> cpInfo,
                           Object userAdapter, ILoginCallback loginCallback) {
        Log.e(LOG_TAG, "---------------initSDK---------------");
        // Adapters are stored before the isInited check, so a later call, such as an IAP plugin
        // after the user plugin, still registers its adapter. An object that implements both
        // interfaces is stored only as the user adapter.
        if (userAdapter instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) userAdapter;
        } else if (userAdapter instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) userAdapter;
        }

        // Repeat calls return true and leave the context, callback and plugin identity from the
        // first call unchanged.
        if (isInited) {
            return true;
        }
        listeners = loginCallback;
        // The flag is set before the SDK reports its init result, so initSDK returns true even if
        // init later fails through onFailed.
        isInited = true;
        mContext = ctx;
        mPluginId = PluginWrapper.getSuportPluginId(pluginId);
        LogD(mPluginId + " mPluginId ");
        mPluginName = PluginWrapper.getSuportPluginname(pluginId);
        // The plugin name becomes the first parameter of the access-token request.
        r_sdkserver_name = mPluginName;
        setActivityCallback();

        // SDK init starts before the login, pay, logout and exit notifiers are installed; its
        // result reaches loginCallback, which must not be null.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The stored context is cast to Activity here and in the lifecycle forwarding, so
                // initSDK needs an Activity.
                WelfareH5SDK.getSDK().init((Activity) mContext, new InitListener() {
                    @Override
                    public void onSuccess() {
                        listeners.onSuccessed(0, "init success");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listeners.onFailed(code, message);
                    }
                });
                isInited = true;
                // 登录
                YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        Log.d(LOG_TAG, "------------ YXSDK login onSuccess ------------");
                        String uid = loginBean.getUid();
                        String username = loginBean.getUsername();
                        // getAccessToken reads r_token and r_pid, so both must be assigned before
                        // the call below.
                        r_token = loginBean.getAuth();
                        String loginResult = "uid:" + uid + "    \n" + "userName:" + username;
                        Log.e(LOG_TAG, "------------ sdk login result " + loginResult + "   \n");
                        r_pid = uid;
                        // Passes the callback held at this moment; a userLogin during the request
                        // does not redirect the result.
                        getAccessToken(listeners);
                    }

                    @Override
                    public void onFailed(String s) {
                        // Reported with the code of a failed access-token request.
                        Log.d(LOG_TAG, "------------ YXSDK login onFailed ------------");
                        listeners.onFailed(5, s);
                    }
                });
                // 支付
                YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String cpOrderID, String extrasParams, String spOrderID) {
                        Log.d(LOG_TAG, "------------ YXSDK pay onSuccess " + "cpOrderID-->" + cpOrderID + " extrasParams-->" + " spOrderID-->" + spOrderID + " ------------");
                        // Pay outcomes map to result codes 0 success, 1 failed and 2 cancelled;
                        // the order ids are only logged.
                        payResult(0, "pay success");
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        Log.d(LOG_TAG, "------------ YXSDK pay onCancel " + "cpOrderID-->" + cpOrderID + " ------------");
                        payResult(2, "pay cancel");
                    }

                    @Override
                    public void onFailed(String cpOrderID, String errorMsg, String errorAction) {
                        Log.d(LOG_TAG, "------------ YXSDK pay onFailed " + "cpOrderID-->" + cpOrderID + " message-->" + errorMsg + " trace-->" + errorAction + " ------------");
                        payResult(1, "pay failed");

                    }


                });
                // 注销
                YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "------------ sdk setLogoutNotifier onSuccess ------------");
                    }

                    @Override
                    public void onFailed(String s) {
                        Log.d(LOG_TAG, "------------ setLogoutNotifier 退出 onFailed ------------" + s);
                    }
                });
                // 退出
                YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "------------ Exit onSuccess ------------");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(LOG_TAG, "------------ Exit onCancel ------------");
                    }
                });
            }
        });
        return isInited;
    }

    /**
     * Replaces the shared callback on the main thread just before starting login, so the login
     * notifier installed by initSDK reports to this listener. initSDK must already have run for
     * that notifier to exist.
     */
    public void userLogin(final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners = listener;
                Log.d(LOG_TAG, "--------- YXSDK login start ------");
                WelfareH5SDK.getSDK().login();
                Log.d(LOG_TAG, "---------  YXSDK login end ------");
            }
        });
    }


    //获取AccessToken
    public void getAccessToken(final ILoginCallback listener) {
        // Parameters are positional: channel name, auth token, uid, the fixed "1", login time and
        // sign sit at the positions UserWrapper.getAccessTokenInfo expects.
        Hashtable<String, String> accessTokenInfo = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, "", r_pid, "", "1",
                "", r_login_time, r_sign, "", "", "", "");
        LogD("------------ getAccessTokenParams:" + accessTokenInfo.keySet() + "    \n");
        UserWrapper.getAccessToken(mContext, accessTokenInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String accessTokenResult) {
                LogD("------------ getAccessToken response:" + accessTokenResult);
                LoginCallbackDataInfo loginCBDataInfo = UserWrapper.handlerLoginDataFromServer(accessTokenResult);
                // A null parse result counts as failure. Success reports code 2 with the parsed
                // data as text. A parse failure and a network error both report code 5, with
                // different messages.
                if (loginCBDataInfo != null) {
                    // The user fields are stored before the callback runs, so the listener can
                    // already read getUserID and getUserIDWithPrefix.
                    isLogined = true;
                    userIDPrefix = loginCBDataInfo.pid_prefix;
                    userType = loginCBDataInfo.user_type;
                    sUid = loginCBDataInfo.pid;
                    listener.onSuccessed(2, loginCBDataInfo.toString());
                } else {
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }


    public void payResult(int code, String payResultMessage) {
        LogD("payResult( " + code + ", " + payResultMessage + ") invoked!");
        // mIAPAdapter stays null unless initSDK received an InterfaceIAP adapter; IAPWrapper is
        // passed whatever is stored.
        IAPWrapper.onPayResult(mIAPAdapter, code, payResultMessage);
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getPluginVersion() {
        // Gives "2.0.0_1.0.0" with the current SDK_VERSION.
        return "2.0.0" + "_" + SDK_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getUserID() {
        return sUid;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    //游戏的userid
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + this.getUserIDPrefix() + this.getUserID());
        // Joins prefix and uid, e.g. prefix "abc" and uid "123" give "abc123"; before a successful
        // access-token reply both are empty, giving "".
        return this.getUserIDPrefix() + this.getUserID();
    }

    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return userIDPrefix;
    }

    public String getLoginUserType() {
        LogD("getLoginUserType() invoked! return: " + userType);
        return userType;
    }

    /**
     * Only pause, resume and destroy are forwarded to the SDK, each with the stored context as an
     * Activity; the other lifecycle callbacks only log or do nothing.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(LOG_TAG, "----------- onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode
                        + "  data" + data + "  \n");
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.d(LOG_TAG, "----------- onConfigurationChanged  ----------");
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(LOG_TAG, "----------- onCreate  ----------");
            }

            @Override
            public void onDestroy() {
                Log.d(LOG_TAG, "----------- onDestroy  ----------");
                WelfareH5SDK.getSDK().onDestroy((Activity) mContext);
            }

            @Override
            public void onNewIntent(Intent intent) {
                Log.d(LOG_TAG, "----------- onNewIntent  ----------");
            }

            @Override
            public void onPause() {
                Log.d(LOG_TAG, "----------- onPause  ----------");
                WelfareH5SDK.getSDK().onPause((Activity) mContext);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.d(LOG_TAG, "----------- onRequestPermissionsResult  ----------");
            }

            @Override
            public void onResume() {
                Log.d(LOG_TAG, "----------- onResume  ----------");
                WelfareH5SDK.getSDK().onResume((Activity) mContext);
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }
        });
    }

    /**
     * Below Android M, the active NetworkInfo decides, and no active network means false. From M
     * on, the active network's capabilities must include Wi-Fi or cellular transport, so a network
     * with only other transports reports false.
     */
    public boolean networkReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return false;
            }
            return networkInfo.isAvailable();
        } else {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (null == capabilities) {
                return false;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }
        return false;
    }


    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
            return;
        }
        Log.e(LOG_TAG, msg, e);
    }

    /**
     * If Log.d throws, the message is retried through LogE with the exception attached.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(msg, e);
        }
    }


}
