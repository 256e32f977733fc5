/*
 * Hosts the plug-in framework inside an example game screen. onCreate hands the activity to
 * PluginWrapper, registers itself as the user and payment listener, and starts Bugly crash
 * reporting from the developer info. It then builds the four plug-ins with itself as their
 * context. Results come back through the two listener methods, and each lifecycle step is passed
 * on to PluginWrapper after the platform's own handling.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.peltetra.framework.AnalyticsBugly;
import com.peltetra.framework.AnalyticsChuanQu7477;
import com.peltetra.framework.IAPOnlineChuanQu7477;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserChuanQu7477;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Hashtable;

/**
 * Example game: does the host framework's part for the plug-ins. It creates them with itself,
 * forwards its lifecycle to PluginWrapper, starts Bugly and logs in once init is reported.
 */
public class GameActivity extends Activity implements UserWrapper.ActionListener, IAPWrapper.PayResultListener {
    public static final String TAG = "GameActivity";

    public UserChuanQu7477 user;
    public IAPOnlineChuanQu7477 iap;
    public AnalyticsChuanQu7477 analytics;
    public AnalyticsBugly bugly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
        UserWrapper.setActionListener(this);
        IAPWrapper.setPayResultListener(this);

        Hashtable<String, String> developerInfo = Wrapper.getDeveloperInfo();
        // The server URL is set before initCrashReport runs. Both values are looked up by key in
        // the developer info and passed on unchecked.
        CrashReport.setServerUrl(developerInfo.get("bugly_server_url"));
        CrashReport.initCrashReport(getApplicationContext(), developerInfo.get("bugly_app_id"), false);

        user = new UserChuanQu7477(this);
        iap = new IAPOnlineChuanQu7477(this);
        analytics = new AnalyticsChuanQu7477(this);
        bugly = new AnalyticsBugly(this);
    }

    @Override
    public void onActionResult(InterfaceUser plugin, int code, String msg) {
        // Every result is logged under TAG, which ExampleStart reads back and prints. Only code 0
        // leads to login(), and it does so for whatever action reports 0, so a repeated 0 calls
        // login() again.
        Log.i(TAG, "user action result: " + code + " " + msg);
        if (code == 0) {
            user.login();
        }
    }

    @Override
    public void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.i(TAG, "pay result: " + code + " " + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy();
    }
}
