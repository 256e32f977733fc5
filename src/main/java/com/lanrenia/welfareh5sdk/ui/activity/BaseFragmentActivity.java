/*
 * Base activity whose back key is ignored while isInterceptDown is set. Otherwise the fragment in
 * android.R.id.content gets the first chance to handle it.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;

/**
 * 返回键：isInterceptDown 时不响应，否则先交给当前页面处理
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Public flag set from outside; while true, back presses are dropped entirely.
     */
    public boolean isInterceptDown;

    @Override
    public void onBackPressed() {
        if (isInterceptDown) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Default back handling (pop the back stack or finish) runs when the fragment is not a
        // BaseFragment or its onActivityBackPressed returns true. Returning false means the
        // fragment handled the press itself.
        if (!(fragment instanceof BaseFragment) || ((BaseFragment) fragment).onActivityBackPressed()) {
            super.onBackPressed();
        }
    }
}
