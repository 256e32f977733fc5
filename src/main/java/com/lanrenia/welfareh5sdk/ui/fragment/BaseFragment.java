/*
 * Base for the SDK's fragments. It inflates a layout looked up by name and gives subclasses view
 * lookups that turn string ids into resource ids through RUtil. It also posts toasts and other
 * work onto the main thread. onCreateView calls initData before initView, so subclasses can change
 * activity state before touching their views, and each fragment holds its own WelfareController.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;

//抽象一个Fragment基类
public abstract class BaseFragment extends Fragment {

    //目的是让子类拿到
    protected View mContentView;

    //拿到这个View
    protected View getContentView() {
        return mContentView;
    }

    /**
     * Created lazily on the first runOnUiThread call and bound to the main looper.
     */
    private Handler mHandler;
    protected WelfareController controller = new WelfareController();


    //定义一个抽象的方法 用来获取布局文件
    protected abstract String getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局文件
        mContentView = inflater.inflate(RUtil.layout(getLayoutId()), container, false);
        initData();
        initView();//调用initView方法 --- 抽象
        return mContentView;
    }

    //定义几个抽象方法，让子类实现
    protected abstract void initView();

    protected abstract void initData();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //子类可重写以处理返回键，默认返回true
    public boolean onActivityBackPressed() {
        return true;
    }


    //添加一个可以加载fragment方法

    public void loadOtherFragment(String fragmentName, BaseFragment fragment) {
        ((SDKActivity) getActivity()).loadFragment(fragmentName, fragment);
    }

    /**
     * The runnable is always posted, even from the main thread, so it runs later and never inline.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(runnable);
    }

    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }
    protected <T extends View> T findViewByIdStr(String idStr) {
        // The name is resolved at run time through RUtil.id, so views are referenced by string
        // instead of a compiled R field.
        return getContentView().findViewById(RUtil.id(idStr));
    }

    protected int getViewId(String idStr) {
        return RUtil.id(idStr);
    }

    protected void showToast(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the cached init activity as context, so the toast does not depend on this
                // fragment still being attached.
                Toast.makeText(CacheHelper.getCache().getInitActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
