/*
 * Phone-number login screen whose two buttons share one click handler. "Send code" asks the
 * controller for a login SMS with country code 86. "Login" checks the code with
 * controller.phoneLogin. On success the token, uid and username are saved to preferences and the
 * cache, user info is requested, and a LoginBean goes to GameHelper.phoneLoginSuccess. When user
 * info arrives, the screen either moves to ID verification or closes the activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 手机号 + 短信验证码登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneEt, codeEt;

    @Override
    protected String getLayoutId() {
        return "sdk7477_phone_login_frag";
    }

    @Override
    protected void initView() {
        phoneEt = findViewByIdStr("et_phone_login_phone");
        codeEt = findViewByIdStr("et_phone_login_code");
        findViewByIdStr("btn_phone_login_send_code").setOnClickListener(this);
        findViewByIdStr("btn_phone_login").setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (!Util.isFastDoubleClick()) {
            return;
        }
        String phone = phoneEt.getText().toString().trim();
        // The phone number is checked before branching, so both buttons require it; only login
        // also needs the code.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        // The id is looked up by resource name, matching how initView finds the views.
        if (v.getId() == getViewId("btn_phone_login_send_code")) {
            controller.sendSMS(getContext(), phone, "login", "86", new WelfareController.ResultCallback<BaseData>() {
                @Override
                public void onSuccess(BaseData data) {
                    showToast("验证码已发送");
                }

                @Override
                public void onFailed(int code, String msg) {
                    showToast(msg);
                }
            });
            // Returns so a send-code click never goes on to the login branch.
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        // The loading dialog is only for the login request and is dismissed in both callbacks.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.phoneLogin(getContext(), phone, code, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loading.dismiss();
                // Uses the cached init activity rather than the fragment's context, which is null
                // once the fragment is detached.
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_token", result.token);
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                getUserInfo();
                LoginBean bean = new LoginBean();
                bean.setAuth(result.token);
                bean.setUsername(result.username);
                bean.setUid(result.uid);
                CacheHelper.getCache().setLoginBean(bean);
                // Runs right after getUserInfo starts, not when it returns, so the game is told of
                // the login while user info may still be loading.
                GameHelper.getGameHelper().phoneLoginSuccess(CacheHelper.getCache().getInitActivity(), bean, result.anti_addiction, result.remainder_time);
            }

            @Override
            public void onFailed(int code, String msg) {
                loading.dismiss();
                // Failures are reported both to the game's LoginNotifier and on screen.
                GameHelper.getGameHelper().loginFailed(msg);
                showToast(msg);
            }
        });
    }

    private void getUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // Cached before the isAdded check, so the user info is kept even when this screen
                // is gone.
                CacheHelper.getCache().setmUserInfo(result);
                // The player left this screen while the login ran: nothing more to show.
                if (!isAdded()) return;
                // ID verification is required only when the login_fcm switch is on and the account
                // has no id_card; otherwise the login flow ends by finishing the activity.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && TextUtils.isEmpty(result.id_card)) {
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), new IDVerifyFragment());
                } else {
                    requireActivity().finish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showToast("message:" + msg);
            }
        });
    }
}
