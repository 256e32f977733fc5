/*
 * Single entry point the SDK exposes. The four queries go straight to one shared
 * WelfareController, and openGameNotice turns fetched notices into dialogs. login and showPolicy
 * open SDKActivity with a fragment_tag extra naming the screen to show. Every screen intent sets
 * cancelable to false, and only the policy screen asks for full screen. getApi lazily creates the
 * one instance with double-checked locking.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.List;

/**
 * WelfareH5SDK 使用的接口和页面入口
 */
public class WelfateApi {
    /**
     * volatile lets the double-checked locking in getApi publish a fully built instance to other
     * threads.
     */
    private static volatile WelfateApi api;
    private final WelfareController controller = new WelfareController();

    public static WelfateApi getApi() {
        if (api == null) {
            synchronized (WelfateApi.class) {
                if (api == null) {
                    api = new WelfateApi();
                }
            }
        }
        return api;
    }

    public void getAppInfo(Context context, WelfareController.ResultCallback callback) {
        controller.getAppInfo(context, callback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback callback) {
        controller.getSwitch(context, callback);
    }

    public void getWhiteList(Context context, WelfareController.ResultCallback callback) {
        controller.getWhiteList(context, callback);
    }

    public void getDeviceBanned(Context context, WelfareController.ResultCallback callback) {
        controller.getDeviceBanned(context, callback);
    }

    /**
     * 拉取游戏公告，每条公告弹一个窗；没有公告不弹窗，失败只记日志
     */
    public void openGameNotice(Context context, InitListener listener) {
        // context is cast to Activity for each dialog, so callers must pass an Activity whenever
        // notices come back. Only the two-argument onSuccess shows dialogs; the list-only overload
        // does nothing.
        controller.getGameNotice(context, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(BaseData baseData, List<NoticeBean> notices) {
                for (NoticeBean notice : notices) {
                    new MessageDialog((Activity) context, notice.title, notice.content, true, false, "知道了", null,
                            new MessageDialog.OnDialogClickListener() {
                                @Override
                                public void onPosClick() {
                                }

                                @Override
                                public void onNavClick() {
                                }
                            }).show();
                }
            }

            @Override
            public void onSuccess(List<NoticeBean> data) {
            }

            @Override
            public void onFailed(int err, String msg) {
                LogUtils.e("openGameNotice: " + msg);
            }
        });
    }

    /**
     * Same as login(activity, false), so a saved token can lead to automatic login.
     */
    public void login(Activity activity) {
        login(activity, false);
    }

    /**
     * 有保存的 token 且未关闭自动登录时进入自动登录，手动登录（manual）总是进入账号登录
     */
    public void login(Activity activity, boolean manual) {
        // For example, manual false, a non-empty saved token and IS_AUTO_LOGIN never saved
        // (default true) give AutoLoginFragment. An empty token or a saved false gives
        // LoginFragment.
        boolean auto = !manual && !TextUtils.isEmpty(SPUtil.get(activity, "h5sdk_token"))
                && SPUtil.get(activity, "IS_AUTO_LOGIN", true);
        Intent intent = new Intent(activity, SDKActivity.class);
        // The extra holds the fragment's simple class name, which ExampleStart also compares
        // against by name.
        intent.putExtra("fragment_tag", auto ? AutoLoginFragment.class.getSimpleName() : LoginFragment.class.getSimpleName());
        intent.putExtra("cancelable", false);
        intent.putExtra("is_fullscreen", false);
        activity.startActivity(intent);
    }

    public void showPolicy(Activity activity) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("fragment_tag", PolicyFragment.class.getSimpleName());
        intent.putExtra("cancelable", false);
        // Unlike the login screens, the policy screen is requested full screen.
        intent.putExtra("is_fullscreen", true);
        activity.startActivity(intent);
    }
}
