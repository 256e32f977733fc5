/*
 * Shows a welcome screen and, after a three-second delay, logs in automatically with the saved
 * account. initView greets the stored username and posts the delayed start. The main-thread
 * handler then runs autoLogin, unless the user has pressed switch-account, which sets
 * accountSwitched, drops the pending message and reopens the login flow. On success the session
 * goes to preferences and the shared cache, user info is fetched and the game is notified; the
 * user-info reply either opens ID verification or finishes the activity. On failure the auto-login
 * flag is cleared and the login screen is opened again.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 用来展示自动登录的界面
 */
public class AutoLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once the user switches accounts; the handler and both autoLogin callbacks check it, so a
     * late reply after the switch is ignored.
     */
    private boolean accountSwitched = false;

    private Button switchBtn;
    private TextView switchTv;

    /**
     * Bound to the main looper, so autoLogin always starts on the UI thread; what 1 is the delayed
     * start posted by initView.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !accountSwitched) //自动登录操作
                autoLogin();

        }
    };

    public static BaseFragment createFragment() {
        return new AutoLoginFragment();
    }

    @Override
    protected void initView() {
        switchBtn = findViewByIdStr("btn_switch_account");
        switchTv = findViewByIdStr("tv_switch_account");
        switchBtn.setOnClickListener(this);

        // The greeting appears only when an earlier successful login saved a username; otherwise
        // the layout's default text stays.
        if (!TextUtils.isEmpty(SPUtil.get(getContext(), "h5sdk_username"))) {
            // Html.fromHtml renders the font tag, so only the name is coloured.
            String str = "欢迎回来，<font color=\"#FF7D1F\">" + SPUtil.get(getContext(), "h5sdk_username") + "</font>，登录中...";
            switchTv.setText(Html.fromHtml(str));
        }
        // The three-second delay leaves time to tap switch-account before any request is sent.
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onDestroyView() {
        // initView sends the start again when the view is built anew.
        mHandler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * BaseFragment.onCreateView calls initData before initView, so the flag is set before the
     * countdown starts.
     */
    @Override
    protected void initData() {
        //拦截back键
        if (requireActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
    }

    //做一个按钮的点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("btn_switch_account")) {//跳转到登录界面
            // The switch only proceeds when Util.isFastDoubleClick() returns true. accountSwitched is set and
            // the pending message removed before finish(), so neither the delayed start nor an
            // in-flight callback continues.
            if (Util.isFastDoubleClick()) {
                accountSwitched = true;
                mHandler.removeMessages(1);
                WelfateApi.getApi().login(CacheHelper.getCache().getInitActivity(), true);
                getActivity().finish();
            }
        }
    }

    //自动登录操作
    private void autoLogin() {
        // Both callbacks return at once if the account was switched while the request was in
        // flight.
        controller.autoLogin(getContext(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (accountSwitched) return;
                // Preferences keep the session for the next launch, where initView reads
                // h5sdk_username; the cache holds it for the running process.
                SPUtil.save(getContext(), "h5sdk_token", result.token);
                SPUtil.save(getContext(), "h5sdk_uid", result.uid);
                SPUtil.save(getContext(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);

                // Started before the game is told; its own reply, not loginSuccess, decides
                // whether this activity finishes or moves on to ID verification.
                getUserInfo();

                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(result.token);
                loginBean.setUsername(result.username);
                loginBean.setUid(result.uid);

                CacheHelper.getCache().setLoginBean(loginBean);

                //登录结果回调
                GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getInitActivity(), loginBean, result.anti_addiction, result.remainder_time);
            }

            @Override
            public void onFailed(int code, String message) {
                if (accountSwitched) return;
                //弹出吐司提示信息
                showToast(message);
                //跳转到登录Fragment
                WelfateApi.getApi().login(CacheHelper.getCache().getInitActivity(), true);
                // Stores the auto-login flag as false after a failed attempt.
                SPUtil.save(getContext(), "IS_AUTO_LOGIN", false);
                getActivity().finish();
            }
        });
    }

    //获取用户信息
    private void getUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                //开启实名认证且未填写身份证时，进入实名认证界面
                if (CacheHelper.getCache().getSwitchBean().isRegster_fcm() && (result.id_card == null || result.id_card.equals("") || result.id_card.length() < 1)) {
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), new IDVerifyFragment());
                } else {
                    requireActivity().finish();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure only a toast is shown and the activity stays open.
                showToast("message:" + message);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "login_auto_frag";
    }
}
