/*
 * Exposes user login, account switch and exit for the same SDK and shares login state with the pay
 * plugin through the ChuanQu7477Wrapper singleton. The constructor posts SDK initialization to the
 * main thread, and its login callback reports action code 0 or 1. login() instead passes the
 * wrapper's own codes through. All results reach UserWrapper via actionResult with this instance
 * as the adapter, while the ID and state getters read the singleton.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 用户系统实现
 */
public class UserChuanQu7477 implements InterfaceUser {
    private final static String LOG_TAG = "UserChuanQu7477";
    private final Context mContext;
    private final InterfaceUser mAdapter;

    /**
     * exit and accountSwitch cast this context to Activity, so it must be one.
     */
    public UserChuanQu7477(Context context) {
        mContext = context;
        mAdapter = this;
        Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
        configDeveloperInfo(curCPInfo);//解析cfg
    }
    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return ChuanQu7477Wrapper.getInstance().getPluginId();
    }
    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return ChuanQu7477Wrapper.getInstance().getPluginVersion();
    }
    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return ChuanQu7477Wrapper.getInstance().getSDKVersion();
    }
    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return ChuanQu7477Wrapper.getInstance().getUserID();
    }
    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return ChuanQu7477Wrapper.getInstance().isLogined();
    }
    @Override
    public boolean isSupportFunction(String function) {
    	LogD("isSupportFunction(" + function + ") invoked!");
    	// getMethods lists every public method, inherited ones included, and only names are
    	// compared. So "login", "exit" or "accountSwitch" give true, as do Object methods such as
    	// "toString", and overloads are not told apart.
    	Method[] methods = UserChuanQu7477.class.getMethods();
		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].getName().equals(function)) {
				return true;
			}
		}
		return false;
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // The wrapper's code is forwarded unchanged on both success and failure, unlike the init
        // callback, which maps results to 0 and 1.
        ChuanQu7477Wrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onFailed(int code, String msg) {
                actionResult(code,msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code,msg);
            }
        });
    }


	@Override
	public void setDebugMode(boolean debug) {
		 LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}
	/**
	 * 配置信息
	 * @param curCPInfo
	 */
	private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
		 LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	ILoginCallback iLoginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                             actionResult(1,msg);
                    }

                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(0,msg);
                    }
                };
				// LOG_TAG doubles as the name passed to initSDK. A false return reports code 1 at
				// once, without waiting for the callback.
				if(!ChuanQu7477Wrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter,iLoginCallback)){
					  actionResult(1,"initSDK false");
                }
            }
        });
	}
	
	/** 用户接口回调给Adapter
	 * @param code
	 * @param msg
	 */
	public void actionResult(int code, String msg){
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		// Every user result goes out through here, with this instance as the adapter.
		UserWrapper.onActionResult(mAdapter, code, msg);
	}
	/**
     * 日志打印
     *
     * @param msg
     * @param e
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        }catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    @Override
	public void setGameUserInfo(GameUserInfo info) {
	}

    /**
     * 退出
     */
    public void exit(){
        Log.e(LOG_TAG,"-------- exit --------");
        // exit and accountSwitch call the SDK directly, with no check that it is initialized or
        // that a user is logged in.
        WelfareH5SDK.getSDK().exit((Activity) mContext);
    }
    /**
     * 切换账号
     */
    public void accountSwitch(){
        Log.d(LOG_TAG, "-------- user accountSwitch start --------");
        WelfareH5SDK.getSDK().switchAccount((Activity) mContext);
        Log.d(LOG_TAG, "-------- user accountSwitch end--------");
    }
	@Override
	public String getLoginUserType() {
		return ChuanQu7477Wrapper.getInstance().getLoginUserType();
	}
	@Override
	public String getUserIDPrefix() {
		return ChuanQu7477Wrapper.getInstance().getUserIDPrefix();
	}
	@Override
	public String getUserIDWithPrefix() {
		return ChuanQu7477Wrapper.getInstance().getUserIDWithPrefix();
	}
}
