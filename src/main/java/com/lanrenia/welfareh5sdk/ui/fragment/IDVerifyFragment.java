/*
 * Collects a real name and ID number and sends them either as part of a new account registration
 * or as a binding for the account already signed in. The account, password and origin tag come
 * from the arguments that newInstance packs, and onCreate reads them back. Only the tag value
 * "REGISTER" chooses the registration path, and any other tag or a missing one chooses binding.
 * Both paths end, on success, in getUserInfo, which caches the user info and then either finishes
 * the host activity or reports to a registered callback. The close button sends a registering user
 * back to the registration page and otherwise finishes the host activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

//实名
public class IDVerifyFragment extends BaseFragment {

    /**
     * Optional listener. While it is null, a successful user-info fetch finishes the host
     * activity. Once it is set, the listener is notified instead and the activity is left open.
     */
    private BindIdCardCallback bindIdCardCallback;

    private EditText realName;
    private EditText idNum;
    private LinearLayout closeBtn;

    /**
     * Compared with fromTag both on submit and on close. Any other tag, including null, is treated
     * as a plain ID binding.
     */
    private final String REGISTER = "REGISTER";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private static final String FORMTAG = "FORMTAG";
    /**
     * Tag handed to RegisterFragment when the user closes this page while on the registration
     * path.
     */
    private static final String IDVERIFY = "IDVERIFY";
    /**
     * These stay null when the fragment is built with the plain constructor, as LoginFragment
     * does. With fromTag null, submit binds the ID to the current account and never registers.
     */
    private String account, password, fromTag;


    /**
     * The values go into the arguments Bundle rather than fields, so they are restored along with
     * the fragment and read again in onCreate.
     */
    public static IDVerifyFragment newInstance(String account, String password, String fromTag) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, password);
        bundle.putString(FORMTAG, fromTag);
        IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
        idVerifyFragment.setArguments(bundle);
        return idVerifyFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields keep their null defaults.
        if (getArguments() != null){
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FORMTAG);
        }
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_display_verify_id";
    }

    @Override
    protected void initView() {
        realName = findViewById(RUtil.id("ed_verify_name"));
        idNum = findViewById(RUtil.id("ed_verify_id_num"));
        closeBtn = findViewById(RUtil.id("btn_close"));
        // Both fields are checked on their trimmed text, in order, and only the first empty one is
        // reported. The values actually sent come from getIdNum and getRealName, which do not
        // trim.
        findViewById(RUtil.id("btn_certification")).setOnClickListener(view->{
            if (TextUtils.isEmpty(realName.getText().toString().trim())){
                showToast(getContext(), "实名信息为空！");
            }else if (TextUtils.isEmpty(idNum.getText().toString().trim())){
                showToast(getContext(), "身份证号为空！");
            }else{
                if(REGISTER.equals(fromTag)) {
                    doRegister(account, password, getIdNum(), getRealName());
                }else {
                    bindIdCard(getIdNum(), getRealName());
                }
            }
        });
        //关闭当前，来自注册时回到注册页面，否则关闭页面
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( REGISTER.equals(fromTag) ){
                    // Hands the same account and password back so the registration form can be
                    // refilled.
                    RegisterFragment registerFragment = RegisterFragment.newInstance(account, password,IDVERIFY);
                    loadOtherFragment(RegisterFragment.class.getSimpleName(), registerFragment);
                }else{
                    // On the binding path, closing ends the whole host activity, not just this
                    // page.
                    requireActivity().finish();
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The flag is set only when the host is a BaseFragmentActivity; other hosts are left
        // unchanged.
        if (requireActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    public String getRealName() {
        return realName.getText().toString();
    }

    public String getIdNum() {
        return idNum.getText().toString();
    }

    private void doRegister(String account, String password, String idCard, String realName) {
        LogUtils.d( "doRegister() : account = [" + account + "], password = [***], idCard = [***], realName = [***]");

        // The dialog is dismissed in both callbacks, so it stays up until the server answers.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        new WelfareController().accountRegister(getContext(),account,password,idCard,realName,new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.i("注册成功！ " + result.toString());
                loading.dismiss();

                //注册成功后保存账号，UID信息
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_token", result.token);
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_uid", result.uid);
                SPUtil.save(CacheHelper.getCache().getInitActivity(), "h5sdk_username", result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                // REGISTER here, where LoginFragment sets LOGIN, lets later code tell a fresh
                // registration from a normal sign-in.
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);//标识当前处于注册成功的走向

                AutoLoginUtil.saveAccountInfo(CacheHelper.getCache().getInitActivity(), account, password);
                LoginBean bean = new LoginBean();
                bean.setAuth(result.token);
                bean.setUsername(result.username);
                bean.setUid(result.uid);
                CacheHelper.getCache().setLoginBean(bean);

                // The game side is told about the login before the user info has been fetched, so
                // it does not wait for getUserInfo.
                GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getInitActivity(), bean ,result.anti_addiction ,result.remainder_time);
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("注册失败 code " + code + " msg " + msg);
                loading.dismiss();

                // The server's message is shown unchanged; the form stays filled so the user can
                // retry.
                showToast(getContext(), msg);

            }
        });
    }

    private void bindIdCard(String idCard, String realName) {
        LogUtils.d("bindIdCard() idCard: *** realName: ***");
        // No loading dialog is shown on this path, so the button stays clickable while the request
        // runs.
        new WelfareController().bindIdCard(getContext(), idCard, realName, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LogUtils.i("实名认证成功 " + result.toString());
                showToast(getContext(), "实名认证成功！");
                getUserInfo();


            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e("实名认证失败 code " + code + " msg " + msg);
                showToast(getContext(), msg);

            }
        });
    }

    private void getUserInfo() {
        // The cached init activity is passed as the context, so the request does not depend on
        // this fragment still being attached.
        controller.getUserInfo(CacheHelper.getCache().getInitActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // The cache is updated before the isAdded check, so the new user info is kept even
                // if the screen has already closed.
                CacheHelper.getCache().setmUserInfo(result);
                // The screen was gone before the answer came: nothing more to show.
                if (!isAdded()) return;
                if(bindIdCardCallback == null){
                    requireActivity().finish();
                }else{
                    bindIdCardCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the page stays open and neither the callback nor finish is reached.
                showToast(getContext(), "message:" + msg);
            }
        });
    }

    /**
     * Posts the toast to the main looper through a fresh Handler, so it works from callbacks on
     * any thread. The message code 1 is never read by handleMessage.
     */
    private void showToast(Context context, String msg){
        // getContext returns null once the fragment is detached, so a late network answer is only
        // logged.
        if (context == null){
            LogUtils.d("context 为空，此次toast不执行");
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        handler.sendEmptyMessage(1);
    }
    /**
     * Implemented by a host that wants to keep its activity open after a successful binding or
     * registration.
     */
    public interface BindIdCardCallback {
        void onSuccess();
    }
    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        this.bindIdCardCallback = bindIdCardCallback;
    }
}
