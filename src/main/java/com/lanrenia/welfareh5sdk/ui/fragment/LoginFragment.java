/*
 * Sign-in screen for account and password, with a drop-down of up to three saved accounts and
 * links to registration, phone sign-in, the policy page and a password-recovery page. initView
 * finds the views and installs the helpers, then fills in the newest saved account, which also
 * fires the text watchers that show or hide the clear and eye icons. The sign-in button runs local
 * checks, calls the inherited controller, and on success stores the token, uid, username and
 * credentials, notifies GameHelper and fetches user info. That fetch then either opens
 * IDVerifyFragment, when the real-name switch is on and the account has no ID card, or finishes
 * the host activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView registerTv, forgetTv, phoneLoginTv, policyTv;
    private EditText accountEt, passwordEt;
    private ImageView pwdEye, pwdClearIv, accountClearIv, accountMoreIv;
    private Button loginBtn;
    private CheckBox isAgreeCb;

    /**
     * True while the password is masked; the eye click flips it together with the transformation
     * method.
     */
    private boolean isHidden;

    private ListPopupWindow mListPopupWindow;
    /**
     * At most the first three saved accounts, in the order AutoLoginUtil returns them. Both the
     * prefill and the popup rows index into it.
     */
    private List<String> list;

    public static BaseFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected String getLayoutId() {
        return "account_login_frag";
    }

    @Override
    protected void initView() {

        policyTv = findViewByIdStr("tv_login_user_protocol");
        forgetTv = findViewByIdStr("tv_account_login_forget");
        registerTv = findViewByIdStr("tv_account_login_register");
        phoneLoginTv = findViewByIdStr("tv_account_login_phone_login");
        loginBtn = findViewByIdStr("btn_account_login");
        accountEt = findViewByIdStr("et_account_login_account");
        passwordEt = findViewByIdStr("et_account_login_password");
        accountMoreIv = findViewByIdStr("sdk7477_login_account_more");
        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        phoneLoginTv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        accountMoreIv.setOnClickListener(this);

        // Order matters: the popup must fill list before the prefill below, and initEyeBtn must
        // set pwdEye before initClearBtn changes its visibility.
        initListPopupWindow();
        initEyeBtn();
        initClearBtn();
        initUserProtocol();

        // This runs after the watchers are attached, so the setText calls also update the clear
        // and eye icons.
        if (list != null && list.size() > 0) {
            accountEt.setText(list.get(0));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(0)));
        }
    }


    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(requireActivity());

        List<String> temp = AutoLoginUtil.getHistoryList(requireActivity());
        // subList gives a view of the first min(size, 3) entries: five saved accounts give indices
        // 0 to 2, and an empty history gives an empty list.
        list = temp.subList(0, temp.size()<3?temp.size():3);
        ArrayAdapter adapter = new ArrayAdapter<> (requireActivity(), RUtil.layout("sdk7477_item_text"), list );
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setAnchorView(accountEt);

        mListPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        //左边距
        mListPopupWindow.setHorizontalOffset(20);
        mListPopupWindow.setVerticalOffset(0);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(),RUtil.color("bg_color"))));
        mListPopupWindow.setModal(true);
        // Choosing an account fills in its last stored password and moves the cursor to the end of
        // the account text before the popup closes.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            accountEt.setText(list.get(position));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(position)));
            accountEt.setSelection(accountEt.length());
            mListPopupWindow.dismiss();
        });
    }

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts checked only when isUser_ticked_switch is false; a true switch leaves it
        // unchecked, so the user must tick it.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        // 设置密码为掩码显示
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        // The comparison is against the method set just above, so the open-eye icon is what shows
        // at start.
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }

        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the password.
                passwordEt.setSelection(passwordEt.getText().length());
                isHidden = !isHidden;
            }
        });
    }

    private void initClearBtn() {

        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");

        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });

        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // getAccount trims the text, so an account field holding only spaces hides the
                // clear icon.
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        accountEt.addTextChangedListener(watcher);

        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The eye icon is hidden along with the clear icon while the trimmed password is
                // empty.
                if (TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        passwordEt.addTextChangedListener(watcher2);

        // Sets the icons for the current text, because the watchers only fire on later edits.
        if (TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.GONE);
        } else {
            accountClearIv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        } else {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        }

    }

    private void setFocusChangeListener(EditText et){

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 每次获取焦点的时候都弹出键盘
            @Override
            public void onFocusChange(View view, boolean b) {
                LogUtils.i("onFocusChange", "onFocusChange() called with: v = [" + view + "], hasFocus = [" + b + "]");
                if (b) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click ids are compared against ids looked up by name at run time, so this is an if-chain
        // rather than a switch.
        if (id == getViewId("tv_login_user_protocol")) {
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        } else if (id == getViewId("tv_account_login_forget")){
            // Same WebFragment launch as the policy link, but with a fixed password-recovery page.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", "https://support.example/wap/findpwd");
            getContext().startActivity(intent);
        }else if (id == getViewId("tv_account_login_register")) {
            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
        } else if (id == getViewId("tv_account_login_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        } else if (id == getViewId("btn_account_login")) {
            if(!Util.isFastDoubleClick()){//避免重复点击
                return;
            }
            // The agreement box is checked first, so an unticked box hides every other input
            // error.
            if (isAgreeCb == null || !isAgreeCb.isChecked()){
                showToast("请先同意用户协议及隐私政策");
                return;
            }

            // The emptiness checks use the raw text, while the length check below uses trimmed
            // text. For example, "   " passes here but has a trimmed length of 0, so it gets the
            // length message.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(accountEt.getText().toString())) {
                showToast("账号名不能为空");
                return;
            }

            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(passwordEt.getText().toString())) {
                showToast("密码不能为空");
                return;
            }

            // Both trimmed lengths must fall in 6 to 32: "abc12" (5) or a 33-character password is
            // rejected before any request is sent.
            if (accountEt.getText().toString().trim().length() < 6 || accountEt.getText().toString().trim().length() > 32
                    || passwordEt.getText().toString().trim().length() < 6 || passwordEt.getText().toString().trim().length() > 32){
                showToast("账号、密码的长度需要在6-32位之间，请修改再登录!");
                return;
            }

            Dialog loading = DialogUtils.createLoadingDialog(getContext());
            loading.show();
            // The request sends the untrimmed text, while the credentials saved after success are
            // trimmed.
            controller.login(getContext(), accountEt.getText().toString(), passwordEt.getText().toString(), new WelfareController.ResultCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    loading.dismiss();

                    SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_token", result.token);
                    SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_uid", result.uid);
                    SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_username", result.username);
                    CacheHelper.getCache().setToken(result.token);
                    CacheHelper.getCache().setUid(result.uid);

                    // LOGIN here, where IDVerifyFragment sets REGISTER after a registration.
                    CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);//设置登录成功

                    AutoLoginUtil.saveAccountInfo(CacheHelper.getCache().getInitActivity(), accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                    // The user-info request is asynchronous, so its answer arrives after the
                    // LoginBean is cached and GameHelper has been told about the login.
                    getUserInfo(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                    LoginBean bean = new LoginBean();
                    bean.setAuth(result.token);
                    bean.setUsername(result.username);
                    bean.setUid(result.uid);
                    CacheHelper.getCache().setLoginBean(bean);
                    GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getInitActivity(), bean ,result.anti_addiction ,result.remainder_time);

                }

                @Override
                public void onFailed(int code, String msg) {
                    loading.dismiss();

                    // Failures go to GameHelper as well as to a toast; the loading dialog is
                    // already gone.
                    GameHelper.getGameHelper().loginFailed(msg);
                    showToast(msg);
                }
            });
        } else if (id == getViewId("sdk7477_login_account_more")) {
            // With no saved accounts the more button does nothing.
            if (list.size() == 0)
                return;
            mListPopupWindow.show();
        }
    }

    private void getUserInfo(String account, String password) {

        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                // The player left this screen while the login ran: nothing more to show.
                if (!isAdded()) return;

                // When the real-name switch is on and id_card is null or empty, IDVerifyFragment
                // is opened with no arguments. That means it takes the binding path and finishes
                // the activity once binding succeeds.
                if(CacheHelper.getCache().getSwitchBean().isLogin_fcm() && (result.id_card == null || result.id_card.equals("") || result.id_card.length()<1)){
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), new IDVerifyFragment());
                }else{
                    requireActivity().finish();
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                // The activity stays open on failure, even though the login itself has already
                // been stored.
                showToast("message:" + msg);
            }
        });
    }
}
