/*
 * Account registration screen. It pre-fills the fields, checks the agreement box and the account
 * and password rules, then registers either directly or through ID verification, depending on a
 * cached switch. A direct register stores the token, uid and username in preferences and in the
 * cache, and saves the account for auto login. It builds a LoginBean and reports success to
 * GameHelper, then loads user info and moves on to RegisterSuccessFragment. The screen also links
 * to the policy page, to account login and to phone login.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.security.SecureRandom;
import java.util.Random;

public class RegisterFragment extends BaseFragment implements View.OnClickListener{

    private TextView phoneLoginTv,accountLoginTv;
    private Button registerBtn;
    private EditText accountEt,passwordEt;
    private TextView policyTv;
    private ImageView accountClearIv, pwdClearIv, pwdEye;
    private CheckBox isAgreeCb;
    /**
     * True while the password is masked; the eye button flips it on each tap.
     */
    private boolean isHidden;
    /**
     * Passed as the origin tag when handing registration to IDVerifyFragment.
     */
    private final String REGISTER = "REGISTER";
    private String account;
    private String password;
    /**
     * ACCOUNT, PASSWORD and FORMTAG are argument keys; FORMTAG holds the value read into fromTag.
     */
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private static final String FORMTAG = "FORMTAG";
    /**
     * Compared with fromTag to detect a return from the ID verification page.
     */
    private static final String IDVERIFY = "IDVERIFY";
    private String fromTag;


    /**
     * No arguments are set, so account, password and fromTag stay null, and setInitialAccount
     * takes the non-ID-verify branch.
     */
    public static BaseFragment createFragment(){
        return new RegisterFragment();
    }

    public static RegisterFragment newInstance(String account, String password, String fromTag) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FORMTAG,fromTag);
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, which setInitialAccount handles through
        // its else branch.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);
        }
    }

    @Override
    protected String getLayoutId() {
        return "login_register_frag";
    }

    @Override
    protected void initView() {

        policyTv = findViewById(RUtil.id("tv_register_user_protocol"));
        accountLoginTv = findViewById(RUtil.id("tv_register_account_login"));
        phoneLoginTv = findViewById(RUtil.id("tv_register_phone_login"));
        registerBtn = findViewById(RUtil.id("btn_account_register"));

        accountEt = findViewById(RUtil.id("et_register_account"));
        passwordEt = findViewById(RUtil.id("et_register_password"));

        policyTv.setOnClickListener(this);
        accountLoginTv.setOnClickListener(this);
        phoneLoginTv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        // Order matters. initEyeBtn must assign pwdEye before initClearBtn uses it in the password
        // watcher. The watchers must exist before setInitialAccount fills the fields, so
        // pre-filled text makes the clear and eye icons visible.
        initEyeBtn();//初始化注册页的“眼睛”按钮
        initClearBtn();//初始化注册页的“清空”按钮

        setInitialAccount();//设置初始的用户名和密码

        initUserProtocol();
    }

    /**
     * Four uppercase letters from the 26-character string, then a number from nextInt(9000) +
     * 1000, which is 1000 to 9999. The result is always 8 characters.
     */
    private String getRandomPassword(){
        Random random = new SecureRandom();
        StringBuffer strBuf = new StringBuffer();
        String chars = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";

        for (int i = 0; i < 4; i++) {
            char r = chars.charAt(random.nextInt(26));
            strBuf.append(r);
        }

        strBuf.append(random.nextInt(9000) + 1000);
        return strBuf.toString();
    }


    /**
     * Same shape as getRandomAccount but uppercase and using java.util.Random: four letters and
     * five digits, 9 characters.
     */
    private String getRandomUsername(){
        Random random = new Random();
        StringBuffer strBuf = new StringBuffer();
        String chars = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 4; i++) {
            char r = chars.charAt(random.nextInt(26));
            strBuf.append(r);
        }
        String nums = "0123456789";
        for (int i = 0; i < 5; i++) {
            char r = nums.charAt(random.nextInt(10));
            strBuf.append(r);
        }
        return strBuf.toString();
    }


    //用户协议
    private void initUserProtocol(){
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts unchecked when user_ticked_switch is true and checked when it is false.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == getViewId("tv_register_user_protocol")){

            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        } else if(id == getViewId("btn_account_register")){
            // Registration continues only when Util.isFastDoubleClick returns true; a false result
            // drops the tap.
            if (!Util.isFastDoubleClick()){
                return;
            }
            // Checks run in order: agreement, then non-empty raw text, then trimmed length and
            // characters. Text of only spaces passes the empty check but fails the length check
            // after trimming.
            if (isAgreeCb == null || !isAgreeCb.isChecked()){
                showToast("请先同意用户协议及隐私政策");
                return;
            }
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(accountEt.getText().toString())) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(passwordEt.getText().toString())) {
                showToast("密码不能为空");
                return;
            }
            //判断账号密码 6-20位 字母加上数字组合
            String username = accountEt.getText().toString().trim();
            String userpwd = passwordEt.getText().toString().trim();

            // Both trimmed values must be 6 to 20 characters and come back unchanged from
            // Util.stringFilter. For example, "abc12" fails on length alone.
            if (username.length() < 6 || username.length() > 20 || userpwd.length() < 6 || userpwd.length() > 20||
                    !Util.stringFilter(username).equals(username) || !Util.stringFilter(userpwd).equals(userpwd)){
                showToast("账号、密码需要是6-20位的数字+字母，请修改再注册!");
                return;
            }

            // With the regster_fcm switch on, this screen does not call doRegister; the trimmed
            // values go to IDVerifyFragment tagged REGISTER.
            if(CacheHelper.getCache().getSwitchBean().isRegster_fcm()){
                IDVerifyFragment idVerifyFragment = IDVerifyFragment.newInstance(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim(), REGISTER);
                idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                    @Override
                    public void onSuccess() {
                        // When verification succeeds, the fields are read again without trimming
                        // to fill the success page.
                        String name = accountEt.getText().toString();
                        String pwd = passwordEt.getText().toString();
                        loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(name, pwd));

                    }
                });
                loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
            }else{
                //注册直接获取信息
                doRegister();
            }
        }else if(id == getViewId("tv_register_account_login")){
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
        }else if(id == getViewId("tv_register_phone_login")){
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        }
    }

    /**
     * The loading dialog is dismissed in both callbacks. Preferences are written through the
     * cached init activity rather than this fragment's context.
     */
    private void doRegister() {
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.register(getContext(), accountEt.getText().toString().trim(), passwordEt.getText().toString().trim(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loading.dismiss();
                // Token, uid and username go to preferences, then token and uid to the cache,
                // before the status is set to REGISTER.
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_token", result.token);
                SPUtil.save(CacheHelper.getCache().getInitActivity(),"h5sdk_uid",result.uid);
                SPUtil.save(CacheHelper.getCache().getInitActivity(),"h5sdk_username",result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);
                AutoLoginUtil.saveAccountInfo(CacheHelper.getCache().getInitActivity(), accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                // User info is requested before GameHelper.loginSuccess below is called. Its
                // callback later stores the info and opens the success page.
                getUserInfo(accountEt.getText().toString().trim(), passwordEt.getText().toString().trim());
                LoginBean bean = new LoginBean();
                bean.setAuth(result.token);
                bean.setUsername(result.username);
                bean.setUid(result.uid);
                CacheHelper.getCache().setLoginBean(bean);
                GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getInitActivity(), bean, result.anti_addiction, result.remainder_time);
            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // On failure the message goes to GameHelper and this screen stays as it is.
                GameHelper.getGameHelper().loginFailed(message);
            }
        });
    }


    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        // Masking is set just before the check, so the check matches
        // PasswordTransformationMethod's shared instance and the open-eye icon is shown at start.
        // The open eye means hidden and the closed eye means shown.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }

        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHidden) {
                    //show password
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));

                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// let password show in TV
                } else {
                    //hide password
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));

                    passwordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Keeps the cursor at the end of the text after the transformation changes.
                passwordEt.setSelection(passwordEt.getText().length());
                isHidden = !isHidden;
            }
        });

    }

    private void getUserInfo(String account, String password) {
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The user info is cached even when the fragment is no longer attached.
                CacheHelper.getCache().setmUserInfo(data);
                // The player left this screen while the register ran: nothing more to show.
                if (!isAdded()) return;
                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(accountEt.getText().toString(), passwordEt.getText().toString()));
            }

            @Override
            public void onFailed(int code, String message) {
                // A failed user info load only shows a toast; the success page is not opened.
                showToast("message:" + message);
            }
        });
    }

    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");

        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountEt.setText("");
            }
        });

        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEt.setText("");
            }
        });

        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //根据账号名是否为空设控件显示
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //根据密码框是否为空设控件显示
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
        });


        // The watchers fire only on later edits, so the icons are synced once here for the current
        // text.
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

    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Four lowercase letters then five digits from SecureRandom, 9 characters in all, which fits
     * the 6 to 20 rule checked on register.
     */
    private String getRandomAccount() {
        Random random = new SecureRandom();
        StringBuffer strBuf = new StringBuffer();
        String chars = "abcdefghigklmnopqrstuvwxyz";

        for (int i = 0; i < 4; i++) {
            char r = chars.charAt(random.nextInt(26));
            strBuf.append(r);
        }
        String nums = "0123456789";
        for (int i = 0; i < 5; i++) {
            char r = nums.charAt(random.nextInt(10));
            strBuf.append(r);
        }
        return strBuf.toString();
    }

    //设置初始的用户信息
    private void setInitialAccount() {
        // A return from ID verification restores the values it was given. Otherwise random values
        // are filled only when IS_ALREADY_REGISTER is false, and the fields are left empty when it
        // is true.
        if(IDVERIFY.equals(fromTag)){//从ID验证页跳转过来的
            accountEt.setText(account);
            passwordEt.setText(password);
        }else{
            //判断是否注册过
            boolean isAlreadyReg = SPUtil.get(getContext(), "IS_ALREADY_REGISTER", false);
            if(!isAlreadyReg){//如果没有注册过
                accountEt.setText(getRandomAccount());
                // Puts the cursor after the generated account text.
                accountEt.setSelection(accountEt.length());
                // The password uses the same generator as the account, with a separate draw, so
                // the two values differ.
                passwordEt.setText(getRandomAccount());
            }
        }
    }

    @Override
    protected void initData() {

    }
}
