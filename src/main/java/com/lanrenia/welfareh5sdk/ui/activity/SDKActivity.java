/*
 * Single activity that hosts the SDK screens in android.R.id.content. Intent extras decide whether
 * a touch outside closes it, whether it fills the screen, and which fragment starts first. Later
 * screens are pushed with loadFragment onto the back stack, and back presses follow
 * BaseFragmentActivity's rules. Permission results are passed on to PermissionUtil.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;

/**
 * SDK的页面容器：显示 fragment_tag 指定的页面
 */
public class SDKActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so touching outside closes the activity only when the caller asked
        // for it.
        setFinishOnTouchOutside(getIntent().getBooleanExtra("cancelable", false));
        if (getIntent().getBooleanExtra("is_fullscreen", false)) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Only on a fresh start. After recreation the fragment manager restores the current
        // fragment, and replacing it again would reset the screen.
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("fragment_tag");
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createFragment(tag), tag).commit();
        }
    }

    private BaseFragment createFragment(String tag) {
        // Tags are class simple names, for example "PolicyFragment". Any other string, including a
        // missing extra (null), falls through to LoginFragment.
        if (AutoLoginFragment.class.getSimpleName().equals(tag)) {
            return AutoLoginFragment.createFragment();
        } else if (PolicyFragment.class.getSimpleName().equals(tag)) {
            return PolicyFragment.createFragment();
        } else if (RedPacketFragment.class.getSimpleName().equals(tag)) {
            return RedPacketFragment.createFragment();
        } else if (RegisterFragment.class.getSimpleName().equals(tag)) {
            return RegisterFragment.createFragment();
        } else if (WebFragment.class.getSimpleName().equals(tag)) {
            return new WebFragment();
        }
        return LoginFragment.createFragment();
    }

    /**
     * 打开下一个页面；上一个页面留在返回栈中，仍可收到它发起的请求的结果
     */
    public void loadFragment(String fragmentName, BaseFragment fragment) {
        // commitAllowingStateLoss lets a screen change happen even after the activity saved its
        // state, for example from a late network callback. That transaction is then lost if the
        // activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragmentName)
                .addToBackStack(fragmentName)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so the framework still delivers the result to fragments before
        // PermissionUtil sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
