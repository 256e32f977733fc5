/*
 * Owns at most one FloatView per process through a lazily created singleton. It passes show, hide,
 * pause, logo and destroy requests to that view.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;

import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;

/**
 * 悬浮球：每个进程只创建一个，没有悬浮球时各方法什么也不做
 */
public class FloatHelper {
    private static volatile FloatHelper instance;
    private FloatView floatView;

    public static FloatHelper getInstance() {
        if (instance == null) {
            synchronized (FloatHelper.class) {
                if (instance == null) {
                    instance = new FloatHelper();
                }
            }
        }
        return instance;
    }

    public void showFloatView(Activity activity) {
        // The first call only constructs the view. Later calls show the existing one and clear its
        // pause.
        if (floatView == null) {
            floatView = new FloatView(activity);
        } else {
            floatView.show();
            floatView.setPaused(false);
        }
    }

    public void hideFloatView(Activity activity) {
        if (floatView != null) {
            floatView.hide();
        }
    }

    public void destroyFloatball(Activity activity) {
        if (floatView != null) {
            floatView.destroy();
            // Clearing the reference lets the next showFloatView build a fresh FloatView.
            floatView = null;
        }
    }

    public void updateFloatGifLogo(int resId) {
        if (floatView != null) {
            floatView.updateFloatLogo(resId);
        }
    }

    public void setPaused(boolean paused) {
        if (floatView != null) {
            floatView.setPaused(paused);
        }
    }
}
