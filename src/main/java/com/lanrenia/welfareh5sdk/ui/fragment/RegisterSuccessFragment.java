/*
 * Shows a newly registered account and password, then asks for write-external-storage permission
 * so the screen can be saved as a picture. When permission is granted, a bitmap of the fragment's
 * content view is saved to the app pictures folder. If that save succeeds, a one-second timer
 * counts down on the enter-game button and then finishes the host activity. Tapping the button
 * finishes the activity at once, and onDestroy cancels the timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private final String TAG = "RegisterSuccessFragment";
    private String account;
    private String password;
    private TextView accountTv;
    private TextView passwordTv;
    private Button entryGameBtn;

    /**
     * The credentials go into the arguments bundle rather than fields, so onCreate can read them
     * back even after the fragment is recreated.
     */
    public static RegisterSuccessFragment newInstance(String account, String password) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "register_success_frag";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, account and password stay null.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
        }
    }

    @Override
    protected void initView() {
        // Views are looked up by resource-name strings, so these names must match the ids in the
        // layout named by getLayoutId.
        accountTv = findViewByIdStr("tv_account");
        passwordTv = findViewByIdStr("tv_password");
        entryGameBtn = findViewByIdStr("btn_entry_game");
        accountTv.setText(account);
        passwordTv.setText(password);
        entryGameBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The permission callback captures the content view, so this request relies on the views
        // already being filled with the credentials.
        requestPermission(getContext());
    }

    @Override
    public void onClick(View view) {
        // The id is resolved by name here too, matching how the button was found in initView.
        if (view.getId() == getViewId("btn_entry_game")) {
            getActivity().finish();
        }
    }

    private void requestPermission(final Context context) {
        PermissionUtil.request(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void shouldShowRational(String[] permissons, boolean goSetting) {

            }

            @Override
            public void onPermissonReject(String[] permissons) {
                Log.d(TAG, "权限请求失败:" + permissons.toString());
            }

            @Override
            public void onPermissionGranted() {
                Log.d(TAG, "图片存储权限请求成功！");
                // Only a grant leads to saving; a rejection just logs, so no countdown starts and
                // the user must tap the button.
                saveUserPicture();
            }
        });
    }

    private void saveUserPicture() {
        try {
            // The saved bitmap is the visible content view, including the account and password
            // text. A false result and a thrown exception each show their own toast.
            boolean res = StorageUtil.saveImage2AppPictures(getContext(), ScreenShotUtil.getViewBitmap(getContentView()));
            if (res) {
                showToast("图片保存成功!");
                // First tick runs with no delay, then one tick every 1000 ms.
                timer.schedule(timerTask, 0, 1000);
            } else {
                showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            showToast("图片无法保存，请手动记录账号后进入游戏");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops later ticks from touching views after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * This timer is shared by saveUserPicture, the task and onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Trace: ticks show 5s, 4s, 3s, 2s and 1s, decrementing each time; after the 1s tick countdown
     * reaches 0, so the activity finishes about four seconds after the first tick.
     */
    private int countdown = 5;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer ticks arrive on the timer's own thread, so the label update is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entryGameBtn.setText("进入游戏" + "(" + countdown + "s)");
                    countdown--;
                    if (countdown == 0) {
                        timer.cancel();
                        // The activity may already be gone when the last tick runs.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    };
}
